/*
 * Stand-in for the app's servers: the question bank's own calls (the 题库 tab, the quiz engine,
 * the wrong-answer set). Serves from data/topic_bank.json (banner, daily-test days, prices) and
 * each subject's data/products/<productType>/ files, and keeps what it is given in memory:
 *
 *   topic_bank.json   {"bannerBase", "banners": [{"title", "adpic", "link"}],
 *                     "dailyTrainingDays": [ISO weekdays 1-7 the daily test is open],
 *                     "topicVip" and "accurate": the price of each product's question-bank VIP and
 *                     secret pre-exam set: {"id" (plus the product's id), "name", "price", "discount"}}
 *   questions.json    besides what ResourcePackages reads, what other users did with a question:
 *                     "dos" (answers), "wrongs" (wrong answers), "favorites"
 *   accurate.json     the secret pre-exam set: [{"id", "name", "chapters": [{"id", "name"}]}]
 *   banners/          the banners' pictures, under bannerBase
 *
 * Answers synced by the app (webq/synans.do) add to the counts of the chapter statistics and of
 * the high-frequency ranking. Nobody has bought anything: the question-bank VIP is the account's
 * (Accounts), the pre-exam set is in accurateBuyers, both empty unless a test fills them.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class TopicBank {

    /** ShellModule's IESApiService and IESMobileApiService */
    static final String LEARNING = "www.learning-app.example";
    static final String LEARNING_MOBILE = "mobile.learning-app.example";
    /** TopicDataBridgeImpl.getTopicPriceUrl */
    static final String QUIZ_BANK = "www.quizbank.example";
    /** AnswerSyncTask */
    static final String APP_SERVER = "www.app-server.example";

    /** How many questions each list of the high-frequency ranking holds. */
    static final int RANKING_SIZE = 10;

    private final File dataDir;
    private final File productsDir;
    private final JsonObject settings;
    /** product id (the app's productServerPort, the dbType of its calls) to product type */
    private final Map<Integer, String> productTypes = new HashMap<>();
    private final Map<String, JsonObject> products = new HashMap<>();
    private final Map<String, List<JsonObject>> questions = new HashMap<>();

    /** "username|productType" of those who bought the secret pre-exam set */
    final Set<String> accurateBuyers = new HashSet<>();
    /** per "username|productType": the synced answers by "questionId|kstype" */
    private final Map<String, Map<String, JsonObject>> answers = new HashMap<>();
    /** per "username|productType": shares per chapter (the unit that unlocks by sharing) */
    private final Map<String, Map<String, Integer>> shares = new HashMap<>();
    /** the feedback received (mobileUser/submitAdvice.do), as sent */
    final List<Map<String, String>> feedback = new ArrayList<>();

    TopicBank(StandInServer server, JsonArray productList) throws IOException {
        dataDir = server.dataDir;
        productsDir = new File(dataDir, "products");
        settings = StandInServer.readJson(new File(dataDir, "topic_bank.json")).getAsJsonObject();
        for (JsonElement category : productList) {
            for (JsonElement product : category.getAsJsonObject().getAsJsonArray("products")) {
                JsonObject p = product.getAsJsonObject();
                productTypes.put(p.get("id").getAsInt(), p.get("productType").getAsString());
                products.put(p.get("productType").getAsString(), p);
            }
        }
        addRoutes(server);
    }

    private void addRoutes(StandInServer server) {
        String[] website = {StandInServer.WEBSITE};
        String[] mobile = {StandInServer.MOBILE};
        // IESApiService.getBannerAds
        server.route("GET", new String[]{LEARNING}, "/xtk/ad/banner\\.do", new StandInServer.Handler() {
            @Override
            public void handle(StandInServer.Call call) throws IOException {
                JsonObject result = code(products.containsKey(call.query().get("productType")) ? 1 : 13);
                result.addProperty("basepath", settings.get("bannerBase").getAsString());
                result.add("list", result.get("code").getAsInt() == 1 ? settings.get("banners") : new JsonArray());
                call.json(result);
            }
        });
        // The banners' pictures (AdInfo.basepath + adpic)
        server.route("GET", new String[]{LEARNING}, "/img/banner/([A-Za-z0-9_]+\\.png)", new StandInServer.Handler() {
            @Override
            public void handle(StandInServer.Call call) throws IOException {
                File picture = new File(new File(dataDir, "banners"), call.group(1));
                if (picture.isFile()) {
                    call.send(200, "image/png", java.nio.file.Files.readAllBytes(picture.toPath()));
                } else {
                    call.notFound();
                }
            }
        });
        // IESApiService.getDailyTrainingInfo: open on the days of the week that topic_bank.json names
        server.route("GET", new String[]{LEARNING}, "/xtk/daily/info\\.do", new StandInServer.Handler() {
            @Override
            public void handle(StandInServer.Call call) throws IOException {
                int today = LocalDate.now().getDayOfWeek().getValue();
                boolean open = false;
                for (JsonElement day : settings.getAsJsonArray("dailyTrainingDays")) {
                    open |= day.getAsInt() == today;
                }
                JsonObject result = new JsonObject();
                result.addProperty("status", open ? 1 : 0);
                result.addProperty("joined", false);
                result.addProperty("joinedCount", 0);
                call.json(result);
            }
        });
        // TopicDataBridgeImpl.getPriceResult: the question-bank VIP of a subject
        server.route("GET", new String[]{QUIZ_BANK}, "/xtk/price\\.do", new StandInServer.Handler() {
            @Override
            public void handle(StandInServer.Call call) throws IOException {
                JsonObject price = price("topicVip", call.query().get("productType"));
                JsonObject result = code(price == null ? 13 : 1);
                result.add("price", price);
                call.json(result);
            }
        });
        // IESMobileApiService.getAccurateTopic: the set's chapters, its price and whether the user bought it
        String[] learningMobile = {LEARNING_MOBILE};
        server.route("GET", learningMobile, "/mobileUser/accurateTopic\\.do", new StandInServer.Handler() {
            @Override
            public void handle(StandInServer.Call call) throws IOException {
                String productType = call.query().get("productType");
                File file = new File(new File(productsDir, String.valueOf(productType)), "accurate.json");
                JsonObject result = new JsonObject();
                result.addProperty("isvip8", accurateBuyers.contains(call.query().get("username") + "|" + productType));
                if (products.containsKey(productType) && file.isFile()) {
                    result.add("price", price("accurate", productType));
                    JsonArray units = new JsonArray();
                    for (JsonElement u : StandInServer.readJson(file).getAsJsonArray()) {
                        JsonObject unit = chapter(u.getAsJsonObject(), null);
                        JsonArray list = new JsonArray();
                        for (JsonElement c : u.getAsJsonObject().getAsJsonArray("chapters")) {
                            list.add(chapter(c.getAsJsonObject(), unit));
                        }
                        unit.add("list", list);
                        units.add(unit);
                    }
                    result.add("charpters", units);
                }
                call.json(result);
            }
        });
        // AnswerSyncTask (and ApiUrls.syncAnswerUrl): the answers given since the last sync
        String[] answerHosts = {APP_SERVER, StandInServer.WEBSITE};
        server.route("POST", answerHosts, "/webq/synans\\.do", new StandInServer.Handler() {
            @Override
            public void handle(StandInServer.Call call) throws IOException {
                Map<String, String> form = call.form();
                Map<String, JsonObject> stored = answersOf(form.get("username"), form.get("productType"));
                synchronized (TopicBank.this) {
                    for (JsonElement answer : StandInServer.GSON.fromJson(form.get("answers"), JsonArray.class)) {
                        JsonObject a = answer.getAsJsonObject();
                        stored.put(a.get("questionId").getAsString() + "|" + a.get("kstype").getAsString(), a);
                    }
                }
                call.json(ret(true));
            }
        });
        // ApiUrls.getTargetAnswerByTypeUrl: the synced answers of a chapter in one mode
        server.route("GET", website, "/webq/targetans\\.jspx", new StandInServer.Handler() {
            @Override
            public void handle(StandInServer.Call call) throws IOException {
                Map<String, String> query = call.query();
                JsonArray result = new JsonArray();
                synchronized (TopicBank.this) {
                    for (JsonObject a : answersOf(query.get("username"), query.get("productType")).values()) {
                        if (a.get("charpterId").getAsString().equals(query.get("charpterId"))
                                && a.get("kstype").getAsString().equals(query.get("kstype"))) {
                            result.add(a);
                        }
                    }
                }
                call.json(result);
            }
        });
        // HasChapterTopicHelper.resetAnswers: a restarted chapter drops its answers in that mode
        server.route("POST", website, "/webq/resetans\\.do", new StandInServer.Handler() {
            @Override
            public void handle(StandInServer.Call call) throws IOException {
                Map<String, String> form = call.form();
                synchronized (TopicBank.this) {
                    Map<String, JsonObject> stored = answersOf(form.get("username"), form.get("productType"));
                    Iterator<JsonObject> it = stored.values().iterator();
                    while (it.hasNext()) {
                        JsonObject a = it.next();
                        if (a.get("charpterId").getAsString().equals(form.get("charpterId"))
                                && a.get("kstype").getAsString().equals(form.get("type"))) {
                            it.remove();
                        }
                    }
                }
                call.json(ret(true));
            }
        });
        // ApiUrls.getChapterNoteUrl: the statistics of a chapter's questions (dbType = product id)
        server.route("GET", website, "/note/charpter/(\\d+)\\.do", new StandInServer.Handler() {
            @Override
            public void handle(StandInServer.Call call) throws IOException {
                String productType = productTypes.get(Integer.valueOf(call.query().get("dbType")));
                JsonArray list = new JsonArray();
                for (JsonObject q : questionsOf(productType)) {
                    if (q.get("chapter").getAsString().equals(call.group(1))) {
                        int[] counts = counts(productType, q);
                        JsonObject info = new JsonObject();
                        info.addProperty("questionId", q.get("id").getAsString());
                        info.addProperty("dos", counts[0]);
                        info.addProperty("wrongs", counts[1]);
                        info.addProperty("favorites", counts[2]);
                        // one to five stars by the share of wrong answers
                        info.addProperty("difficulty", counts[0] == 0 ? 0 : 1 + Math.round(4f * counts[1] / counts[0]));
                        list.add(info);
                    }
                }
                JsonObject result = code(productType == null ? 13 : 1);
                result.add("list", list);
                call.json(result);
            }
        });
        // ChapterRecorderApi.getRankings: the most favourited and the most often wrong questions
        server.route("GET", mobile, "/mobileUser/rankingDatas\\.do", new StandInServer.Handler() {
            @Override
            public void handle(StandInServer.Call call) throws IOException {
                String productType = call.query().get("productType");
                JsonObject result = new JsonObject();
                result.addProperty("code", products.containsKey(productType) ? "1" : "13");
                result.addProperty("favorites", ranking(productType, 2));
                result.addProperty("wrongs", ranking(productType, 1));
                call.json(result);
            }
        });
        // ApiService.clearWrongTopics: the user's wrong answers are dropped ("all" or the ids given)
        server.route("POST", website, "/webq/clearWrongs\\.do", new StandInServer.Handler() {
            @Override
            public void handle(StandInServer.Call call) throws IOException {
                Map<String, String> form = call.form();
                String productType = form.get("productType");
                Map<String, String> rightAnswers = new HashMap<>();
                for (JsonObject q : questionsOf(productType)) {
                    rightAnswers.put(q.get("id").getAsString(), q.get("answer").getAsString());
                }
                List<String> ids = java.util.Arrays.asList(String.valueOf(form.get("questionIds")).split(","));
                synchronized (TopicBank.this) {
                    Iterator<JsonObject> it = answersOf(form.get("username"), productType).values().iterator();
                    while (it.hasNext()) {
                        JsonObject a = it.next();
                        String id = a.get("questionId").getAsString();
                        if (!a.get("ansow").getAsString().equals(rightAnswers.get(id))
                                && ("all".equals(form.get("type")) || ids.contains(id))) {
                            it.remove();
                        }
                    }
                }
                call.json(code(products.containsKey(productType) ? 1 : 13));
            }
        });
        // FeedbackRequest: a question's error report or the app's feedback
        server.route("POST", mobile, "/mobileUser/submitAdvice\\.do", new StandInServer.Handler() {
            @Override
            public void handle(StandInServer.Call call) throws IOException {
                Map<String, String> form = call.form();
                boolean complete = form.get("content") != null && !form.get("content").trim().isEmpty();
                if (complete) {
                    synchronized (TopicBank.this) {
                        feedback.add(form);
                    }
                }
                call.json(code(complete ? 1 : 505));
            }
        });
        // CommentApi.queryCode (the share component's uploadShareRecord): one share of a unit
        server.route("POST", website, "/xtk/share/code\\.do", new StandInServer.Handler() {
            @Override
            public void handle(StandInServer.Call call) throws IOException {
                Map<String, String> form = call.form();
                Map<String, Integer> counts = sharesOf(form.get("username"), form.get("productType"));
                synchronized (TopicBank.this) {
                    Integer count = counts.get(form.get("channelId"));
                    counts.put(form.get("channelId"), count == null ? 1 : count + 1);
                }
                call.json(code(1));
            }
        });
        // ApiUrls.getShareCenterChapterUrl (RecordManager.syncTopicRoles): the user's shares per unit
        server.route("GET", website, "/user/([^/]+)/sharec\\.do", new StandInServer.Handler() {
            @Override
            public void handle(StandInServer.Call call) throws IOException {
                JsonArray list = new JsonArray();
                synchronized (TopicBank.this) {
                    Map<String, Integer> counts = sharesOf(call.group(1), call.query().get("productType"));
                    for (Map.Entry<String, Integer> share : counts.entrySet()) {
                        JsonObject item = new JsonObject();
                        item.addProperty("chapterId", share.getKey());
                        item.addProperty("scount", share.getValue());
                        list.add(item);
                    }
                }
                JsonObject result = code(1);
                result.add("list", list);
                call.json(result);
            }
        });
    }

    /** The price of a product's question-bank VIP ("topicVip") or pre-exam set ("accurate"), null for no product. */
    private JsonObject price(String kind, String productType) {
        JsonObject product = products.get(productType);
        if (product == null) {
            return null;
        }
        JsonObject price = settings.getAsJsonObject(kind).deepCopy();
        price.addProperty("id", price.get("id").getAsInt() + product.get("id").getAsInt());
        price.addProperty("name", product.get("sampleName").getAsString() + price.get("name").getAsString());
        price.addProperty("zhuanye", productType);
        return price;
    }

    private static JsonObject chapter(JsonObject node, JsonObject parent) {
        JsonObject chapter = new JsonObject();
        chapter.addProperty("charpterId", node.get("id").getAsInt());
        chapter.addProperty("charpterName", node.get("name").getAsString());
        if (parent != null) {
            chapter.addProperty("parentId", parent.get("charpterId").getAsString());
        }
        return chapter;
    }

    /** The ids of the product's questions with the most favourites (column 2) or wrong answers (1), most first. */
    private String ranking(String productType, final int column) {
        List<JsonObject> ranked = new ArrayList<>();
        final Map<JsonObject, int[]> counts = new HashMap<>();
        for (JsonObject q : questionsOf(productType)) {
            counts.put(q, counts(productType, q));
            if (counts.get(q)[column] > 0) {
                ranked.add(q);
            }
        }
        ranked.sort(new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Integer.compare(counts.get(b)[column], counts.get(a)[column]);
            }
        });
        StringBuilder ids = new StringBuilder();
        for (JsonObject q : ranked.subList(0, Math.min(RANKING_SIZE, ranked.size()))) {
            ids.append(ids.length() == 0 ? "" : ",").append(q.get("id").getAsString());
        }
        return ids.toString();
    }

    /** {answers, wrong answers, favourites} of a question: other users' (questions.json) and the synced ones. */
    private synchronized int[] counts(String productType, JsonObject q) {
        int[] counts = {intOf(q, "dos"), intOf(q, "wrongs"), intOf(q, "favorites")};
        String id = q.get("id").getAsString();
        for (Map.Entry<String, Map<String, JsonObject>> user : answers.entrySet()) {
            if (!user.getKey().endsWith("|" + productType)) {
                continue;
            }
            for (JsonObject a : user.getValue().values()) {
                if (a.get("questionId").getAsString().equals(id)) {
                    counts[0]++;
                    if (!a.get("ansow").getAsString().equals(q.get("answer").getAsString())) {
                        counts[1]++;
                    }
                }
            }
        }
        return counts;
    }

    private static int intOf(JsonObject object, String name) {
        return object.has(name) ? object.get(name).getAsInt() : 0;
    }

    private synchronized List<JsonObject> questionsOf(String productType) {
        List<JsonObject> list = questions.get(productType);
        if (list == null) {
            list = new ArrayList<>();
            File file = new File(new File(productsDir, String.valueOf(productType)), "questions.json");
            if (products.containsKey(productType) && file.isFile()) {
                try {
                    for (JsonElement q : StandInServer.readJson(file).getAsJsonArray()) {
                        list.add(q.getAsJsonObject());
                    }
                } catch (IOException e) {
                    throw new IllegalStateException(file + ": " + e.getMessage(), e);
                }
            }
            questions.put(productType, list);
        }
        return list;
    }

    private synchronized Map<String, JsonObject> answersOf(String username, String productType) {
        String key = username + "|" + productType;
        if (!answers.containsKey(key)) {
            answers.put(key, new LinkedHashMap<String, JsonObject>());
        }
        return answers.get(key);
    }

    private synchronized Map<String, Integer> sharesOf(String username, String productType) {
        String key = username + "|" + productType;
        if (!shares.containsKey(key)) {
            shares.put(key, new LinkedHashMap<String, Integer>());
        }
        return shares.get(key);
    }

    /** Code.CONST: 1 success, 13 no such product, 505 feedback failed */
    private static JsonObject code(int code) {
        JsonObject result = new JsonObject();
        result.addProperty("code", code);
        return result;
    }

    private static JsonObject ret(boolean ok) {
        JsonObject result = new JsonObject();
        result.addProperty("ret", String.valueOf(ok));
        return result;
    }
}
