/*
 * Stand-in for the app's servers and for the CC live service, which can't be had either: the live
 * lessons and their replays. The week's lives (IESApiService.getLivePageBean), booking a live and
 * applying for its audition (IESMobileApiService.makeAppointMent / queryLiveLessonRole), a live's page
 * on the site (ApiUrls.getLiveShareUrl), and, on the live service's host, the replay records of a room
 * (BokeccLiveReplayDownloader) and what the replay SDK stand-in (DWLiveReplay, IjkMediaPlayer) asks
 * for: a replay's login, which answers its messages, and its video. Content from data/lives/lives.json:
 *   basepath  the root the app resolves the lives' pages against
 *   lives     [{"id", "productType", "title", "teacherName", "content", "classId", "role" (7 = open to
 *             all, else for the users with the class), "audition" (an audition grants the class),
 *             "address" (the live room), "start" (minutes from the server's start), "minutes",
 *             "appointNum" (booked before), "stitle", "sdesc" (the replay's title and summary),
 *             "record": {"id", "duration" (seconds), "width", "height", "docId", "docName", "pages":
 *             [{"time" (seconds into the replay), "title"}], "chat": [{"time", "userId", "userName"
 *             ("" for both: a notice), "content"}], "qa": [{"time", "question", "answer"}],
 *             "broadcast": [{"time", "content"}]}}]
 * A live's record is found once the live has ended. Bookings and auditions are kept in memory.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

final class Lives {

    /** ShellModule's hosts. */
    private static final String[] SHELL_WEBSITE = {"www.learning-app.example"};
    private static final String[] SHELL_MOBILE = {"mobile.learning-app.example"};
    private static final String[] WEBSITE = {StandInServer.WEBSITE};
    /** The CC live service. */
    static final String LIVE_SERVICE = "api.csslcloud.net";
    private static final String[] ITEM_FIELDS = {"id", "title", "teacherName", "content", "classId", "role", "address", "stitle", "sdesc"};

    private final StandInServer server;
    private final JsonObject data;
    /** The times of the data count from here. */
    private final long base = System.currentTimeMillis();
    private final Map<Integer, JsonObject> lives = new LinkedHashMap<>();
    /** The users who booked each live. */
    private final Map<Integer, Set<String>> bookings = new ConcurrentHashMap<>();
    /** The classes each user was granted by an audition. */
    private final Map<String, Set<String>> auditions = new ConcurrentHashMap<>();

    Lives(StandInServer server) throws IOException {
        this.server = server;
        data = StandInServer.readJson(new File(server.dataDir, "lives/lives.json")).getAsJsonObject();
        for (JsonElement live : data.getAsJsonArray("lives")) {
            lives.put(live.getAsJsonObject().get("id").getAsInt(), live.getAsJsonObject());
        }
        String[] liveService = {LIVE_SERVICE};
        server.route("GET", SHELL_WEBSITE, "/live/list\\.do", call -> call.json(week(call.query())));
        server.route("POST", SHELL_MOBILE, "/mobileUser/liveAppointment\\.do", call -> {
            Map<String, String> form = call.form();
            call.json(book(form.get("username"), form.get("liveId")));
        });
        server.route("GET", SHELL_MOBILE, "/mobileUser/liveRole\\.do", call -> call.json(audition(call.query().get("username"), call.query().get("liveId"))));
        server.route("GET", WEBSITE, "/live/share/(\\w+)\\.htm", call -> page(call, call.group(1), call.query().get("id")));
        server.route("GET", liveService, "/api/v2/record/info", call -> call.json(records(call.query())));
        server.route("GET", liveService, "/api/replay/login", call -> call.json(login(call.query())));
        server.route("GET", liveService, "/api/replay/video/(\\w+)", call -> {
            JsonObject live = recorded(call.group(1));
            if (live == null) {
                call.notFound();
                return;
            }
            JsonObject record = live.getAsJsonObject("record");
            JsonObject header = new JsonObject();
            header.addProperty("duration", TimeUnit.SECONDS.toMillis(record.get("duration").getAsLong()));
            header.add("width", record.get("width"));
            header.add("height", record.get("height"));
            call.json(header);
        });
    }

    private long start(JsonObject live) {
        return base + TimeUnit.MINUTES.toMillis(live.get("start").getAsLong());
    }

    private long end(JsonObject live) {
        return start(live) + TimeUnit.MINUTES.toMillis(live.get("minutes").getAsLong());
    }

    /** The lives of a subject that start between startTime and endTime, by default this week's (from Monday). */
    private JsonObject week(Map<String, String> query) {
        String username = query.get("username");
        long from;
        long to;
        if (query.containsKey("startTime") && query.containsKey("endTime")) {
            from = Long.parseLong(query.get("startTime"));
            to = Long.parseLong(query.get("endTime"));
        } else {
            from = LocalDate.now().with(DayOfWeek.MONDAY).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
            to = from + TimeUnit.DAYS.toMillis(7);
        }
        JsonArray list = new JsonArray();
        for (JsonObject live : lives.values()) {
            long start = start(live);
            if (!live.get("productType").getAsString().equals(query.get("productType")) || start < from || start >= to) {
                continue;
            }
            JsonObject item = new JsonObject();
            for (String field : ITEM_FIELDS) {
                if (live.has(field)) {
                    item.add(field, live.get(field));
                }
            }
            Set<String> booked = bookings.getOrDefault(live.get("id").getAsInt(), Collections.emptySet());
            item.addProperty("startTime", start);
            item.addProperty("endTime", end(live));
            item.addProperty("appointNum", live.get("appointNum").getAsInt() + booked.size());
            item.addProperty("signin", booked.contains(username) ? 1 : 0);
            list.add(item);
        }
        JsonObject page = new JsonObject();
        page.addProperty("code", 1);
        page.add("basepath", data.get("basepath"));
        // No classes: none, as "" would open every class.
        if (auditions.containsKey(username)) {
            page.addProperty("classIds", String.join(",", auditions.get(username)));
        }
        page.add("list", list);
        return page;
    }

    private boolean isUser(String username) {
        return username != null && server.accounts.profile(username, null).get("code").getAsInt() == Accounts.CODE_SUCCESS;
    }

    private JsonObject live(String id) {
        try {
            return lives.get(Integer.parseInt(String.valueOf(id)));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static JsonObject result(String ret, String msg) {
        JsonObject result = new JsonObject();
        result.addProperty("ret", ret);
        result.addProperty("msg", msg);
        return result;
    }

    /** The codes of the app's LiveReservation. */
    private JsonObject book(String username, String liveId) {
        JsonObject live = live(liveId);
        if (live == null || !isUser(username)) {
            return result("500", "网络错误，请稍后重试");
        }
        if (live.get("role").getAsInt() != 7 && !auditions.getOrDefault(username, Collections.emptySet()).contains(live.get("classId").getAsString())) {
            return result("201", "购买课程后才能预约");
        }
        if (!bookings.computeIfAbsent(live.get("id").getAsInt(), id -> ConcurrentHashMap.newKeySet()).add(username)) {
            return result("202", "您已经预约过了");
        }
        return result("200", "预约成功");
    }

    /** An audition grants the user the live's class. */
    private JsonObject audition(String username, String liveId) {
        JsonObject live = live(liveId);
        if (live == null || !isUser(username)) {
            return result("500", "网络错误，请稍后重试");
        }
        if (!live.has("audition") || !live.get("audition").getAsBoolean()) {
            return result("201", "本节直播不提供试听");
        }
        auditions.computeIfAbsent(username, user -> ConcurrentHashMap.newKeySet()).add(live.get("classId").getAsString());
        return result("200", "试听申请成功");
    }

    /** A live's page: what it is, who teaches it, when, and whether it is on. */
    private void page(StandInServer.Call call, String productType, String id) throws IOException {
        JsonObject live = live(id);
        if (live == null || !live.get("productType").getAsString().equals(productType)) {
            call.notFound();
            return;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        long now = System.currentTimeMillis();
        String state = now < start(live) ? "即将开始" : now < end(live) ? "直播中" : "已结束";
        String page = "<html><head><meta charset=\"utf-8\"></head><body><h2>" + live.get("title").getAsString() + "</h2><p>"
                + live.get("teacherName").getAsString() + "</p><p>" + format.format(new Date(start(live))) + " " + state + "</p><p>"
                + live.get("content").getAsString() + "</p></body></html>";
        call.send(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    /** The records of a room whose lives started between starttime and endtime (yyyy-MM-dd HH:mm) and have ended. */
    private JsonObject records(Map<String, String> query) {
        JsonObject answer = new JsonObject();
        JsonArray records = new JsonArray();
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
            long from = format.parse(String.valueOf(query.get("starttime"))).getTime();
            long to = format.parse(String.valueOf(query.get("endtime"))).getTime();
            for (JsonObject live : lives.values()) {
                if (live.has("record") && live.get("address").getAsString().equals(query.get("roomid"))
                        && start(live) >= from && start(live) <= to && end(live) <= System.currentTimeMillis()) {
                    JsonObject record = new JsonObject();
                    record.add("id", live.getAsJsonObject("record").get("id"));
                    records.add(record);
                }
            }
        } catch (ParseException e) {
            answer.addProperty("result", "FAIL");
            return answer;
        }
        answer.addProperty("result", "OK");
        answer.add("records", records);
        return answer;
    }

    /** The live that was recorded as the record, once it has ended. */
    private JsonObject recorded(String recordId) {
        for (JsonObject live : lives.values()) {
            if (live.has("record") && live.getAsJsonObject("record").get("id").getAsString().equals(recordId) && end(live) <= System.currentTimeMillis()) {
                return live;
            }
        }
        return null;
    }

    /** A viewer's login to a room's record: the replay's video, document pages and messages. */
    private JsonObject login(Map<String, String> query) {
        JsonObject live = recorded(query.get("recordid"));
        JsonObject answer = new JsonObject();
        if (live == null || !live.get("address").getAsString().equals(query.get("roomid")) || String.valueOf(query.get("viewername")).isEmpty()) {
            answer.addProperty("result", "FAIL");
            answer.addProperty("errorMsg", "回放不存在");
            return answer;
        }
        JsonObject record = live.getAsJsonObject("record");
        answer.addProperty("result", "OK");
        answer.addProperty("video", "http://" + LIVE_SERVICE + "/api/replay/video/" + record.get("id").getAsString());
        for (String field : new String[]{"docId", "docName", "pages", "chat", "qa", "broadcast"}) {
            answer.add(field, record.get(field));
        }
        return answer;
    }
}
