/*
 * Stand-in for the app's servers: what the Mine tab reaches. The pages of the app's site that the
 * in-app browser opens (the user's cash coupons, the share centre, the agent franchise), the share
 * counts of the share centre (sharec.do) and the customer service of the user's place
 * (member/location.do). Seeded from data/mine/mine.json, share counts kept in memory:
 *
 *   service      {"qq", "phone"}: the app's customer service
 *   agents       [{"adcode" (the first digits of the places it serves), "region", "tel", "qq"}]
 *   shareCentre  {"title", "rules": [text, ...]}
 *   franchise    {"title", "text", "phone"}
 *   shares       {"<username>": {"<productType>": {"<chapterId>": shares}}}
 *
 * The cash coupons are the shop's (Shop), the users are the accounts'.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

final class Mine {

    /** ApiUrls.mUrl, the host of the join page. */
    static final String M_SITE = "m.edu-app.example";

    private final StandInServer server;
    private final JsonObject data;
    private final Map<String, String> productNames = new HashMap<>();
    /** username|productType → chapter id → shares */
    private final Map<String, Map<String, Integer>> shares = new HashMap<>();

    Mine(StandInServer server) throws IOException {
        this.server = server;
        data = StandInServer.readJson(new File(server.dataDir, "mine/mine.json")).getAsJsonObject();
        for (JsonElement category : StandInServer.readJson(new File(server.dataDir, "product_list.json")).getAsJsonArray()) {
            for (JsonElement product : category.getAsJsonObject().getAsJsonArray("products")) {
                JsonObject p = product.getAsJsonObject();
                productNames.put(p.get("productType").getAsString(), p.get("productFullName").getAsString());
            }
        }
        for (Map.Entry<String, JsonElement> user : data.getAsJsonObject("shares").entrySet()) {
            for (Map.Entry<String, JsonElement> product : user.getValue().getAsJsonObject().entrySet()) {
                for (Map.Entry<String, JsonElement> chapter : product.getValue().getAsJsonObject().entrySet()) {
                    sharesOf(user.getKey(), product.getKey()).put(chapter.getKey(), chapter.getValue().getAsInt());
                }
            }
        }
        String[] website = {StandInServer.WEBSITE};
        // ApiUrls.getMoneyReceiveUrl: supmd5 = MD5 of the username
        server.route("GET", website, "/m/share/money_receive_info\\.htm", call -> coupons(call, call.query().get("supmd5")));
        // ApiUrls.getShareInfoUrl
        server.route("GET", website, "/m/share/info_index\\.htm", this::shareCentre);
        // ApiUrls.getShareCenterChapterUrl: the user's shares per chapter; getShareCenterUrl: one more
        server.route("GET", website, "/user/([^/]+)/sharec\\.do",
                call -> call.json(shareCounts(call.group(1), call.query().get("productType"))));
        server.route("POST", website, "/user/([^/]+)/sharec\\.do", call -> {
            Map<String, String> form = call.form();
            JsonObject answer = new JsonObject();
            answer.addProperty("code", share(call.group(1), form.get("productType"), form.get("chapterId")));
            call.json(answer);
        });
        // ApiUrls.getJoinUrl
        server.route("GET", new String[]{M_SITE}, "/join\\.html", call -> franchise(call, call.query().get("productType")));
        // ApiService.fetchUserLocation: the app hands the place's ad code as ip
        server.route("GET", website, "/member/location\\.do", call -> call.json(location(call.query().get("ip"))));
    }

    private Map<String, Integer> sharesOf(String username, String productType) {
        return shares.computeIfAbsent(username + "|" + productType, key -> new LinkedHashMap<>());
    }

    private synchronized JsonObject shareCounts(String username, String productType) {
        JsonArray list = new JsonArray();
        for (Map.Entry<String, Integer> entry : sharesOf(username, productType).entrySet()) {
            JsonObject item = new JsonObject();
            item.addProperty("chapterId", entry.getKey());
            item.addProperty("scount", entry.getValue());
            list.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("code", Accounts.CODE_SUCCESS);
        answer.add("list", list);
        return answer;
    }

    synchronized int share(String username, String productType, String chapterId) {
        if (productType == null || chapterId == null || chapterId.isEmpty()) {
            return Shop.CODE_PARAM_EMPTY;
        }
        sharesOf(username, productType).merge(chapterId, 1, Integer::sum);
        return Accounts.CODE_SUCCESS;
    }

    /** The customer service of a place: the agent whose ad code prefix is its longest, else none. */
    private JsonObject location(String adCode) {
        JsonObject service = data.getAsJsonObject("service");
        JsonObject nearest = null;
        for (JsonElement element : data.getAsJsonArray("agents")) {
            JsonObject agent = element.getAsJsonObject();
            String prefix = agent.get("adcode").getAsString();
            if (adCode != null && adCode.startsWith(prefix)
                    && (nearest == null || prefix.length() > nearest.get("adcode").getAsString().length())) {
                nearest = agent;
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("agentTel", nearest == null ? "" : nearest.get("tel").getAsString());
        answer.addProperty("agentQq", (nearest == null ? service : nearest).get("qq").getAsString());
        answer.addProperty("serverPhone", service.get("phone").getAsString());
        return answer;
    }

    private void coupons(StandInServer.Call call, String supmd5) throws IOException {
        Accounts.Account account = server.accounts.withMd5(supmd5);
        if (account == null) {
            call.notFound();
            return;
        }
        page(call, "我的现金券", "<p>" + account.name + "</p><p>现金券 " + server.shop.coupons(account.username)
                + " 张，每张在下单时抵 1 元。</p>");
    }

    private void shareCentre(StandInServer.Call call) throws IOException {
        JsonObject centre = data.getAsJsonObject("shareCentre");
        StringBuilder body = new StringBuilder("<ol>");
        for (JsonElement rule : centre.getAsJsonArray("rules")) {
            body.append("<li>").append(rule.getAsString()).append("</li>");
        }
        page(call, centre.get("title").getAsString(), body.append("</ol>").toString());
    }

    private void franchise(StandInServer.Call call, String productType) throws IOException {
        String productName = productNames.get(productType);
        if (productName == null) {
            call.notFound();
            return;
        }
        JsonObject franchise = data.getAsJsonObject("franchise");
        page(call, franchise.get("title").getAsString(), "<p>" + productName + "</p><p>" + franchise.get("text").getAsString()
                + "</p><p>加盟热线：" + franchise.get("phone").getAsString() + "</p>");
    }

    private static void page(StandInServer.Call call, String title, String body) throws IOException {
        String page = "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h2>" + title
                + "</h2>" + body + "</body></html>";
        call.send(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }
}
