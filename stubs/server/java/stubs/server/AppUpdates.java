/*
 * Stand-in for the app's servers: the installation packages of the versions in app_versions.json,
 * downloaded from each version's "apkName" URL (download.../apk/<name>.apk). A package is a zip
 * that names its version (META-INF/version: "<apkVersion> <apkVersionCode>"); nothing runs it.
 */
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.regex.Pattern;
import java.util.zip.ZipOutputStream;

final class AppUpdates {

    AppUpdates(StandInServer server) throws IOException {
        for (JsonElement element : StandInServer.readJson(new File(server.dataDir, "app_versions.json")).getAsJsonArray()) {
            final JsonObject version = element.getAsJsonObject();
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
}
