/*
 * Stand-in for the app's servers: the shop. Books on sale (and each book's page on the book shop's
 * host), orders (created unpaid, paid by the payment service's notice), coupons, book orders with
 * their logistics, and the one-yuan lucky buy:
 * events whose stages fill with one code per join and are drawn when full. Seeded from
 * data/shop/shop.json, kept in memory:
 *
 *   basepath     the image root the answers name, the course page's (the books are shown there too)
 *   books        [{"id", "productType", "name", "memo", "price", "adpic"}]
 *   coupons      {"<username>": coupons held}; one coupon takes one yuan off an order
 *   luckyEvents  [{"id", "productType", "eventName", "memo", "price", "peopleNum", "rechargeNum",
 *                "maxRechargeNum", "startTime" (ms), "prize": {...}, "joins": [username, ...]}];
 *                the joins are replayed at start, ten minutes apart, one code each
 *   bookOrders   [BookOrderBean fields + "username"]
 *   logistics    [{"ShipperCode", "LogisticCode", "State", "Traces": [{"AcceptTime", "AcceptStation"}]}]
 *
 * The payment notice (POST /alipay/notify.do: out_trade_no, body = the order JSON the app hands to
 * the payment service, trade_status) is what the payment service sends once an order is paid; the
 * app's payment tasks stand in for a service that never pays, so only test code sends it.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Shop {

    // Code.CONST
    static final int CODE_SUCCESS = 1;
    static final int CODE_PROGRAM_ERROR = 0;
    static final int CODE_REPEAT_SUBMIT = 14;
    static final int CODE_PARAM_EMPTY = 598;

    // OrderType ordinals
    static final int ORDER_BOOK = 2;
    static final int ORDER_LUCK_BUY = 4;

    /** ShellModule's website host. */
    static final String SHELL_WEBSITE = "www.learning-app.example";

    /** The first code of every stage. */
    static final int FIRST_CODE = 10000001;

    static final class Order {
        String orderNo;
        String username;
        int quantity;
        int orderType;
        double payPrice;
        int couponValue;
        String address;
        String phone;
        String receiver;
        boolean paid;
    }

    static final class Record {
        int id;
        String user;
        long time;
        String orderNo;
        String qcode;
    }

    static final class Stage {
        int no;
        long start;
        long end;
        String luckyUser = "";
        String luckyCode;
        final List<Record> records = new ArrayList<>();
    }

    static final class Event {
        int id;
        String productType;
        String eventName;
        String memo;
        int price;
        int peopleNum;
        int rechargeNum;
        int maxRechargeNum;
        long startTime;
        JsonObject prize;
        List<String> joins;
        final List<Stage> stages = new ArrayList<>();

        Stage current() {
            return stages.get(stages.size() - 1);
        }
    }

    private final String basepath;
    private final Map<String, JsonObject> books = new LinkedHashMap<>();
    private final Map<String, Integer> coupons = new HashMap<>();
    private final Map<Integer, Event> events = new LinkedHashMap<>();
    private final Map<String, Order> orders = new HashMap<>();
    private final List<JsonObject> bookOrders = new ArrayList<>();
    private final JsonArray logistics;
    private int nextRecordId = 1;

    Shop(StandInServer server) throws IOException {
        JsonObject data = StandInServer.readJson(new File(server.dataDir, "shop/shop.json")).getAsJsonObject();
        basepath = data.get("basepath").getAsString();
        for (JsonElement book : data.getAsJsonArray("books")) {
            books.put(book.getAsJsonObject().get("id").getAsString(), book.getAsJsonObject());
        }
        for (Map.Entry<String, JsonElement> entry : data.getAsJsonObject("coupons").entrySet()) {
            coupons.put(entry.getKey(), entry.getValue().getAsInt());
        }
        for (JsonElement element : data.getAsJsonArray("luckyEvents")) {
            Event event = StandInServer.GSON.fromJson(element, Event.class);
            event.stages.add(newStage(1, event.startTime));
            long time = event.startTime;
            for (int i = 0; i < event.joins.size(); i++) {
                time += 10 * 60 * 1000;
                join(event, event.joins.get(i), "S" + event.id + "-" + i, time);
            }
            events.put(event.id, event);
        }
        for (JsonElement order : data.getAsJsonArray("bookOrders")) {
            bookOrders.add(order.getAsJsonObject());
        }
        logistics = data.getAsJsonArray("logistics");
        addRoutes(server);
    }

    /** The shop's part of the course page (IESApiService.getCoursePageData): the books and the lucky-buy card. */
    void addToCoursePage(JsonObject page, String productType) {
        page.addProperty("onePriceFlag", eventsOf(productType).isEmpty() ? 0 : 1);
        JsonArray list = new JsonArray();
        for (JsonObject book : books.values()) {
            if (book.get("productType").getAsString().equals(productType)) {
                list.add(book);
            }
        }
        page.add("books", list);
    }

    private void addRoutes(StandInServer server) {
        String[] website = {StandInServer.WEBSITE};
        String[] mobile = {StandInServer.MOBILE};
        server.route("GET", website, "/books/detail\\.do", call -> {
            JsonObject answer = new JsonObject();
            answer.add("detail", books.get(call.query().get("productId")));
            call.json(answer);
        });
        // BuyBookFragment's page of a book: $domain/books/$productType/$id/index.html
        server.route("GET", new String[]{"www.bookshop.example"}, "/books/([A-Z]+)/(\\d+)/index\\.html", call -> {
            JsonObject book = books.get(call.group(2));
            if (book == null || !book.get("productType").getAsString().equals(call.group(1))) {
                call.notFound();
                return;
            }
            call.send(200, "text/html; charset=utf-8", ("<html><head><meta charset=\"utf-8\"><title>" + book.get("name").getAsString()
                    + "</title></head><body><h2>" + book.get("name").getAsString() + "</h2><p>" + book.get("memo").getAsString()
                    + "</p><p>￥" + book.get("price").getAsString() + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
        });
        server.route("GET", website, "/books/orders\\.do", call -> call.json(bookOrders(call.query().get("username"))));
        server.route("GET", website, "/books/logistics\\.do", call -> {
            Map<String, String> query = call.query();
            for (JsonElement record : logistics) {
                JsonObject trace = record.getAsJsonObject();
                if (trace.get("ShipperCode").getAsString().equals(query.get("shipperCode"))
                        && trace.get("LogisticCode").getAsString().equals(query.get("logisticCode"))) {
                    JsonObject answer = trace.deepCopy();
                    answer.addProperty("Success", true);
                    call.json(answer);
                    return;
                }
            }
            call.notFound();
        });
        server.route("POST", website, "/xtk/order/create\\.do", call -> call.json(code(createOrder(call.form()))));
        server.route("GET", website, "/xtk/prepared_order\\.do", call -> {
            Order order = order(call.query().get("orderNo"));
            call.json(code(order != null && order.paid ? CODE_SUCCESS : CODE_PROGRAM_ERROR));
        });
        server.route("POST", website, "/alipay/notify\\.do", call -> call.text(paid(call.form()) ? "success" : "failure"));
        server.route("GET", mobile, "/mobileUser/couponCount\\.do", call -> call.text(String.valueOf(coupons(call.query().get("username")))));
        // Lucky buy
        server.route("GET", mobile, "/mobileUser/luckyEvent\\.do", call -> {
            List<Event> current = eventsOf(call.query().get("productType"));
            JsonObject answer = new JsonObject();
            if (!current.isEmpty()) {
                answer = stageBean(current.get(0), current.get(0).current());
                JsonArray list = new JsonArray();
                for (Event event : current) {
                    list.add(eventJson(event));
                }
                answer.add("currentEvent", list);
            }
            call.json(answer);
        });
        server.route("GET", mobile, "/mobileUser/luckyEventDetail\\.do", call -> {
            Map<String, String> query = call.query();
            Event event = events.get(Integer.parseInt(query.get("eventId")));
            int stageNo = Integer.parseInt(query.get("stageNo"));
            if (event == null || stageNo < 1 || stageNo > event.stages.size()) {
                call.notFound();
            } else {
                call.json(stageBean(event, event.stages.get(stageNo - 1)));
            }
        });
        server.route("GET", mobile, "/mobileUser/luckUserList\\.do", call -> {
            JsonArray list = new JsonArray();
            for (Event event : eventsOf(call.query().get("productType"))) {
                for (Stage stage : event.stages) {
                    if (stage.luckyCode != null) {
                        JsonObject winner = stageJson(event, stage);
                        winner.addProperty("event_name", event.eventName);
                        winner.addProperty("price", event.price);
                        winner.addProperty("userIconUrl", "");
                        list.add(winner);
                    }
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("list", list);
            call.json(answer);
        });
        server.route("GET", mobile, "/mobileUser/myBond\\.do", call -> {
            Map<String, String> query = call.query();
            call.json(myBond(query.get("username"), query.get("productType")));
        });
        server.route("GET", website, "/luckybuy/latestCodes\\.do", call -> {
            Map<String, String> query = call.query();
            Event event = events.get(Integer.parseInt(query.get("eventId")));
            JsonArray list = new JsonArray();
            for (Stage stage : event == null ? new ArrayList<Stage>() : event.stages) {
                for (Record record : stage.records) {
                    if (record.user.equals(query.get("username"))) {
                        JsonObject detail = new JsonObject();
                        detail.addProperty("payOrderNo", record.orderNo);
                        detail.addProperty("stageNo", stage.no);
                        detail.addProperty("qcode", record.qcode);
                        list.add(detail);
                    }
                }
            }
            JsonObject answer = code(CODE_SUCCESS);
            answer.add("list", list);
            call.json(answer);
        });
        server.route("GET", website, "/luckybuy/userCount\\.do", call -> {
            JsonObject answer = code(CODE_SUCCESS);
            answer.addProperty("orderCnt", luckyOrders(call.query().get("username"), 0));
            call.json(answer);
        });
    }

    private static JsonObject code(int code) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        return answer;
    }

    private static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }

    private synchronized Order order(String orderNo) {
        return orders.get(orderNo);
    }

    synchronized int coupons(String username) {
        Integer count = coupons.get(username);
        return count == null ? 0 : count;
    }

    private synchronized List<Event> eventsOf(String productType) {
        List<Event> list = new ArrayList<>();
        for (Event event : events.values()) {
            if (event.productType.equals(productType)) {
                list.add(event);
            }
        }
        return list;
    }

    /** CommentApi.createOrder: an order waits for its payment; a book order needs its receiver. */
    private synchronized int createOrder(Map<String, String> form) {
        Order order = new Order();
        order.orderNo = form.get("orderNo");
        order.username = form.get("username");
        order.quantity = Integer.parseInt(form.getOrDefault("quantity", "0"));
        order.orderType = Integer.parseInt(form.getOrDefault("orderType", "-1"));
        order.payPrice = Double.parseDouble(form.getOrDefault("payPrice", "0"));
        order.couponValue = (int) Double.parseDouble(form.getOrDefault("couponValue", "0"));
        order.address = form.get("address");
        order.phone = form.get("phone");
        order.receiver = form.get("receiver");
        if (isBlank(order.orderNo) || isBlank(order.username) || order.quantity < 1 || order.payPrice <= 0
                || order.couponValue > coupons(order.username)
                || order.orderType == ORDER_BOOK && (isBlank(order.address) || isBlank(order.phone) || isBlank(order.receiver))) {
            return CODE_PARAM_EMPTY;
        }
        if (orders.containsKey(order.orderNo)) {
            return CODE_REPEAT_SUBMIT;
        }
        orders.put(order.orderNo, order);
        return CODE_SUCCESS;
    }

    /** The payment notice: the order is paid, and what it bought is delivered. */
    private synchronized boolean paid(Map<String, String> form) {
        Order order = orders.get(form.get("out_trade_no"));
        if (order == null || order.paid || !"TRADE_SUCCESS".equals(form.get("trade_status"))) {
            return false;
        }
        JsonObject body = StandInServer.GSON.fromJson(form.get("body"), JsonObject.class);
        String goodsId = body.get("goodsId").getAsString();
        long now = System.currentTimeMillis();
        if (order.orderType == ORDER_BOOK) {
            JsonObject book = books.get(goodsId);
            if (book == null) {
                return false;
            }
            JsonObject bookOrder = new JsonObject();
            bookOrder.addProperty("username", order.username);
            bookOrder.addProperty("exchangeName", book.get("name").getAsString());
            bookOrder.addProperty("exchangeNo", order.quantity);
            bookOrder.addProperty("money", order.payPrice);
            bookOrder.addProperty("status", 1);
            bookOrder.addProperty("payment", order.receiver);
            bookOrder.addProperty("paymentPhone", order.phone);
            bookOrder.addProperty("paymentAddr", order.address);
            bookOrder.addProperty("exchangeImg", book.get("adpic").getAsString());
            bookOrder.addProperty("exchangeTime", now);
            bookOrders.add(bookOrder);
        } else if (order.orderType == ORDER_LUCK_BUY) {
            Event event = events.get(Integer.parseInt(goodsId));
            if (event == null) {
                return false;
            }
            // Cash coupons come back for each code, twice over for the first rechargeNum orders.
            int back = luckyOrders(order.username, event.id) < event.rechargeNum ? 2 * order.quantity : order.quantity;
            for (int i = 0; i < order.quantity; i++) {
                join(event, order.username, order.orderNo, now + i);
            }
            coupons.put(order.username, coupons(order.username) + back);
        }
        coupons.put(order.username, coupons(order.username) - order.couponValue);
        order.paid = true;
        return true;
    }

    private Stage newStage(int no, long start) {
        Stage stage = new Stage();
        stage.no = no;
        stage.start = start;
        return stage;
    }

    /**
     * One code of the event's current stage. A full stage is drawn: the lucky code is the first
     * code plus the sum of the stage's join times modulo the number of codes; the next stage opens.
     */
    private void join(Event event, String username, String orderNo, long time) {
        Stage stage = event.current();
        Record record = new Record();
        record.id = nextRecordId++;
        record.user = username;
        record.time = time;
        record.orderNo = orderNo;
        record.qcode = String.valueOf(FIRST_CODE + stage.records.size());
        stage.records.add(record);
        if (stage.records.size() == event.peopleNum) {
            long sum = 0;
            for (Record each : stage.records) {
                sum += each.time;
            }
            int lucky = (int) (sum % event.peopleNum);
            stage.luckyCode = stage.records.get(lucky).qcode;
            stage.luckyUser = stage.records.get(lucky).user;
            stage.end = time;
            event.stages.add(newStage(stage.no + 1, time));
        }
    }

    /** How many lucky-buy orders (seeded joins count one each) the user has paid, in one event or (0) in all. */
    private synchronized int luckyOrders(String username, int eventId) {
        Set<String> orderNos = new HashSet<>();
        for (Event event : events.values()) {
            for (Stage stage : event.stages) {
                for (Record record : stage.records) {
                    if ((eventId == 0 || eventId == event.id) && record.user.equals(username)) {
                        orderNos.add(record.orderNo);
                    }
                }
            }
        }
        return orderNos.size();
    }

    private JsonObject eventJson(Event event) {
        JsonObject json = new JsonObject();
        json.addProperty("id", event.id);
        json.addProperty("eventName", event.eventName);
        json.addProperty("price", event.price);
        json.addProperty("memo", event.memo);
        json.addProperty("nowStage", String.valueOf(event.current().no));
        json.addProperty("startTime", event.startTime);
        json.addProperty("prizeId", event.prize.get("id").getAsInt());
        json.addProperty("productType", event.productType);
        json.addProperty("rechargeNum", event.rechargeNum);
        json.addProperty("maxRechargeNum", event.maxRechargeNum);
        json.addProperty("peopleNum", event.peopleNum);
        return json;
    }

    private static JsonObject stageJson(Event event, Stage stage) {
        JsonObject json = new JsonObject();
        json.addProperty("id", event.id * 1000 + stage.no);
        json.addProperty("stage_no", stage.no);
        json.addProperty("event_id", event.id);
        json.addProperty("start_time", stage.start);
        json.addProperty("end_time", stage.end);
        json.addProperty("lucky_user", stage.luckyUser);
        json.addProperty("lucky_code", stage.luckyCode);
        return json;
    }

    /** LuckyBean: the event, its prize, one stage and that stage's pay records. */
    private synchronized JsonObject stageBean(Event event, Stage stage) {
        JsonObject bean = new JsonObject();
        bean.add("event", eventJson(event));
        bean.add("prize", event.prize);
        bean.add("stage", stageJson(event, stage));
        JsonArray payList = new JsonArray();
        for (Record record : stage.records) {
            JsonObject pay = new JsonObject();
            pay.addProperty("id", record.id);
            pay.addProperty("stage_no", stage.no);
            pay.addProperty("user_name", record.user);
            pay.addProperty("timeser", record.time);
            pay.addProperty("pay_flag", 1);
            pay.addProperty("event_id", event.id);
            pay.addProperty("pay_price", event.price);
            pay.addProperty("pay_order_no", record.orderNo);
            pay.addProperty("qcode", record.qcode);
            payList.add(pay);
        }
        bean.add("payList", payList);
        return bean;
    }

    /** LuckBuyMyBond: the coupons, every stage the user joined and the stages the user won. */
    private synchronized JsonObject myBond(String username, String productType) {
        JsonArray joined = new JsonArray();
        JsonArray won = new JsonArray();
        for (Event event : eventsOf(productType)) {
            for (Stage stage : event.stages) {
                int count = 0;
                for (Record record : stage.records) {
                    if (record.user.equals(username)) {
                        count++;
                    }
                }
                if (count == 0) {
                    continue;
                }
                JsonObject entry = stageJson(event, stage);
                entry.addProperty("memo", event.memo);
                entry.addProperty("event_name", event.eventName);
                entry.addProperty("now_stage", event.current().no);
                entry.addProperty("people_num", event.peopleNum);
                entry.addProperty("count", count);
                entry.addProperty("price", event.price);
                entry.addProperty("product_type", event.productType);
                entry.addProperty("prize_id", event.prize.get("id").getAsInt());
                joined.add(entry);
                if (username.equals(stage.luckyUser)) {
                    won.add(stageJson(event, stage));
                }
            }
        }
        JsonObject bond = new JsonObject();
        bond.addProperty("remainmoney", String.valueOf(coupons(username)));
        bond.add("allPayList", joined);
        bond.add("myLuckyList", won);
        return bond;
    }

    private synchronized JsonObject bookOrders(String username) {
        JsonArray list = new JsonArray();
        for (JsonObject order : bookOrders) {
            if (order.get("username").getAsString().equals(username)) {
                list.add(order);
            }
        }
        JsonObject answer = code(CODE_SUCCESS);
        answer.addProperty("basepath", basepath);
        answer.add("list", list);
        return answer;
    }
}
