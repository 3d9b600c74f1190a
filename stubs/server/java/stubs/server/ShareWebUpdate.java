/*
 * Stand-in for the app's servers, the parts of the in-app browser, sharing and app updates.
 *
 * The share content (ChapterRecorderApi.fetchShareContent, GET
 * mobile.../mobileUser/shareContent.do?chapterIds=<share tag>&productType&company), answered as
 * the app's ShareContentResponse from data/share/share_content.json: {"<tag pattern>": {"title",
 * "desc", "url", "iconUrl"}}. The first pattern that the whole tag matches gives the content, with
 * $1... taken from the tag and {productType}, {productName} (product_list.json) from the request.
 * The answer always carries the tag asked for; for a tag that no pattern matches it carries only
 * the tag, and the app shares its own text.
 * CommentApi.queryCode (POST www.../xtk/share/code.do: username, productType, channelId) counts a
 * share of a unit (channel) in the share counts that Mine keeps.
 *
 * The static web pages that the in-app browser opens and the pictures of questions, served as they are from data/pages/<host>/<path>. Each file is one route
 * of its own, so a path that no file holds stays open to the other areas' routes.
 *
 * The installation packages of the versions in app_versions.json, downloaded from each version's
 * "apkName" URL. A package is a zip that names its version (META-INF/version: "<apkVersion>
 * <apkVersionCode>"); nothing runs it.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class ShareWebUpdate {

    private final Map<Pattern, JsonObject> contents = new LinkedHashMap<>();
    private final Map<String, String> productNames = new HashMap<>();
    private final Mine mine;

    ShareWebUpdate(StandInServer server) throws IOException {
        mine = server.mine;
        JsonObject data = StandInServer.readJson(new File(server.dataDir, "share/share_content.json")).getAsJsonObject();
        for (Map.Entry<String, JsonElement> entry : data.entrySet()) {
            contents.put(Pattern.compile(entry.getKey()), entry.getValue().getAsJsonObject());
        }
        for (JsonElement category : StandInServer.readJson(new File(server.dataDir, "product_list.json")).getAsJsonArray()) {
            for (JsonElement product : category.getAsJsonObject().getAsJsonArray("products")) {
                JsonObject p = product.getAsJsonObject();
                productNames.put(p.get("productType").getAsString(), p.get("productFullName").getAsString());
            }
        }
        server.route("GET", new String[]{StandInServer.MOBILE}, "/mobileUser/shareContent\\.do", new StandInServer.Handler() {
            @Override
            public void handle(StandInServer.Call call) throws IOException {
                call.json(content(call.query().get("chapterIds"), call.query().get("productType")));
            }
        });
        server.route("POST", new String[]{StandInServer.WEBSITE}, "/xtk/share/code\\.do", new StandInServer.Handler() {
            @Override
            public void handle(StandInServer.Call call) throws IOException {
                Map<String, String> form = call.form();
                JsonObject answer = new JsonObject();
                String username = form.get("username");
                answer.addProperty("code", username != null && !username.isEmpty()
                        && mine.share(username, form.get("productType"), form.get("channelId")) == Accounts.CODE_SUCCESS ? 1 : 0);
                call.json(answer);
            }
        });
        File[] hosts = new File(server.dataDir, "pages").listFiles();
        for (File host : hosts != null ? hosts : new File[0]) {
            addPages(server, host.getName(), host, "");
        }
        for (JsonElement version : StandInServer.readJson(new File(server.dataDir, "app_versions.json")).getAsJsonArray()) {
            addPackage(server, version.getAsJsonObject());
        }
    }

    private JsonObject content(String tag, String productType) {
        JsonObject answer = new JsonObject();
        answer.addProperty("tag", tag);
        if (tag == null) {
            return answer;
        }
        for (Map.Entry<Pattern, JsonObject> entry : contents.entrySet()) {
            Matcher matcher = entry.getKey().matcher(tag);
            if (!matcher.matches()) {
                continue;
            }
            for (Map.Entry<String, JsonElement> field : entry.getValue().entrySet()) {
                String value = matcher.replaceFirst(field.getValue().getAsString())
                        .replace("{productType}", String.valueOf(productType))
                        .replace("{productName}", productNames.containsKey(productType) ? productNames.get(productType) : "");
                answer.addProperty(field.getKey(), value);
            }
            break;
        }
        return answer;
    }

    private static void addPages(StandInServer server, String host, File dir, String path) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (final File file : files) {
            if (file.isDirectory()) {
                addPages(server, host, file, path + "/" + file.getName());
                continue;
            }
            server.route("GET", new String[]{host}, Pattern.quote(path + "/" + file.getName()), new StandInServer.Handler() {
                @Override
                public void handle(StandInServer.Call call) throws IOException {
                    String type = URLConnection.guessContentTypeFromName(file.getName());
                    call.send(200, type != null ? type : "application/octet-stream", Files.readAllBytes(file.toPath()));
                }
            });
        }
    }

    private static void addPackage(StandInServer server, final JsonObject version) {
        String url = version.get("apkName").getAsString();
        String host = url.replaceFirst("^https?://([^/:]+).*$", "$1");
        String path = url.replaceFirst("^https?://[^/]+", "");
        server.route("GET", new String[]{host}, Pattern.quote(path), new StandInServer.Handler() {
            @Override
            public void handle(StandInServer.Call call) throws IOException {
                ByteArrayOutputStream apk = new ByteArrayOutputStream();
                try (ZipOutputStream zip = new ZipOutputStream(apk)) {
                    zip.putNextEntry(new ZipEntry("META-INF/version"));
                    zip.write((version.get("apkVersion").getAsString() + " " + version.get("apkVersionCode").getAsInt())
                            .getBytes(StandardCharsets.UTF_8));
                    zip.closeEntry();
                }
                call.send(200, "application/vnd.android.package-archive", apk.toByteArray());
            }
        });
    }
}
