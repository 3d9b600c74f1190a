package stubs.robolectric;

import android.os.Handler;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the device's web engine under Robolectric, whose own WebView loads nothing: a page
 * URL is fetched (through the JVM's proxy setting, with the cookies the cookie manager holds for
 * it), and the page's clients hear that it started, its progress, its title (the page's
 * {@code <title>}, else the URL) and that it finished, as a device's engine tells them; what is
 * not text goes to the download listener. There is no
 * script engine: a "javascript:" URL leaves the page as it is and is kept in {@link #getScripts()}.
 * Declared in robolectric.properties.
 */
@Implements(WebView.class)
public class ShadowLoadingWebView extends ShadowWebView {

    private static final Pattern TITLE = Pattern.compile("<title>(.*?)</title>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    @RealObject
    private WebView real;
    private String title;
    private final List<String> scripts = new ArrayList<>();

    @Implementation
    @Override
    protected void loadUrl(String url, Map<String, String> headers) {
        if (url.startsWith("javascript:")) {
            scripts.add(url.substring("javascript:".length()));
            return;
        }
        super.loadUrl(url, headers);
        title = null;
        Handler main = new Handler(Looper.getMainLooper());
        String cookie = CookieManager.getInstance().getCookie(url);
        new Thread(() -> {
            URLConnection answer = null;
            String page = "";
            try {
                answer = new URL(url).openConnection();
                if (cookie != null) {
                    answer.setRequestProperty("Cookie", cookie);
                }
                if (answer.getContentType() == null || answer.getContentType().startsWith("text/")) {
                    page = read(answer);
                }
            } catch (Exception e) {
                // The engine shows its error page, which has no title of its own.
            }
            URLConnection response = answer;
            String body = page;
            main.post(() -> {
                if (response != null && response.getContentType() != null && !response.getContentType().startsWith("text/")) {
                    // Not a page: the engine hands it to the app's download listener.
                    if (getDownloadListener() != null) {
                        getDownloadListener().onDownloadStart(url, getSettings().getUserAgentString(),
                                response.getHeaderField("Content-Disposition"), response.getContentType(),
                                response.getContentLengthLong());
                    }
                    return;
                }
                if (getWebViewClient() != null) {
                    getWebViewClient().onPageStarted(real, url, null);
                }
                Matcher matcher = TITLE.matcher(body);
                title = matcher.find() ? matcher.group(1).trim() : url;
                WebChromeClient chrome = getWebChromeClient();
                if (chrome != null) {
                    chrome.onProgressChanged(real, 100);
                    chrome.onReceivedTitle(real, title);
                }
                if (getWebViewClient() != null) {
                    getWebViewClient().onPageFinished(real, url);
                }
            });
        }, "web-engine").start();
    }

    @Implementation
    @Override
    protected String getTitle() {
        return title;
    }

    /** The scripts the app ran in the page, oldest first. */
    public List<String> getScripts() {
        return scripts;
    }

    private static String read(URLConnection connection) throws IOException {
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
                body.write(buffer, 0, n);
            }
            return new String(body.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
