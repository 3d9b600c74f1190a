/*
 * Stand-in for the app's servers: the daily test (每日一练) with its medals and the score against
 * an opponent, the power-up challenge (闯关) and the Q&A board (答疑). It keeps the submitted papers,
 * stage results, posts, favourites and uploaded images in memory and takes its content from
 * data/contests/<productType>.json beside the subject's question bank (data/products):
 *   daily   {"questions" per paper, "minutes" allowed, "days" a paper stays listed, "medalRate":
 *           the accuracy (%) that earns a medal}. One paper a day, its id the day (yyyyMMdd), its
 *           questions taken in turn from the subject's questions.json; only today's is open.
 *   prizes  [{"id", "stage", "require" (medals), "prizeNum", "prizeDesc"}]
 *   stages  [{"title", "desc", "isVip", "questions": [ids]}]; a stage is passed at 80% right.
 *   posts   [{"author", "unit", "item" (chapter.xml ids), "essence", "clicks", "daysAgo", "text",
 *           "answers": [the teacher's replies]}]
 * The Q&A board query (ChapterRecorderApi.fetchAnswerBoard): "id" asks for one post,
 * "charpterid"/"charpteridTwo" filter by chapter, "key" by text, and "pageNo" pages the list.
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
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class ContestsAndQuestions {

    /** The host of ShellModule's IESApiService. */
    static final String SHELL = "www.learning-app.example";
    static final int PASS_RATE = 80;
    private static final int PAGE_SIZE = 10;
    private static final String OK = "200";
    private static final DateTimeFormatter PAPER_ID = DateTimeFormatter.BASIC_ISO_DATE;

    /** A subject's contests: its data file and the answers of its question bank by question id. */
    private static final class Subject {
        JsonObject daily;
        JsonArray prizes;
        JsonArray stages;
        final Map<String, String> answers = new LinkedHashMap<>();
    }

    private static final class Submission {
        String product, user, testId;
        int rights, numbers, goal, prize;
        long spend;
        JsonArray answers;

        int score() {
            return numbers == 0 ? 0 : rights * 100 / numbers;
        }
    }

    /** A user's power-up stage: started, and the last answers handed in (null before any). */
    private static final class StageResult {
        JsonArray answers;
        int rights, count;

        int rate() {
            return count == 0 ? 0 : rights * 100 / count;
        }
    }

    private static final class Post {
        int id, unit, item, essence, clicks;
        String product, author, html, text;
        long time;
        final List<JsonObject> exchanges = new ArrayList<>();
    }

    private final Accounts accounts;
    private final Map<String, Subject> subjects = new HashMap<>();
    private final List<Submission> submissions = new ArrayList<>();
    private final Map<String, StageResult> stageResults = new HashMap<>();
    private final List<Post> posts = new ArrayList<>();
    private final Map<String, Set<Integer>> favourites = new HashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private int nextId = 1001;

    ContestsAndQuestions(StandInServer server) throws IOException {
        accounts = server.accounts;
        File[] files = new File(server.dataDir, "contests").listFiles();
        files = files == null ? new File[0] : files;
        Arrays.sort(files);
        for (File file : files) {
            String product = file.getName().replace(".json", "");
            JsonObject data = StandInServer.readJson(file).getAsJsonObject();
            Subject subject = new Subject();
            subject.daily = data.getAsJsonObject("daily");
            subject.prizes = data.getAsJsonArray("prizes");
            subject.stages = data.getAsJsonArray("stages");
            for (JsonElement question : StandInServer.readJson(
                    new File(server.dataDir, "products/" + product + "/questions.json")).getAsJsonArray()) {
                JsonObject q = question.getAsJsonObject();
                subject.answers.put(q.get("id").getAsString(), q.get("answer").getAsString());
            }
            subjects.put(product, subject);
            for (JsonElement element : data.getAsJsonArray("posts")) {
                JsonObject seed = element.getAsJsonObject();
                Post post = newPost(product, seed.get("author").getAsString(), seed.get("unit").getAsInt(),
                        seed.get("item").getAsInt(), seed.get("text").getAsString());
                post.essence = seed.get("essence").getAsInt();
                post.clicks = seed.get("clicks").getAsInt();
                post.time -= seed.get("daysAgo").getAsLong() * 86_400_000L;
                for (JsonElement answer : seed.getAsJsonArray("answers")) {
                    post.exchanges.add(exchange(post, "老师", answer.getAsString(), true));
                }
            }
        }
        addRoutes(server);
    }

    private void addRoutes(StandInServer server) {
        String[] website = {StandInServer.WEBSITE};
        String[] mobile = {StandInServer.MOBILE};
        // IESApiService.getDailyTrainingInfo: the 题库 tab's 每日一练 entry
        server.route("GET", new String[]{SHELL}, "/xtk/daily/info\\.do", call -> fresh(call, dailyInfo(call.query())));
        // CommentApi.getTestPaper / getTestPaperHistory
        server.route("GET", website, "/testpaper/list\\.do", call -> fresh(call, paperList(call.query())));
        server.route("GET", website, "/testpaper/history\\.do", call -> fresh(call, history(call.query())));
        // ApiService.submitDailyTrain
        server.route("POST", website, "/testpaper/daily/submit\\.do", call -> fresh(call, submitPaper(call.form())));
        // ApiUrls.getPaperTypeUrl: a paper's questions and the user's answers
        server.route("GET", website, "/testpaper/([A-Za-z0-9_]+)/([0-9]+)\\.do",
                call -> fresh(call, paper(call.group(1), call.group(2), call.query().get("username"))));
        // ApiUrls.getWrongsUrl: the questions the user got wrong in the papers handed in
        server.route("GET", website, "/testpaper/([A-Za-z0-9_]+)/wrongs\\.do",
                call -> fresh(call, wrongs(call.group(1), call.query().get("username"), intOr(call.query().get("count"), 0))));
        // ChapterRecorderApi: the power-up stages
        server.route("GET", mobile, "/mobileUser/powerUpInfo\\.do", call -> fresh(call, stages(call.query())));
        server.route("GET", mobile, "/mobileUser/powerUp(Retake)?QuestionIds\\.do", call -> fresh(call, stageQuestions(call.query())));
        server.route("POST", mobile, "/mobileUser/submitPowerUpAnswers\\.do", call -> fresh(call, submitStage(call.form())));
        server.route("GET", mobile, "/mobileUser/powerUpAnswers\\.do", call -> fresh(call, stageAnswers(call.query())));
        server.route("GET", mobile, "/mobileUser/powerUpWrongQuestions\\.do", call -> fresh(call, wrongQuestions(call.query())));
        // ChapterRecorderApi: the Q&A board
        server.route("GET", mobile, "/mobileUser/answerMain\\.do", call -> fresh(call, answerMain(call.query())));
        server.route("GET", mobile, "/mobileUser/answerBoard\\.do", call -> fresh(call, board(call.query())));
        server.route("GET", mobile, "/mobileUser/answerBoardFavorites\\.do", call -> fresh(call, favouriteIds(call.query())));
        server.route("POST", mobile, "/mobileUser/(add|remove)AnswerBoardFavorite\\.do",
                call -> fresh(call, favourite(call.form(), "add".equals(call.group(1)))));
        server.route("POST", mobile, "/mobileUser/submitAnswerBoardAnswer\\.do", call -> fresh(call, ask(call.form())));
        server.route("POST", mobile, "/mobileUser/answerBoardFollowUp\\.do", call -> fresh(call, followUp(call.form())));
        server.route("POST", mobile, "/mobileUser/deleteAnswerBoard\\.do", call -> fresh(call, delete(call.form())));
        // ApiUrls.getAppImageUrl (NetRequestManager.uploadFile) and the uploaded images
        server.route("POST", website, "/doubt/appimage\\.do", this::upload);
        server.route("GET", website, "/doubt/images/([0-9]+\\.[a-z]+)", call -> {
            byte[] image = image(call.group(1));
            if (image == null) {
                call.notFound();
            } else {
                call.send(200, "image/jpeg", image);
            }
        });
    }

    /**
     * Answers data that changes with what users do. The app's HTTP client marks every answer as
     * fresh for five minutes (OKHttpClientProviderImpl's cache interceptor), so these say that no
     * cached copy fits another request.
     */
    private static void fresh(StandInServer.Call call, JsonElement body) throws IOException {
        call.exchange.getResponseHeaders().set("Vary", "*");
        call.json(body);
    }

    // ---- the daily test

    private static LocalDate today() {
        return LocalDate.now();
    }

    private static long startOf(LocalDate day) {
        return day.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    /** The day of a paper that is listed, or null. */
    private LocalDate paperDay(Subject subject, String testId) {
        try {
            LocalDate day = LocalDate.parse(testId, PAPER_ID);
            long age = today().toEpochDay() - day.toEpochDay();
            return age >= 0 && age < subject.daily.get("days").getAsInt() ? day : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private List<String> paperQuestions(Subject subject, LocalDate day) {
        List<String> ids = new ArrayList<>(subject.answers.keySet());
        int size = Math.min(subject.daily.get("questions").getAsInt(), ids.size());
        List<String> paper = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            paper.add(ids.get((int) ((day.toEpochDay() * size + i) % ids.size())));
        }
        return paper;
    }

    private List<Submission> submissions(String product, String testId, String user) {
        List<Submission> found = new ArrayList<>();
        for (Submission s : submissions) {
            if (s.product.equals(product) && (testId == null || s.testId.equals(testId))
                    && (user == null || s.user.equals(user))) {
                found.add(s);
            }
        }
        return found;
    }

    /** The submissions of a paper, best first: higher score, then less time. */
    private List<Submission> ranked(String product, String testId) {
        List<Submission> ranked = submissions(product, testId, null);
        ranked.sort(Comparator.comparingInt(Submission::score).reversed().thenComparingLong(s -> s.spend));
        return ranked;
    }

    private int medals(String product, String user) {
        int medals = 0;
        for (Submission s : submissions(product, null, user)) {
            medals += s.goal;
        }
        return medals;
    }

    private synchronized JsonObject dailyInfo(Map<String, String> query) {
        JsonObject info = new JsonObject();
        Subject subject = subjects.get(query.get("productType"));
        String testId = today().format(PAPER_ID);
        info.addProperty("status", subject == null ? 0 : 1);
        info.addProperty("joined", subject != null && !submissions(query.get("productType"), testId, query.get("username")).isEmpty());
        info.addProperty("joinedCount", subject == null ? 0 : submissions(query.get("productType"), testId, null).size());
        return info;
    }

    private JsonObject paperRow(String product, Subject subject, LocalDate day, String user) {
        JsonObject row = new JsonObject();
        String testId = day.format(PAPER_ID);
        row.addProperty("testId", testId);
        row.addProperty("testName", "每日一练 " + day);
        row.addProperty("status", day.equals(today()) ? 1 : 0);
        row.addProperty("ustatus", submissions(product, testId, user).isEmpty() ? 0 : 1);
        row.addProperty("total", submissions(product, testId, null).size());
        row.addProperty("numbers", paperQuestions(subject, day).size());
        row.addProperty("duration", subject.daily.get("minutes").getAsInt());
        row.addProperty("beginTime", startOf(day));
        row.addProperty("endTime", startOf(day.plusDays(1)) - 1);
        return row;
    }

    private static int page(Map<String, String> query, String name) {
        try {
            return Math.max(1, Integer.parseInt(query.get(name)));
        } catch (RuntimeException e) {
            return 1;
        }
    }

    private synchronized JsonObject paperList(Map<String, String> query) {
        String product = query.get("productType");
        String user = query.get("username");
        Subject subject = subjects.get(product);
        JsonObject bean = new JsonObject();
        if (subject == null) {
            bean.addProperty("code", 20);
            return bean;
        }
        bean.addProperty("code", 1);
        bean.addProperty("now", System.currentTimeMillis());
        bean.addProperty("basepath", "http://" + StandInServer.WEBSITE);
        JsonArray list = new JsonArray();
        int first = (page(query, "pageNo") - 1) * PAGE_SIZE;
        int days = subject.daily.get("days").getAsInt();
        for (int i = first; i < Math.min(days, first + PAGE_SIZE); i++) {
            list.add(paperRow(product, subject, today().minusDays(i), user));
        }
        bean.add("list", list);
        int medals = medals(product, user);
        JsonArray prizes = new JsonArray();
        for (JsonElement element : subject.prizes) {
            JsonObject prize = element.getAsJsonObject().deepCopy();
            prize.addProperty("prizeGet", medals >= prize.get("require").getAsInt() ? 1 : 0);
            prizes.add(prize);
        }
        bean.add("prizes", prizes);
        List<Submission> own = submissions(product, null, user);
        if (!own.isEmpty()) {
            Submission last = own.get(own.size() - 1);
            String date = LocalDate.parse(last.testId, PAPER_ID).toString();
            JsonObject lastBean = new JsonObject();
            lastBean.addProperty("beginTime", date);
            lastBean.addProperty("duration", last.spend);
            lastBean.addProperty("numbers", last.numbers);
            lastBean.addProperty("rights", last.rights);
            lastBean.addProperty("total", 1);
            bean.add("last", lastBean);
            JsonObject total = new JsonObject();
            long spend = 0;
            int numbers = 0, rights = 0;
            for (Submission s : own) {
                spend += s.spend;
                numbers += s.numbers;
                rights += s.rights;
            }
            total.addProperty("duration", spend);
            total.addProperty("numbers", numbers);
            total.addProperty("rights", rights);
            total.addProperty("total", own.size());
            bean.add("total", total);
            List<Submission> ranked = ranked(product, last.testId);
            JsonObject lastr = new JsonObject();
            lastr.addProperty("beginTime", date);
            lastr.addProperty("total", ranked.size());
            lastr.addProperty("ranking", ranked.indexOf(last) + 1);
            lastr.addProperty("goal", last.goal);
            lastr.addProperty("prize", last.prize);
            lastr.addProperty("tgoal", medals);
            bean.add("lastr", lastr);
        }
        return bean;
    }

    private synchronized JsonObject history(Map<String, String> query) {
        String product = query.get("productType");
        List<Submission> own = submissions(product, null, query.get("username"));
        Collections.reverse(own);
        JsonObject bean = new JsonObject();
        bean.addProperty("code", 1);
        JsonArray list = new JsonArray();
        int first = (page(query, "pageNo") - 1) * PAGE_SIZE;
        for (int i = first; i < Math.min(own.size(), first + PAGE_SIZE); i++) {
            Submission s = own.get(i);
            JsonObject row = paperRow(product, subjects.get(product), LocalDate.parse(s.testId, PAPER_ID), s.user);
            row.addProperty("rate", s.score());
            row.addProperty("ranking", ranked(product, s.testId).indexOf(s) + 1);
            row.addProperty("useTime", s.spend);
            list.add(row);
        }
        bean.add("list", list);
        return bean;
    }

    private synchronized JsonObject paper(String product, String testId, String user) {
        JsonObject test = new JsonObject();
        Subject subject = subjects.get(product);
        LocalDate day = subject == null ? null : paperDay(subject, testId);
        if (day == null) {
            test.addProperty("code", 13);
            return test;
        }
        test.addProperty("code", 1);
        test.addProperty("questions", String.join(",", paperQuestions(subject, day)));
        List<Submission> own = submissions(product, testId, user);
        test.add("answers", own.isEmpty() ? new JsonArray() : own.get(0).answers);
        return test;
    }

    /** Counts the answers that match the bank's; each answer counts once, for a question of the set. */
    private static int rights(Subject subject, List<String> questions, JsonArray answers, String idKey) {
        Set<String> right = new HashSet<>();
        for (JsonElement element : answers) {
            JsonObject answer = element.getAsJsonObject();
            String id = answer.has(idKey) ? answer.get(idKey).getAsString() : "";
            String given = answer.has("ansow") ? answer.get("ansow").getAsString() : "";
            if (questions.contains(id) && given.equals(subject.answers.get(id))) {
                right.add(id);
            }
        }
        return right.size();
    }

    private static JsonArray parseArray(String json) {
        JsonElement parsed = json == null ? null : StandInServer.GSON.fromJson(json, JsonElement.class);
        return parsed != null && parsed.isJsonArray() ? parsed.getAsJsonArray() : new JsonArray();
    }

    /** ApiService.submitDailyTrain: scores the paper, awards a medal and finds the opponent. */
    /** The questions answered wrong or left in the user's papers, the newest paper first, at most count, with the answers given. */
    private synchronized JsonObject wrongs(String product, String user, int count) {
        JsonObject test = new JsonObject();
        Subject subject = subjects.get(product);
        test.addProperty("code", subject == null ? 13 : 1);
        List<String> wrong = new ArrayList<>();
        JsonArray answers = new JsonArray();
        List<Submission> own = subject == null ? new ArrayList<>() : submissions(product, null, user);
        for (int i = own.size() - 1; i >= 0; i--) {
            Submission s = own.get(i);
            for (String id : paperQuestions(subject, LocalDate.parse(s.testId, PAPER_ID))) {
                if (wrong.size() < count && !wrong.contains(id)
                        && rights(subject, Collections.singletonList(id), s.answers, "questionId") == 0) {
                    wrong.add(id);
                    for (JsonElement answer : s.answers) {
                        if (answer.getAsJsonObject().has("questionId") && id.equals(answer.getAsJsonObject().get("questionId").getAsString())) {
                            answers.add(answer);
                        }
                    }
                }
            }
        }
        test.addProperty("questions", String.join(",", wrong));
        test.add("answers", answers);
        return test;
    }

    private synchronized JsonObject submitPaper(Map<String, String> form) {
        JsonObject result = new JsonObject();
        String product = form.get("productType");
        String user = form.get("username");
        String testId = form.get("testId");
        Subject subject = subjects.get(product);
        LocalDate day = subject == null || testId == null ? null : paperDay(subject, testId);
        if (day == null || user == null) {
            result.addProperty("code", 13);
            return result;
        }
        if (!day.equals(today())) {
            result.addProperty("code", 18);
            return result;
        }
        if (!submissions(product, testId, user).isEmpty()) {
            result.addProperty("code", 14);
            return result;
        }
        List<String> questions = paperQuestions(subject, day);
        Submission s = new Submission();
        s.product = product;
        s.user = user;
        s.testId = testId;
        s.answers = parseArray(form.get("answers"));
        s.numbers = questions.size();
        s.rights = rights(subject, questions, s.answers, "questionId");
        try {
            s.spend = Long.parseLong(form.get("spendTime"));
        } catch (RuntimeException e) {
            s.spend = 0;
        }
        int medals = medals(product, user);
        s.goal = s.score() >= subject.daily.get("medalRate").getAsInt() ? 1 : 0;
        for (JsonElement prize : subject.prizes) {
            if (s.goal == 1 && prize.getAsJsonObject().get("require").getAsInt() == medals + 1) {
                s.prize = prize.getAsJsonObject().get("id").getAsInt();
            }
        }
        List<Submission> others = ranked(product, testId);
        submissions.add(s);
        List<Submission> ranked = ranked(product, testId);
        int beatenPercent = others.isEmpty() ? 100 : (ranked.size() - 1 - ranked.indexOf(s)) * 100 / others.size();
        result.addProperty("code", 1);
        result.addProperty("df", s.score());
        result.addProperty("grading", Math.min(5, s.score() / 20));
        result.addProperty("duration", s.spend);
        result.addProperty("percentage", beatenPercent);
        result.addProperty("describe", "答对" + s.rights + "题，超过了" + beatenPercent + "%的参赛者");
        result.addProperty("shareTitle", "我在每日一练得了" + s.score() + "分");
        result.addProperty("shareUrl", "http://" + StandInServer.WEBSITE + "/testpaper/share.html");
        result.addProperty("isShowPK", !others.isEmpty());
        if (!others.isEmpty()) {
            Submission opponent = others.get(0);
            result.addProperty("username", user);
            result.addProperty("score", s.score());
            result.addProperty("ousername", opponent.user);
            result.addProperty("uimg", avatarPath(user));
            result.addProperty("ouimg", avatarPath(opponent.user));
            result.addProperty("oscore", opponent.score());
            result.addProperty("pkstate", Integer.signum(s.score() - opponent.score()) + 1);
        }
        return result;
    }

    /** A user's avatar as AccountArea keeps it, less its host (the app puts its own first); empty if none. */
    private String avatarPath(String user) {
        synchronized (accounts) {
            Accounts.Account account = accounts.get(user);
            return account == null ? "" : account.img.replaceFirst("^https?://[^/]*", "");
        }
    }

    // ---- the power-up challenge

    private static String stageKey(String product, String user, int stage) {
        return product + "|" + user + "|" + stage;
    }

    private static int intOr(String value, int fallback) {
        try {
            return Integer.parseInt(value);
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static List<String> stageQuestionIds(JsonObject stage) {
        List<String> ids = new ArrayList<>();
        for (JsonElement id : stage.getAsJsonArray("questions")) {
            ids.add(id.getAsString());
        }
        return ids;
    }

    /** The stage (1-based) of a subject, or null. */
    private JsonObject stage(String product, int stage) {
        Subject subject = subjects.get(product);
        return subject == null || stage < 1 || stage > subject.stages.size() ? null
                : subject.stages.get(stage - 1).getAsJsonObject();
    }

    private synchronized JsonObject stages(Map<String, String> query) {
        String product = query.get("productType");
        Subject subject = subjects.get(product);
        JsonObject info = new JsonObject();
        info.addProperty("code", subject == null ? "13" : OK);
        JsonArray stages = new JsonArray();
        for (int i = 1; subject != null && i <= subject.stages.size(); i++) {
            JsonObject config = subject.stages.get(i - 1).getAsJsonObject();
            StageResult result = stageResults.get(stageKey(product, query.get("username"), i));
            JsonObject stage = new JsonObject();
            int state = result == null ? 3 : result.answers == null ? 0 : result.rate() >= PASS_RATE ? 1 : 2;
            stage.addProperty("state", state);
            stage.addProperty("error", result == null || result.answers == null ? 0 : 100 - result.rate());
            int passed = 0;
            for (Map.Entry<String, StageResult> entry : stageResults.entrySet()) {
                if (entry.getKey().startsWith(product + "|") && entry.getKey().endsWith("|" + i)
                        && entry.getValue().answers != null && entry.getValue().rate() >= PASS_RATE) {
                    passed++;
                }
            }
            stage.addProperty("statistics", passed);
            JsonObject stageInfo = new JsonObject();
            stageInfo.add("title", config.get("title"));
            stageInfo.add("desc", config.get("desc"));
            stageInfo.add("isVip", config.get("isVip"));
            stage.add("info", stageInfo);
            stages.add(stage);
        }
        info.add("info", stages);
        return info;
    }

    /** The question ids of a stage; asking for them starts the stage. */
    private synchronized JsonObject stageQuestions(Map<String, String> query) {
        int number = intOr(query.get("stage"), 0);
        JsonObject stage = stage(query.get("productType"), number);
        JsonObject ids = new JsonObject();
        ids.addProperty("code", stage == null ? "13" : OK);
        if (stage != null) {
            ids.addProperty("questionIds", String.join(",", stageQuestionIds(stage)));
            stageResults.putIfAbsent(stageKey(query.get("productType"), query.get("username"), number), new StageResult());
        }
        return ids;
    }

    private synchronized JsonObject submitStage(Map<String, String> form) {
        String product = form.get("productType");
        int number = intOr(form.get("stage"), 0);
        JsonObject stage = stage(product, number);
        JsonObject code = new JsonObject();
        if (stage == null || form.get("username") == null) {
            code.addProperty("code", 13);
            return code;
        }
        List<String> questions = stageQuestionIds(stage);
        StageResult result = new StageResult();
        result.answers = parseArray(form.get("answers"));
        result.rights = rights(subjects.get(product), questions, result.answers, "questionId");
        result.count = Math.max(1, intOr(form.get("count"), questions.size()));
        stageResults.put(stageKey(product, form.get("username"), number), result);
        code.addProperty("code", result.rate() >= PASS_RATE ? 200 : 1);
        return code;
    }

    /** The answers in the form PowerUpAnswerItem reads. */
    private static JsonObject answerItem(String questionId, String answer) {
        JsonObject item = new JsonObject();
        item.addProperty("QuestionId", questionId);
        item.addProperty("QuestionBId", "0");
        item.addProperty("ansow", answer);
        return item;
    }

    private static Map<String, String> answerMap(JsonArray answers) {
        Map<String, String> given = new HashMap<>();
        for (JsonElement element : answers == null ? new JsonArray() : answers) {
            JsonObject answer = element.getAsJsonObject();
            if (answer.has("questionId") && answer.has("ansow")) {
                given.put(answer.get("questionId").getAsString(), answer.get("ansow").getAsString());
            }
        }
        return given;
    }

    private synchronized JsonObject stageAnswers(Map<String, String> query) {
        int number = intOr(query.get("stage"), 0);
        JsonObject stage = stage(query.get("productType"), number);
        StageResult result = stageResults.get(stageKey(query.get("productType"), query.get("username"), number));
        JsonObject body = new JsonObject();
        JsonArray items = new JsonArray();
        if (stage != null && result != null) {
            body.addProperty("questions", String.join(",", stageQuestionIds(stage)));
            for (Map.Entry<String, String> answer : answerMap(result.answers).entrySet()) {
                items.add(answerItem(answer.getKey(), answer.getValue()));
            }
        }
        body.add("answer", items);
        return body;
    }

    /** The questions of the handed-in stages (one, or all without a stage) not answered right. */
    private synchronized JsonObject wrongQuestions(Map<String, String> query) {
        String product = query.get("productType");
        Subject subject = subjects.get(product);
        JsonObject set = new JsonObject();
        set.addProperty("code", subject == null ? "13" : OK);
        JsonArray wrong = new JsonArray();
        int only = intOr(query.get("stage"), -1);
        for (int i = 1; subject != null && i <= subject.stages.size(); i++) {
            StageResult result = stageResults.get(stageKey(product, query.get("username"), i));
            if ((only == -1 || only == i) && result != null && result.answers != null) {
                Map<String, String> given = answerMap(result.answers);
                for (String id : stageQuestionIds(subject.stages.get(i - 1).getAsJsonObject())) {
                    String answer = given.containsKey(id) ? given.get(id) : "";
                    if (!answer.equals(subject.answers.get(id))) {
                        wrong.add(answerItem(id, answer));
                    }
                }
            }
        }
        set.add("questions", wrong);
        return set;
    }

    // ---- the Q&A board

    private Post newPost(String product, String author, int unit, int item, String text) {
        Post post = new Post();
        post.id = nextId++;
        post.product = product;
        post.author = author;
        post.unit = unit;
        post.item = item;
        post.text = text;
        post.html = "<p>" + text + "</p>";
        post.time = System.currentTimeMillis();
        posts.add(post);
        return post;
    }

    private JsonObject exchange(Post post, String user, String text, boolean teacher) {
        JsonObject exchange = new JsonObject();
        exchange.addProperty("id", nextId++);
        exchange.addProperty("doubtqId", post.id);
        exchange.addProperty("username", user);
        exchange.addProperty("txt", text.startsWith("<") ? text : "<p>" + text + "</p>");
        exchange.addProperty("txtContent", text.replaceAll("<[^>]*>", ""));
        exchange.addProperty("isAnswer", teacher ? 1 : 0);
        exchange.addProperty("isQuestion", teacher ? 0 : 1);
        exchange.addProperty("insertTime", System.currentTimeMillis());
        return exchange;
    }

    /** A post in the form AnswerFeedBean reads. */
    private static JsonObject feed(Post post) {
        JsonObject feed = new JsonObject();
        boolean answered = false;
        JsonArray exchanges = new JsonArray();
        for (JsonObject exchange : post.exchanges) {
            answered |= exchange.get("isAnswer").getAsInt() == 1;
            exchanges.add(exchange);
        }
        feed.addProperty("id", post.id);
        feed.addProperty("productType", post.product);
        feed.addProperty("question", post.text);
        feed.addProperty("txt", post.html);
        feed.addProperty("txtContent", post.text);
        feed.addProperty("questionAuthor", post.author);
        feed.addProperty("charpterid", String.valueOf(post.unit));
        feed.addProperty("charpteridTwo", String.valueOf(post.item));
        feed.addProperty("essence", post.essence);
        feed.addProperty("clickNum", post.clicks);
        feed.addProperty("insertTime", post.time);
        feed.addProperty("state", answered ? 1 : 0);
        feed.addProperty("answerStatus", answered ? "1" : "0");
        feed.addProperty("isAgent", 0);
        feed.add("exchanges", exchanges);
        return feed;
    }

    private static boolean matches(String filter, int value) {
        return filter == null || filter.isEmpty() || filter.equals(String.valueOf(value));
    }

    private Post post(String id) {
        for (Post post : posts) {
            if (String.valueOf(post.id).equals(id)) {
                return post;
            }
        }
        return null;
    }

    private Set<Integer> favouritesOf(String user, String product) {
        return favourites.computeIfAbsent(user + "|" + product, key -> new HashSet<>());
    }

    private static JsonObject code(String code) {
        JsonObject result = new JsonObject();
        result.addProperty("code", code);
        return result;
    }

    private synchronized JsonObject answerMain(Map<String, String> query) {
        String product = query.get("productType");
        String user = query.get("username");
        JsonArray mine = new JsonArray();
        JsonArray favourite = new JsonArray();
        Set<Integer> ids = favouritesOf(user, product);
        for (Post post : posts) {
            if (post.product.equals(product) && post.author.equals(user)) {
                mine.add(feed(post));
            }
            if (ids.contains(post.id)) {
                favourite.add(feed(post));
            }
        }
        JsonObject main = code(OK);
        main.add("my", mine);
        main.add("favorite", favourite);
        return main;
    }

    private synchronized JsonObject board(Map<String, String> query) {
        JsonObject page = code(OK);
        JsonArray res = new JsonArray();
        Post one = query.get("id") == null ? null : post(query.get("id"));
        if (one != null) {
            one.clicks++;
            res.add(feed(one));
        } else if (query.get("id") == null) {
            String key = query.get("key");
            boolean paged = query.get("pageNo") != null;
            List<Post> found = new ArrayList<>();
            for (Post post : posts) {
                if (post.product.equals(query.get("productType")) && matches(query.get("charpterid"), post.unit)
                        && matches(query.get("charpteridTwo"), post.item) && (key == null || post.text.contains(key))) {
                    found.add(0, post);
                }
            }
            int first = paged ? (page(query, "pageNo") - 1) * PAGE_SIZE : 0;
            for (int i = first; i < Math.min(found.size(), paged ? first + PAGE_SIZE : found.size()); i++) {
                res.add(feed(found.get(i)));
            }
            page.addProperty("num", found.size());
        }
        page.add("res", res);
        return page;
    }

    private synchronized JsonObject favouriteIds(Map<String, String> query) {
        JsonObject result = code(OK);
        JsonArray ids = new JsonArray();
        for (Integer id : favouritesOf(query.get("username"), query.get("productType"))) {
            ids.add(id);
        }
        result.add("res", ids);
        return result;
    }

    private synchronized JsonObject favourite(Map<String, String> form, boolean add) {
        Post post = post(form.get("answerBoardId"));
        if (post == null || form.get("username") == null) {
            return code("13");
        }
        Set<Integer> ids = favouritesOf(form.get("username"), form.get("productType"));
        if (add) {
            ids.add(post.id);
        } else {
            ids.remove(post.id);
        }
        return code(OK);
    }

    /** A new question: the text, its HTML with the uploaded images, and its chapter. */
    private synchronized JsonObject ask(Map<String, String> form) {
        String text = form.get("txtContent");
        if (form.get("username") == null || text == null || text.trim().isEmpty()
                || !subjects.containsKey(form.get("productType"))) {
            return code("598");
        }
        Post post = newPost(form.get("productType"), form.get("username"), intOr(form.get("charpterid"), 0),
                intOr(form.get("charpteridTwo"), 0), text.trim());
        post.html = form.get("content");
        return code(OK);
    }

    /** A follow-up question of the author on the thread of a post. */
    private synchronized JsonObject followUp(Map<String, String> form) {
        Post post = post(form.get("answerBoardId"));
        if (post == null || !post.author.equals(form.get("username"))) {
            return code("4");
        }
        JsonObject exchange = exchange(post, post.author, form.get("content"), false);
        exchange.addProperty("txtContent", form.get("txtContent"));
        post.exchanges.add(exchange);
        return code(OK);
    }

    private synchronized JsonObject delete(Map<String, String> form) {
        Post post = post(form.get("answerBoardId"));
        if (post == null || !post.author.equals(form.get("username"))) {
            return code("4");
        }
        posts.remove(post);
        return code(OK);
    }

    /** A multipart upload (part "upload"): keeps the file and answers its address. */
    private void upload(StandInServer.Call call) throws IOException {
        String type = call.exchange.getRequestHeaders().getFirst("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        byte[] body = readAll(call.exchange.getRequestBody());
        byte[] file = at < 0 ? null : part(body, ("--" + type.substring(at + 9).trim()).getBytes(StandardCharsets.ISO_8859_1));
        if (file == null || file.length == 0) {
            fresh(call, code("598"));
            return;
        }
        String name;
        synchronized (this) {
            name = (nextId++) + ".jpg";
            images.put(name, file);
        }
        JsonObject answer = code(OK);
        answer.addProperty("path", "http://" + StandInServer.WEBSITE + "/doubt/images/" + name);
        fresh(call, answer);
    }

    private synchronized byte[] image(String name) {
        return images.get(name);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** The content of the first part: after its blank line, up to the line break before the next boundary. */
    private static byte[] part(byte[] body, byte[] boundary) {
        int start = indexOf(body, boundary, 0);
        int content = start < 0 ? -1 : indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
        int end = content < 0 ? -1 : indexOf(body, boundary, content + 4);
        return end < 0 ? null : Arrays.copyOfRange(body, content + 4, end - 2);
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
