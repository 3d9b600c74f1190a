/*
 * Stand-in for the app's servers: the web pages that the in-app browser opens (the share centre,
 * the agents' join page) and the pictures of questions, served as they are from
 * data/pages/<host>/<path>. Each file is one route of its own, so a path that no file holds stays
 * open to the other areas' routes.
 */
package stubs.server;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.nio.file.Files;
import java.util.regex.Pattern;

final class WebPages {

    WebPages(StandInServer server) {
        File[] hosts = new File(server.dataDir, "pages").listFiles();
        if (hosts != null) {
            for (File host : hosts) {
                add(server, host.getName(), host, "");
            }
        }
    }

    private static void add(StandInServer server, String host, File dir, String path) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (final File file : files) {
            if (file.isDirectory()) {
                add(server, host, file, path + "/" + file.getName());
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
}
