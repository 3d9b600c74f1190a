/*
 * Stand-in for the app's servers: the account area beyond login. Profile edits (nickname, gender,
 * avatar, which it keeps and serves back) and the password change, made on the accounts of
 * Accounts; the study data that the sync tasks upload and download (favourites, wrong topics,
 * answers, notes, chapter records and video play records), kept in memory per user and product
 * (TopicBank counts the answers into its statistics); and the settings' calls: activation codes
 * (a purchase check: every code is refused), log uploads (printed), and the feedback and the error
 * reports of questions and videos (kept and printed). Answers are the codes the app's
 * tasks parse: "200" texts and {"code": 200} for the sync calls, Code.CONST ({"code": 1}) for the
 * others and {"ret": "true"} for the answer calls.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

final class AccountArea {

    /** The hosts the sync tasks, the note fetch and the avatar upload hard-code. */
    static final String APP_SERVER_MOBILE = "mobile.app-server.example";
    static final String APP_SERVER_WEBSITE = "www.app-server.example";
    static final String AVATAR_HOST = "www.tutoring.example";
    /** The host SubmitDailyTrainResponse puts before the versus dialog's avatar paths. */
    static final String VERSUS_AVATAR_HOST = "www.learning-site.example";

    static final int CODE_DUPLICATE_DATA = 19;
    static final int CODE_PERMISSION_DENIED = 4;
    static final int CODE_PARAMETER_EMPTY = 598;

    /** The study data of one user in one product. */
    private static final class Study {
        final Set<String> favourites = new LinkedHashSet<>();
        final Map<String, JsonObject> wrongs = new LinkedHashMap<>();
        final Map<String, JsonObject> answers = new LinkedHashMap<>();
        final Map<String, JsonObject> notes = new LinkedHashMap<>();
        final Map<String, JsonObject> chapterRecords = new LinkedHashMap<>();
        final Map<String, JsonObject> videoPlays = new LinkedHashMap<>();
    }

    private final StandInServer server;
    private final Map<String, Study> studies = new HashMap<>();
    private final Map<String, byte[]> avatars = new HashMap<>();
    /** The feedback and error reports received (mobileUser/submitAdvice.do), as sent */
    final List<Map<String, String>> feedback = new ArrayList<>();
    /** productServerPort (the "id" of product_list.json, the app's dbType) to productType */
    private final Map<String, String> productTypesById = new HashMap<>();

    AccountArea(StandInServer server) throws IOException {
        this.server = server;
        for (JsonElement category : StandInServer.readJson(new File(server.dataDir, "product_list.json")).getAsJsonArray()) {
            for (JsonElement product : category.getAsJsonObject().getAsJsonArray("products")) {
                JsonObject p = product.getAsJsonObject();
                productTypesById.put(p.get("id").getAsString(), p.get("productType").getAsString());
            }
        }
        addProfileRoutes();
        addStudyRoutes();
        addSettingRoutes();
    }

    private void addProfileRoutes() {
        String[] website = {StandInServer.WEBSITE};
        // UserInfoActivity.UpdateUserInfoTask (ApiUrls.getModifyInfoUrl)
        server.route("POST", website, "/member/modifyInformation\\.do", call -> {
            Map<String, String> form = call.form();
            int code;
            synchronized (server.accounts) {
                Accounts.Account account = server.accounts.get(form.get("username"));
                String name = form.get("name") == null ? "" : form.get("name").trim();
                if (account == null) {
                    code = Accounts.CODE_NO_USER;
                } else if (name.isEmpty()) {
                    code = CODE_PARAMETER_EMPTY;
                } else if (server.accounts.nameTaken(name, account)) {
                    code = CODE_DUPLICATE_DATA;
                } else {
                    account.name = name;
                    account.gender = Integer.parseInt(form.get("gender"));
                    code = Accounts.CODE_SUCCESS;
                }
            }
            call.json(code(code));
        });
        // UserInfoActivity.UploadUserIconTask: a Base64 image; answers the url it is served at
        server.route("POST", new String[]{AVATAR_HOST, StandInServer.WEBSITE}, "/member/uploadAvatar\\.do", call -> {
            Map<String, String> form = call.form();
            JsonObject result = new JsonObject();
            synchronized (server.accounts) {
                Accounts.Account account = server.accounts.get(form.get("username"));
                byte[] image = form.get("imageStr") == null ? new byte[0] : Base64.getMimeDecoder().decode(form.get("imageStr"));
                if (account == null || image.length == 0) {
                    result.addProperty("code", account == null ? Accounts.CODE_NO_USER : CODE_PARAMETER_EMPTY);
                } else {
                    avatars.put(account.username, image);
                    // A new url for each upload, so no cache shows the old picture.
                    account.img = "http://" + StandInServer.WEBSITE + "/member/avatar/" + account.username + ".jpg?v="
                            + System.currentTimeMillis();
                    result.addProperty("code", Accounts.CODE_SUCCESS);
                    result.addProperty("url", account.img);
                }
            }
            call.json(result);
        });
        server.route("GET", new String[]{StandInServer.WEBSITE, VERSUS_AVATAR_HOST}, "/member/avatar/([^/]+)\\.jpg", call -> {
            byte[] image;
            synchronized (server.accounts) {
                image = avatars.get(call.group(1));
            }
            if (image == null) {
                call.notFound();
            } else {
                call.send(200, "image/jpeg", image);
            }
        });
        // ModifyPasswordActivity: the hashes of the old and the new password
        server.route("POST", website, "/member/modifyPassword\\.do", call -> {
            Map<String, String> form = call.form();
            int code;
            synchronized (server.accounts) {
                Accounts.Account account = server.accounts.get(form.get("username"));
                String newPassword = form.get("newPassword");
                if (account == null) {
                    code = Accounts.CODE_NO_USER;
                } else if (!account.password.equals(form.get("oldPassword"))) {
                    code = Accounts.CODE_BAD_PASSWORD;
                } else if (newPassword == null || newPassword.isEmpty()) {
                    code = CODE_PARAMETER_EMPTY;
                } else {
                    account.password = newPassword;
                    code = Accounts.CODE_SUCCESS;
                }
            }
            call.json(code(code));
        });
    }

    private void addStudyRoutes() {
        String[] mobile = {StandInServer.MOBILE, APP_SERVER_MOBILE};
        String[] website = {StandInServer.WEBSITE, APP_SERVER_WEBSITE};
        // FavoriteSyncTask, UserDataSyncTask, TopicNoteSyncTask: ids joined by commas, answered "200"
        server.route("POST", mobile, "/mobileUser/(submitMyFavoriteOption|deleteMyFavoriteOption|deleteMyWrongOption|deleteMyNote)\\.do", call -> {
            Map<String, String> form = call.form();
            synchronized (this) {
                Study study = study(form.get("username"), form.get("productType"));
                if (study == null) {
                    call.text(String.valueOf(Accounts.CODE_NO_USER));
                    return;
                }
                for (String id : ids(form.get("optionInfo"))) {
                    switch (call.group(1)) {
                        case "submitMyFavoriteOption":
                            study.favourites.add(id);
                            break;
                        case "deleteMyFavoriteOption":
                            study.favourites.remove(id);
                            break;
                        case "deleteMyWrongOption":
                            study.wrongs.remove(id);
                            break;
                        default:
                            study.notes.remove(id);
                    }
                }
            }
            call.text("200");
        });
        // ApiUrls.getUserDataUrl (FavoriteSyncTask): the favourite and wrong topic ids
        server.route("GET", mobile, "/mobileUser/userDatas\\.do", call -> {
            Map<String, String> query = call.query();
            JsonObject result = new JsonObject();
            synchronized (this) {
                Study study = study(query.get("username"), query.get("productType"));
                if (study == null) {
                    result.addProperty("code", String.valueOf(Accounts.CODE_NO_USER));
                } else {
                    result.addProperty("code", "200");
                    result.addProperty("favorites", String.join(",", study.favourites));
                    result.addProperty("wrongs", String.join(",", study.wrongs.keySet()));
                }
            }
            call.json(result);
        });
        // WrongTopicSyncTask (ChapterRecorderApi.uploadWrongTopics / fetchWrongTopics)
        server.route("POST", mobile, "/mobileUser/submitMyWrongTopics\\.do", call -> {
            Map<String, String> form = call.form();
            call.json(keep(form.get("username"), form.get("productType"), form.get("wrongs"), "wrongs", "id"));
        });
        server.route("GET", mobile, "/mobileUser/wrongTopics\\.do", call -> {
            Map<String, String> query = call.query();
            call.json(list(query.get("username"), query.get("productType"), "wrongs", 200));
        });
        // TopicNoteSyncTask: the notes with their text, and (ApiUrls.getUserNoteUrl) those changed at or after a time
        server.route("POST", mobile, "/mobileUser/submitMyNote\\.do", call -> {
            Map<String, String> form = call.form();
            JsonObject result = keep(form.get("username"), form.get("productType"), form.get("notes"), "notes", "questionId");
            call.text(result.get("code").getAsString());
        });
        server.route("GET", website, "/note/user/([^/]+)\\.do", call -> {
            Map<String, String> query = call.query();
            long since = query.get("time") == null ? 0 : Long.parseLong(query.get("time"));
            JsonObject result = list(call.group(1), productTypesById.get(query.get("dbType")), "notes", Accounts.CODE_SUCCESS);
            if (result.has("notes")) {
                JsonArray newer = new JsonArray();
                for (JsonElement note : result.getAsJsonArray("notes")) {
                    if (note.getAsJsonObject().get("time").getAsLong() >= since) {
                        newer.add(note);
                    }
                }
                result.add("notes", newer);
            }
            call.json(result);
        });
        // AnswerSyncTask (answers of every chapter), HasChapterTopicHelper (one chapter's answers of one kind, reset)
        server.route("POST", website, "/webq/synans\\.do", call -> {
            Map<String, String> form = call.form();
            JsonObject kept = keep(form.get("username"), form.get("productType"), form.get("answers"), "answers",
                    "questionId", "questionBId", "kstype");
            JsonObject result = new JsonObject();
            result.addProperty("ret", String.valueOf(kept.get("code").getAsInt() == 200));
            call.json(result);
        });
        server.route("GET", website, "/webq/targetans\\.jspx", call -> {
            Map<String, String> query = call.query();
            JsonArray answers = new JsonArray();
            synchronized (this) {
                Study study = study(query.get("username"), query.get("productType"));
                if (study != null) {
                    for (JsonObject answer : study.answers.values()) {
                        if (chapterAndKind(answer, query.get("charpterId"), query.get("kstype"))) {
                            answers.add(answer);
                        }
                    }
                }
            }
            call.json(answers);
        });
        server.route("POST", website, "/webq/resetans\\.do", call -> {
            Map<String, String> form = call.form();
            boolean done = dropAnswers(form.get("username"), form.get("productType"),
                    answer -> chapterAndKind(answer, form.get("charpterId"), form.get("type")));
            JsonObject result = new JsonObject();
            result.addProperty("ret", String.valueOf(done));
            call.json(result);
        });
        // ChapterRecorderSyncTask: a JSON list whose records carry their own user and product
        server.route("POST", mobile, "/mobileUser/submitChapterRecords\\.do", call -> {
            int code = 200;
            for (JsonElement record : StandInServer.GSON.fromJson(body(call), JsonArray.class)) {
                JsonObject one = record.getAsJsonObject();
                JsonArray single = new JsonArray();
                single.add(one);
                code = Math.max(code, keep(string(one, "username"), string(one, "productType"), single.toString(),
                        "chapterRecords", "id", "topicMode").get("code").getAsInt());
            }
            call.json(code(code));
        });
        server.route("GET", mobile, "/mobileUser/chapterRecords\\.do", call -> {
            Map<String, String> query = call.query();
            call.json(list(query.get("username"), query.get("productType"), "chapterRecords", 200));
        });
        // VideoPlaySyncTask: positions in seconds, one record a video
        server.route("POST", mobile, "/mobileUser/submitVideoPlayInfos\\.do", call -> {
            Map<String, String> form = call.form();
            call.json(keep(form.get("username"), form.get("productType"), form.get("infos"), "videoPlays", "videoId"));
        });
        server.route("GET", mobile, "/mobileUser/videoPlayInfos\\.do", call -> {
            Map<String, String> query = call.query();
            JsonObject result = list(query.get("username"), query.get("productType"), "videoPlays", 200);
            result.addProperty("code", result.get("code").getAsString());
            call.json(result);
        });
    }

    private void addSettingRoutes() {
        // ActivationTask: a purchase check, so no code is accepted
        server.route("POST", new String[]{StandInServer.WEBSITE}, "/xtk/activate\\.do", call -> {
            Map<String, String> form = call.form();
            boolean known;
            synchronized (server.accounts) {
                known = server.accounts.get(form.get("username")) != null;
            }
            call.json(code(known ? CODE_PERMISSION_DENIED : Accounts.CODE_NO_USER));
        });
        // LogUploader (ApiUrls.logUrl): one file a request, as multipart form data
        server.route("POST", new String[]{StandInServer.WEBSITE}, "/applog/logs\\.do", call -> {
            String body = body(call);
            int start = body.indexOf("\r\n\r\n");
            String content = start < 0 ? "" : body.substring(start + 4, Math.max(start + 4, body.lastIndexOf("\r\n--")));
            if (content.isEmpty()) {
                call.json(code(CODE_PARAMETER_EMPTY));
                return;
            }
            System.err.println("stand-in server: log from " + call.query().get("username") + ", " + content.length() + " characters");
            call.json(code(Accounts.CODE_SUCCESS));
        });
        // FeedbackRequest (ApiUrls.submitAdviceUrl): JSON with its tags, with the contact number; the
        // settings' feedback, or the error report of a question (questionId) or of a video (videoId)
        server.route("POST", new String[]{StandInServer.MOBILE}, "/mobileUser/submitAdvice\\.do", call -> {
            Map<String, String> form = call.form();
            JsonObject content = StandInServer.GSON.fromJson(form.get("content"), JsonObject.class);
            if (content == null || string(content, "evaluateTags").isEmpty()) {
                call.json(code(CODE_PARAMETER_EMPTY));
                return;
            }
            String kind = content.has("questionId") ? "error report of question " + string(content, "questionId")
                    : content.has("videoId") ? "error report of video " + string(content, "videoId") : "feedback";
            synchronized (feedback) {
                feedback.add(form);
            }
            System.err.println("stand-in server: " + kind + " from " + form.get("phone") + ": " + form.get("content"));
            call.json(code(Accounts.CODE_SUCCESS));
        });
    }

    /** The study data of a registered user in a product of the server, or null. */
    private Study study(String username, String productType) {
        synchronized (server.accounts) {
            if (server.accounts.get(username) == null || !productTypesById.containsValue(productType)) {
                return null;
            }
        }
        String key = username + "/" + productType;
        Study study = studies.get(key);
        if (study == null) {
            study = new Study();
            studies.put(key, study);
        }
        return study;
    }

    /** The answers (or notes) that all users synced in a product (TopicBank's statistics and rankings). */
    synchronized List<JsonObject> synced(String productType, String part) {
        List<JsonObject> records = new ArrayList<>();
        for (Map.Entry<String, Study> study : studies.entrySet()) {
            if (study.getKey().endsWith("/" + productType)) {
                records.addAll(part(study.getValue(), part).values());
            }
        }
        return records;
    }

    /** Drops the user's synced answers that it picks; false for no such user or product. */
    synchronized boolean dropAnswers(String username, String productType, Predicate<JsonObject> which) {
        Study study = study(username, productType);
        if (study != null) {
            study.answers.values().removeIf(which);
        }
        return study != null;
    }

    private static Map<String, JsonObject> part(Study study, String part) {
        switch (part) {
            case "wrongs":
                return study.wrongs;
            case "answers":
                return study.answers;
            case "notes":
                return study.notes;
            case "chapterRecords":
                return study.chapterRecords;
            default:
                return study.videoPlays;
        }
    }

    /** Keeps the records of a JSON array, each under the values of its key fields; {"code": 200} or the refusal. */
    private synchronized JsonObject keep(String username, String productType, String json, String part, String... keys) {
        Study study = study(username, productType);
        JsonArray records = json == null ? null : StandInServer.GSON.fromJson(json, JsonArray.class);
        if (study == null || records == null) {
            return code(study == null ? Accounts.CODE_NO_USER : CODE_PARAMETER_EMPTY);
        }
        for (JsonElement record : records) {
            List<String> key = new ArrayList<>();
            for (String field : keys) {
                key.add(string(record.getAsJsonObject(), field));
            }
            part(study, part).put(String.join("/", key), record.getAsJsonObject());
        }
        return code(200);
    }

    /** {"code": success, part: [the records]}, or the refusal. */
    private synchronized JsonObject list(String username, String productType, String part, int success) {
        Study study = study(username, productType);
        if (study == null) {
            return code(Accounts.CODE_NO_USER);
        }
        JsonArray records = new JsonArray();
        for (JsonObject record : part(study, part).values()) {
            records.add(record);
        }
        JsonObject result = code(success);
        result.add(part.equals("chapterRecords") || part.equals("videoPlays") ? "list" : part, records);
        return result;
    }

    private static boolean chapterAndKind(JsonObject answer, String chapterId, String kind) {
        return string(answer, "charpterId").equals(chapterId) && string(answer, "kstype").equals(kind);
    }

    private static List<String> ids(String joined) {
        List<String> ids = new ArrayList<>();
        for (String id : (joined == null ? "" : joined).split(",")) {
            if (!id.trim().isEmpty()) {
                ids.add(id.trim());
            }
        }
        return ids;
    }

    private static String string(JsonObject object, String field) {
        JsonElement value = object.get(field);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static JsonObject code(int code) {
        JsonObject result = new JsonObject();
        result.addProperty("code", code);
        return result;
    }

    private static String body(StandInServer.Call call) throws IOException {
        InputStream in = call.exchange.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
            body.write(buffer, 0, n);
        }
        return new String(body.toByteArray(), StandardCharsets.UTF_8);
    }
}
