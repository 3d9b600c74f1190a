// Stand-in for the CC video SDK: signed GET requests to the video service. The service's clock
// cannot be had, so getServerTime answers 0; getResult really sends the request (and answers null
// when it fails).
package com.bokecc.sdk.mobile.util;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

public class HttpUtil {
    private static final String TAG = "HttpUtil";

    public enum HttpLogLevel {
        GENERAL,
        DETAIL
    }

    public static HttpLogLevel LOG_LEVEL = HttpLogLevel.GENERAL;

    private HttpUtil() {
    }

    /**
     * The service's time in seconds, or 0 when it cannot be had (always, here). The SDK reads the
     * time from a JSON answer, hence the checked exception its callers catch.
     */
    public static long getServerTime(boolean useCache) throws org.json.JSONException {
        return 0;
    }

    /**
     * GETs url with the params in name order, then time and a hash of the query keyed by apiKey.
     * Answers the body, or null on any failure.
     */
    public static String getResult(String url, Map<String, String> params, String apiKey, long time) {
        try {
            StringBuilder query = new StringBuilder();
            for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
                if (query.length() > 0) {
                    query.append('&');
                }
                query.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            }
            String hash = md5(query + "&time=" + time + "&salt=" + apiKey);
            String fullUrl = url + "?" + query + "&time=" + time + "&hash=" + hash;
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
