/*
 * Stand-in for the app's servers: the question bank's own calls (the 题库 tab, the quiz engine,
 * the wrong-answer set). Serves from data/topic_bank.json (banner, prices) and each subject's
 * data/products/<productType>/ files:
 *
 *   topic_bank.json   {"bannerBase", "banners": [{"title", "adpic", "link"}],
 *                     "topicVip" and "accurate": the price of each product's question-bank VIP and
 *                     secret pre-exam set: {"id" (plus the product's id), "name", "price", "discount"}}
 *   questions.json    besides what ResourcePackages reads, what other users did with a question:
 *                     "dos" (answers), "wrongs" (wrong answers), "favorites"
 *   accurate.json     the secret pre-exam set: [{"id", "name", "chapters": [{"id", "name"}]}]
 *   banners/          the banners' pictures, under bannerBase
 *
 * The answers users have synced (webq/synans.do, kept by AccountArea) add to the counts of the
 * question statistics (of a chapter, or over https of the questions a page shows, with the notes
 * synced on each) and of the high-frequency ranking; clearing the wrong-answer set drops the
 * user's wrong ones there. Nobody has bought anything: the question-bank VIP is the account's
 * (Accounts), the pre-exam set is in accurateBuyers, both empty unless a test fills them.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class TopicBank {

    /** ShellModule's IESApiService and IESMobileApiService */
    static final String LEARNING = "www.learning-app.example";
    static final String LEARNING_MOBILE = "mobile.learning-app.example";
    /** TopicDataBridgeImpl.getTopicPriceUrl */
    static final String QUIZ_BANK = "www.quizbank.example";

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
    /** the answers users have synced (AccountArea's study data) */
    private final AccountArea accountArea;

    TopicBank(StandInServer server, JsonArray productList) throws IOException {
        dataDir = server.dataDir;
        accountArea = server.accountArea;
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
        // ApiUrls.getChapterNoteUrl: the statistics of a chapter's questions (dbType = product id)
        server.route("GET", website, "/note/charpter/(\\d+)\\.do", new StandInServer.Handler() {
            @Override
            public void handle(StandInServer.Call call) throws IOException {
                String productType = productTypes.get(Integer.valueOf(call.query().get("dbType")));
                List<String> ids = new ArrayList<>();
                for (JsonObject q : questionsOf(productType)) {
                    if (q.get("chapter").getAsString().equals(call.group(1))) {
                        ids.add(q.get("id").getAsString());
                    }
                }
                call.json(statistics(productType, ids));
            }
        });
        // TopicDataHelper.fetchTopicNotes (https): the same statistics of the questions a page shows (ids)
        server.route("POST", new String[]{AccountArea.APP_SERVER_WEBSITE}, "/note/questions\\.do", new StandInServer.Handler() {
            @Override
            public void handle(StandInServer.Call call) throws IOException {
                Map<String, String> form = call.form();
                String productType = productTypes.get(Integer.valueOf(form.get("dbType")));
                call.json(statistics(productType, java.util.Arrays.asList(String.valueOf(form.get("ids")).split(","))));
            }
        });
        // ApiService.submitFeedback: the legacy chapter list tells that a set (content: its id) was
        // unlocked by a share or a follow of the official account
        server.route("POST", website, "/member/feedback\\.do", new StandInServer.Handler() {
            @Override
            public void handle(StandInServer.Call call) throws IOException {
                Map<String, String> form = call.form();
                boolean known = products.containsKey(form.get("productType")) && form.get("content") != null;
                if (known) {
                    System.err.println("stand-in server: set " + form.get("content") + " unlocked by " + form.get("username"));
                }
                call.json(code(known ? 1 : 13));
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
                accountArea.dropAnswers(form.get("username"), productType, a -> {
                    String id = a.get("questionId").getAsString();
                    return !a.get("ansow").getAsString().equals(rightAnswers.get(id))
                            && ("all".equals(form.get("type")) || ids.contains(id));
                });
                call.json(code(products.containsKey(productType) ? 1 : 13));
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

    /** ChaperInfoNew: the statistics of the product's questions of the ids given, with the notes synced on them. */
    private JsonObject statistics(String productType, List<String> ids) {
        List<JsonObject> synced = accountArea.synced(productType, "answers");
        List<JsonObject> notes = accountArea.synced(productType, "notes");
        JsonArray list = new JsonArray();
        for (JsonObject q : questionsOf(productType)) {
            String id = q.get("id").getAsString();
            if (ids.contains(id)) {
                int[] counts = counts(synced, q);
                JsonObject info = new JsonObject();
                info.addProperty("questionId", id);
                info.addProperty("dos", counts[0]);
                info.addProperty("wrongs", counts[1]);
                info.addProperty("favorites", counts[2]);
                // one to five stars by the share of wrong answers
                info.addProperty("difficulty", counts[0] == 0 ? 0 : 1 + Math.round(4f * counts[1] / counts[0]));
                info.addProperty("notes", notes.stream().filter(n -> n.get("questionId").getAsString().equals(id)).count());
                list.add(info);
            }
        }
        JsonObject result = code(productType == null ? 13 : 1);
        result.add("list", list);
        return result;
    }

    /** The ids of the product's questions with the most favourites (column 2) or wrong answers (1), most first. */
    private String ranking(String productType, final int column) {
        List<JsonObject> ranked = new ArrayList<>();
        final Map<JsonObject, int[]> counts = new HashMap<>();
        List<JsonObject> synced = accountArea.synced(productType, "answers");
        for (JsonObject q : questionsOf(productType)) {
            counts.put(q, counts(synced, q));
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
    private int[] counts(List<JsonObject> synced, JsonObject q) {
        int[] counts = {intOf(q, "dos"), intOf(q, "wrongs"), intOf(q, "favorites")};
        String id = q.get("id").getAsString();
        for (JsonObject a : synced) {
            if (a.get("questionId").getAsString().equals(id)) {
                counts[0]++;
                if (!a.get("ansow").getAsString().equals(q.get("answer").getAsString())) {
                    counts[1]++;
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

    /** Code.CONST: 1 success, 13 no such product */
    private static JsonObject code(int code) {
        JsonObject result = new JsonObject();
        result.addProperty("code", code);
        return result;
    }
}
