/*
 * Stand-in for the app's own servers (www/mobile/download.edu-app.example, mobile.app.example and
 * mobile.example), which can't be had. One small HTTP server on 127.0.0.1 that the app reaches
 * through the JVM's proxy setting (http.proxyHost=127.0.0.1, http.proxyPort=<port>): requests come
 * in absolute form ("GET http://download.edu-app.example/... HTTP/1.1") and are routed on host and
 * path. Its https calls go through the CONNECT proxy of TlsProxy (https.proxyHost=127.0.0.1,
 * https.proxyPort=httpsProxyPort(), trusting data/tls.p12), which hands them on to the same routes.
 * It keeps what it is given (accounts) in memory and serves its content from the plain data files
 * in stubs/server/data (UTF-8):
 *
 *   accounts.json       the seeded accounts: [{"id", "username", "password", "name", "gender", "img",
 *                       "info", "qq", "key", "topicVip", "dedicated", "audition",
 *                       "auditionUntil" (yyyy-MM-dd, "" = no end), "unbindsLeft"}]
 *   product_list.json   the subjects as ProductListService reads them (ProductCategory):
 *                       [{"categoryName", "products": [{"id", "productType", "sampleName",
 *                       "productFullName", "isHot"}]}]
 *   app_versions.json   the app versions as VersionApi reads them (VersionBean), oldest first:
 *                       [{"apkName", "apkVersion", "apkVersionCode", "apkVersionDesc", "apkVersionType"}]
 *   products/<productType>/   the question bank of a subject, built into Resource.zip on first request:
 *       version.json    {"version": "1.0", "time": ISO-8601 with offset, "type": 0 silent, 1 remind,
 *                       2 force, "desc"}
 *       chapter.xml     the catalogue, put into the zip as it is (format: ChapterCacheManager)
 *       questions.json  [{"id" (QuestionId), "chapter" (the Item or Test id), "type" (A-G or V,
 *                       default A), "stem", "options" (up to 5 texts), "answer" (letters), "analysis"}]
 *
 * Start: java -cp <classes>:gson.jar:sqlite-jdbc.jar stubs.server.StandInServer [port [dataDir]]
 * (port 18080 and ./stubs/server/data by default; -Dstandin.data=<dir> also sets the data dir).
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInServer {

    public static final int DEFAULT_PORT = 18080;

    static final String WEBSITE = "www.edu-app.example";
    static final String MOBILE = "mobile.edu-app.example";
    static final String DOWNLOAD = "download.edu-app.example";
    /** The host UserLoginTask and UserRegisterTask hard-code. */
    static final String ACCOUNT_MOBILE = "mobile.app.example";
    /** VersionApi.BASE_URL */
    static final String UPDATE_MOBILE = "mobile.example";

    private static final String PRODUCT = "([A-Za-z0-9_]+)";

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final int requestedPort;
    private final List<Route> routes = new ArrayList<>();
    private final JsonArray productList;
    private final Set<String> productTypes = new LinkedHashSet<>();
    private final JsonArray appVersions;
    final Accounts accounts;
    final Courses courses;
    final Shop shop;
    final Mine mine;
    final AccountArea accountArea;
    final File dataDir;
    private final ResourcePackages packages;
    final TopicBank topicBank;
    private HttpServer server;
    private ExecutorService executor;
    private TlsProxy tlsProxy;

    public StandInServer(int port) throws IOException {
        this(port, defaultDataDir());
    }

    public StandInServer(int port, File dataDir) throws IOException {
        this.requestedPort = port;
        if (!new File(dataDir, "accounts.json").isFile()) {
            throw new IOException("no stand-in data in " + dataDir.getAbsolutePath());
        }
        productList = readJson(new File(dataDir, "product_list.json")).getAsJsonArray();
        for (JsonElement category : productList) {
            for (JsonElement product : category.getAsJsonObject().getAsJsonArray("products")) {
                productTypes.add(product.getAsJsonObject().get("productType").getAsString());
            }
        }
        appVersions = readJson(new File(dataDir, "app_versions.json")).getAsJsonArray();
        this.dataDir = dataDir;
        accounts = new Accounts(new File(dataDir, "accounts.json"), productTypes);
        packages = new ResourcePackages(new File(dataDir, "products"));
        addRoutes();
        // Each area of the app adds its routes from a file of its own.
        shop = new Shop(this);
        courses = new Courses(this);
        News.addRoutes(this, new News(dataDir, Comments.addRoutes(this, new Comments(dataDir))));
        accountArea = new AccountArea(this);
        mine = new Mine(this);
        new ShareWebUpdate(this);
        new ContestsAndQuestions(this);
        new Videos(this);
        new Lives(this);
        topicBank = new TopicBank(this, productList);
    }

    /** The routes: ApiUrls, ProductListService, VersionApi and the hosts the login tasks hard-code. */
    private void addRoutes() {
        // Question-bank resource package (ApiUrls.getVersionXmlUrl / getResourceZipUrl)
        route("GET", new String[]{DOWNLOAD}, "/" + PRODUCT + "/everstarversion\\.xml", new Handler() {
            @Override
            public void handle(Call call) throws IOException {
                ResourcePackages.Package pack = packages.get(call.group(1));
                if (pack == null) {
                    call.notFound();
                } else {
                    call.send(200, "text/xml; charset=utf-8", pack.versionXml.getBytes(StandardCharsets.UTF_8));
                }
            }
        });
        route("GET", new String[]{DOWNLOAD}, "/" + PRODUCT + "/Resource\\.zip", new Handler() {
            @Override
            public void handle(Call call) throws IOException {
                ResourcePackages.Package pack = packages.get(call.group(1));
                if (pack == null) {
                    call.notFound();
                } else {
                    call.send(200, "application/zip", pack.zip);
                }
            }
        });
        // ProductListService.getProductList
        route("GET", new String[]{DOWNLOAD}, "/" + PRODUCT + "/product_list\\.json", new Handler() {
            @Override
            public void handle(Call call) throws IOException {
                if (productTypes.contains(call.group(1))) {
                    call.json(productList);
                } else {
                    call.notFound();
                }
            }
        });
        // VersionApi.getVersionList: the app's versions, oldest first
        route("GET", new String[]{UPDATE_MOBILE}, "/mobileUser/versionList\\.do", new Handler() {
            @Override
            public void handle(Call call) throws IOException {
                call.json(appVersions);
            }
        });
        // UserRegisterTask, UserLoginTask / ReLoginTask (and ApiUrls.registerUrl / loginUrl)
        String[] accountHosts = {ACCOUNT_MOBILE, MOBILE};
        route("POST", accountHosts, "/mobileUser/register\\.do", new Handler() {
            @Override
            public void handle(Call call) throws IOException {
                call.text(accounts.register(call.form()));
            }
        });
        route("POST", accountHosts, "/mobileUser/login\\.do", new Handler() {
            @Override
            public void handle(Call call) throws IOException {
                Accounts.LoginAnswer answer = accounts.login(call.form());
                if (answer.session != null) {
                    call.exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + answer.session + "; Path=/");
                }
                call.text(String.valueOf(answer.code));
            }
        });
        // ApiUrls.getXtkUserProfessionUrl: the profile UserLoginTask reads after logging in
        route("GET", new String[]{WEBSITE}, "/xtk/v2/user/([^/]+)\\.do", new Handler() {
            @Override
            public void handle(Call call) throws IOException {
                call.json(accounts.profile(call.group(1), call.query().get("profession")));
            }
        });
        // ApiUrls.getUnbindUrl (UnbindTelephoneTask)
        route("GET", new String[]{WEBSITE}, "/user/([^/]+)/([^/]+)/unbind\\.do", new Handler() {
            @Override
            public void handle(Call call) throws IOException {
                JsonObject result = new JsonObject();
                result.addProperty("code", accounts.unbind(call.group(1), call.group(2)));
                call.json(result);
            }
        });
    }

    public synchronized StandInServer start() throws IOException {
        if (server != null) {
            return this;
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort), 0);
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, "stand-in-server");
                thread.setDaemon(true);
                return thread;
            }
        });
        server.setExecutor(executor);
        server.createContext("/", new com.sun.net.httpserver.HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                dispatch(exchange);
            }
        });
        server.start();
        tlsProxy = new TlsProxy(dataDir, port());
        Videos.startNameServer(port());
        return this;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            try {
                tlsProxy.stop();
            } catch (IOException ignored) {
                // already closed
            }
            server = null;
            executor = null;
        }
    }

    public synchronized int port() {
        if (server == null) {
            throw new IllegalStateException("not started");
        }
        return server.getAddress().getPort();
    }

    /** The port of the CONNECT proxy that serves the app's https calls (TlsProxy). */
    public synchronized int httpsProxyPort() {
        port();
        return tlsProxy.port();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        File dir = args.length > 1 ? new File(args[1]) : defaultDataDir();
        final StandInServer server = new StandInServer(port, dir).start();
        Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
            @Override
            public void run() {
                server.stop();
            }
        }));
        System.out.println("Stand-in server on 127.0.0.1:" + server.port() + " (data " + dir.getAbsolutePath()
                + "); run the app with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + server.port()
                + " -Dhttps.proxyHost=127.0.0.1 -Dhttps.proxyPort=" + server.httpsProxyPort()
                + " -Djavax.net.ssl.trustStore=" + new File(dir, TlsProxy.KEY_STORE).getAbsolutePath() + " -Djavax.net.ssl.trustStorePassword=standin");
        Thread.currentThread().join();
    }

    static File defaultDataDir() {
        String dir = System.getProperty("standin.data");
        return new File(dir != null ? dir : "stubs/server/data");
    }

    static JsonElement readJson(File file) throws IOException {
        return GSON.fromJson(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), JsonElement.class);
    }

    // ---- routing

    interface Handler {
        void handle(Call call) throws IOException;
    }

    private static final class Route {
        final String method;
        final String[] hosts;
        final Pattern path;
        final Handler handler;

        Route(String method, String[] hosts, Pattern path, Handler handler) {
            this.method = method;
            this.hosts = hosts;
            this.path = path;
            this.handler = handler;
        }

        boolean servesHost(String host) {
            for (String h : hosts) {
                if (h.equals(host)) {
                    return true;
                }
            }
            return false;
        }
    }

    void route(String method, String[] hosts, String pathRegex, Handler handler) {
        routes.add(new Route(method, hosts, Pattern.compile(pathRegex), handler));
    }

    private void dispatch(HttpExchange exchange) {
        try {
            URI uri = exchange.getRequestURI();
            String host = uri.getHost();
            if (host == null) {
                host = exchange.getRequestHeaders().getFirst("Host");
                if (host != null && host.indexOf(':') >= 0) {
                    host = host.substring(0, host.indexOf(':'));
                }
            }
            host = host == null ? "" : host.toLowerCase(Locale.ROOT);
            String path = uri.getPath() == null || uri.getPath().isEmpty() ? "/" : uri.getPath();
            boolean pathKnown = false;
            for (Route route : routes) {
                Matcher matcher = route.path.matcher(path);
                if (!route.servesHost(host) || !matcher.matches()) {
                    continue;
                }
                pathKnown = true;
                if (route.method.equals(exchange.getRequestMethod())) {
                    route.handler.handle(new Call(exchange, uri, matcher));
                    return;
                }
            }
            Call call = new Call(exchange, uri, null);
            if (pathKnown) {
                call.send(405, "text/plain; charset=utf-8", "method not allowed".getBytes(StandardCharsets.UTF_8));
            } else {
                // Printed, so a run shows which calls of the app the stand-in does not answer yet.
                System.err.println("stand-in server: no answer for " + exchange.getRequestMethod() + " " + host + path);
                call.notFound();
            }
        } catch (Exception e) {
            System.err.println("stand-in server: " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + ": " + e);
            try {
                new Call(exchange, exchange.getRequestURI(), null)
                        .send(500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } catch (IOException ignored) {
                // the answer was already (partly) sent
            }
        } finally {
            exchange.close();
        }
    }

    /** One request: its path groups, query and form, and the answer. */
    static final class Call {
        final HttpExchange exchange;
        private final URI uri;
        private final Matcher match;

        Call(HttpExchange exchange, URI uri, Matcher match) {
            this.exchange = exchange;
            this.uri = uri;
            this.match = match;
        }

        String group(int index) {
            return match.group(index);
        }

        Map<String, String> query() {
            return parseForm(uri.getRawQuery());
        }

        Map<String, String> form() throws IOException {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
                body.write(buffer, 0, n);
            }
            return parseForm(new String(body.toByteArray(), StandardCharsets.UTF_8));
        }

        void text(String body) throws IOException {
            send(200, "text/plain; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
        }

        void json(JsonElement body) throws IOException {
            send(200, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
        }

        void notFound() throws IOException {
            send(404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
        }

        void send(int status, String contentType, byte[] body) throws IOException {
            exchange.getResponseHeaders().set("Content-Type", contentType);
            exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            if (body.length > 0) {
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        }

        private static Map<String, String> parseForm(String raw) {
            if (raw == null || raw.isEmpty()) {
                return Collections.emptyMap();
            }
            Map<String, String> values = new LinkedHashMap<>();
            try {
                for (String pair : raw.split("&")) {
                    int eq = pair.indexOf('=');
                    String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                    String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                    values.put(name, value);
                }
            } catch (UnsupportedEncodingException e) {
                throw new AssertionError(e);
            }
            return values;
        }
    }
}
