// Stand-in for the CC video SDK: signed GET requests to the video service. The service's stand-in
// speaks plain HTTP and is reached through the JVM's proxy setting, so an https address is asked
// for over http. getResult answers the body, or null when the request fails.
package com.bokecc.sdk.mobile.util;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class HttpUtil {
    private static final String TAG = "HttpUtil";
    /** The video service's play info of a video: its title, definitions and play addresses. */
    public static final String PLAY_INFO_URL = "http://p.bokecc.com/servlet/app/playinfo";
    private static final String SERVER_TIME_URL = "http://p.bokecc.com/servlet/getservertime";

    public enum HttpLogLevel {
        GENERAL,
        DETAIL
    }

    public static HttpLogLevel LOG_LEVEL = HttpLogLevel.GENERAL;

    private static long serverTime;

    private HttpUtil() {
    }

    /**
     * The service's time in seconds (the last one asked for when useCache is set), or 0 when the
     * service cannot be reached.
     */
    public static synchronized long getServerTime(boolean useCache) throws JSONException {
        if (serverTime == 0 || !useCache) {
            String answer = getResult(SERVER_TIME_URL, new HashMap<String, String>(), "", 0);
            serverTime = answer == null ? 0 : new JSONObject(answer).getLong("time");
        }
        return serverTime;
    }

    /** Asks the video service for the play info of a video; null when it cannot be reached. */
    public static String getPlayInfo(String videoId, String userId, String apiKey) {
        Map<String, String> params = new HashMap<>();
        params.put("videoid", videoId);
        params.put("userid", userId);
        return getResult(PLAY_INFO_URL, params, apiKey, System.currentTimeMillis() / 1000);
    }

    /**
     * GETs url with the params in name order, then time and a hash of the query keyed by apiKey.
     * Answers the body, or null on any failure.
     */
    public static String getResult(String url, Map<String, String> params, String apiKey, long time) {
        try {
            StringBuilder query = new StringBuilder();
            for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
                query.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8")).append('&');
            }
            query.append("time=").append(time);
            String fullUrl = url.replaceFirst("^https:", "http:") + "?" + query + "&hash=" + md5(query + "&salt=" + apiKey);
            if (LOG_LEVEL == HttpLogLevel.DETAIL) {
                Log.d(TAG, "GET " + fullUrl);
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(fullUrl).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            try {
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return null;
                }
                InputStream in = connection.getInputStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                in.close();
                return out.toString("UTF-8");
            } finally {
                connection.disconnect();
            }
        } catch (IOException | RuntimeException e) {
            if (LOG_LEVEL == HttpLogLevel.DETAIL) {
                Log.d(TAG, "request failed: " + url, e);
            }
            return null;
        }
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
