/*
 * Wraps the app's shared OkHttpClient in a process-wide singleton and runs synchronous requests on
 * the calling thread. GET fetches go through fetchString, which builds a request for one of three
 * cache policies; NetFirst falls back to the cache when the call throws, and CacheFirst falls back
 * to the network when the cached attempt fails. fetchWithCallback and refreshWithCallback report
 * that string to a ResultCallback. The POST helpers return the body as a string or null on
 * failure, except postXml, which throws. Cache entries are read and removed by reflection on
 * okhttp3.Cache's non-public methods.
 */
package com.tellenix.util;

import android.content.Context;
import android.text.TextUtils;

import com.tellenix.contract.AppComponent;

import java.io.IOException;
import java.lang.reflect.Method;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.commons.lang3.Validate;

public class NetUtil {
    private static final String TAG = "NetUtil";

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile NetUtil instance;
    private static final MediaType XML_MEDIA_TYPE = MediaType.parse("application/xml; charset=utf-8");
    private final OkHttpClient client;

    private NetUtil(Context context) {
        Validate.notNull(context);
        // Takes the client from AppComponent, so its cache, if any, is the one the reflection
        // helpers touch.
        this.client = AppComponent.obtain(context).getOkHttpClient();
    }

    /**
     * 获取能够在后台执行的OkHttpClient，更多操作参见{@link Call#enqueue(okhttp3.Callback)}
     */
    public OkHttpClient getClient() {
        return client;
    }

    /**
     * The context is used only on the first call; later calls return the existing instance.
     */
    public static NetUtil getInstance(Context context) {

        if (instance == null) {
            synchronized (NetUtil.class) {
                if (instance == null) {
                    instance = new NetUtil(context);
                }
            }
        }
        return instance;
    }

    @Deprecated
    public static NetUtil getDefaultInstance() {
        return getInstance(AppComponent.getInstance().getContext());
    }

    /**
     * Blocks until the call completes and throws IOException on failure; the caller owns the
     * returned Response and must read or close its body.
     */
    public Response execute2(Request request) throws IOException {
        return client.newCall(request).execute();
    }

    /**
     * NetFirst sends a plain request under normal HTTP caching, CacheFirst forces the cache, and
     * NetOnly forces the network.
     */
    public enum CacheType {
        NetFirst, CacheFirst, NetOnly
    }

    private Request buildRequest(CacheType cacheType, String url) {

        Request request = null;

        switch (cacheType) {

            case NetFirst:
                request = new Request.Builder().url(url).build();
                break;

            case CacheFirst:
                request = new Request.Builder().url(url)
                        .cacheControl(CacheControl.FORCE_CACHE).build();
                break;

            case NetOnly:
                request = new Request.Builder().url(url)
                        .cacheControl(CacheControl.FORCE_NETWORK).build();
                break;
        }

        return request;
    }

    /**
     * Returns null when the lookup fails for any reason, including a client built without a cache,
     * since the null cache then fails on getClass and the exception is only logged.
     */
    private Response getCachedResponse(Request request) {

        Response response = null;

        Cache cache = client.cache();
        try {
            Method m = cache.getClass().getDeclaredMethod("get", Request.class);
            m.setAccessible(true);
            response = (Response) m.invoke(cache, request);

        } catch (Exception e) {
            LogUtil.logException(NetUtil.class, e);
        }

        return response;
    }

    /**
     * Drops the cached entry for the request built from url; any failure, such as a client without
     * a cache, is logged and not thrown.
     */
    public void removeCache(CacheType cacheType, String url) {

        try {
            Request request = buildRequest(cacheType, url);

            Cache cache = client.cache();
            Method m = cache.getClass().getDeclaredMethod("remove", Request.class);
            m.setAccessible(true);
            m.invoke(cache, request);

        } catch (Exception e) {
            LogUtil.logException(NetUtil.class, e);
        }
    }

    /**
     * Runs on the calling thread; a null or empty result, whatever its cause, is reported as
     * onError(404), and exceptions thrown by the callback itself are caught and printed.
     */
    public void fetchWithCallback(CacheType cacheType, String url, ResultCallback callback) {

        String result = fetchString(cacheType, url);

        try {
            if (!TextUtils.isEmpty(result)) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            } else {
                if (callback != null) {
                    callback.onError(404);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void refreshWithCallback(CacheType cacheType, String url, ResultCallback callback) {

        // Removing first makes CacheFirst miss the cache and go to the network: the cached page is
        // dropped, the forced-cache call then gets an unsuccessful answer, and the fallback
        // fetches a fresh copy.
        removeCache(cacheType, url);
        fetchWithCallback(cacheType, url, callback);
    }

    /**
     * Returns the body of the first successful response, or null when every attempt fails.
     */
    public String fetchString(CacheType cacheType, String url) {

        String result = null;

        Request request = buildRequest(cacheType, url);

        if (cacheType == CacheType.NetFirst) {

            Response response = null;
            try {
                response = execute2(request);
                if (response.isSuccessful()) {
                    result = response.body().string();
                } else {
                    response.body().close();
                }

            } catch (Exception e) {
                LogUtil.logException(NetUtil.class, e);
            } finally {
                // Only a thrown exception leaves response null, so the cached copy is read after a
                // network failure but not after an unsuccessful status, which yields null.
                if (response == null) {

                    Response cachedResponse = getCachedResponse(request);
                    if (cachedResponse != null) {
                        try {
                            result = cachedResponse.body().string();
                        } catch (Exception e) {
                            LogUtil.logError(this.getClass().getSimpleName(), e);
                        }
                    }
                }
            }

        } else if (cacheType == CacheType.CacheFirst) {

            Response response = null;

            try {
                response = execute2(request);
                if (response.isSuccessful()) {
                    result = response.body().string();
                } else {
                    // Closing the body releases the connection held by a response that is not
                    // read.
                    response.body().close();
                }
            } catch (Exception e) {
                LogUtil.logException(NetUtil.class, e);
            } finally {
                // Retries over the network when the forced-cache call threw or was unsuccessful,
                // such as the 504 answer to a cache miss.
                if (response == null || !response.isSuccessful()) {
                    //获取失败换一个方式发送请求
                    Request newRequest = buildRequest(CacheType.NetFirst, url);
                    try {
                        Response readResonse = execute2(newRequest);
                        if (readResonse.isSuccessful()) {
                            result = readResonse.body().string();
                        }
                    } catch (Exception e) {
                        LogUtil.logException(NetUtil.class, e);
                    }
                }
            }

        } else {
            // NetOnly has no fallback: any failure returns null.
            try {
                Response response = execute2(request);
                if (response.isSuccessful()) {
                    result = response.body().string();
                } else {
                    response.body().close();
                }
            } catch (Exception e) {
                LogUtil.logException(NetUtil.class, e);
            }
        }

        return result;
    }

    public String postForm(String url, FormBody.Builder builder) {
        return postBody(url, builder.build());
    }

    /**
     * Returns null on a non-2xx status or on any exception, which is logged.
     */
    public String postBody(String url, RequestBody formBody) {
        String reult = null;
        try {
            Request request = new Request.Builder().post(formBody).url(url).build();
            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                reult = response.body().string();
            } else {
                response.body().close();
            }

        } catch (Exception e) {
            LogUtil.logException(NetUtil.class, e);
        }

        return reult;
    }

    public String postJson(String url, RequestBody body) {
        String result = null;

        try {
            Request request = new Request.Builder()
                    .addHeader("Accept-Encoding", "application/json; charset=utf-8")
                    .post(body)
                    .url(url)
                    .build();
            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                result = response.body().string();
            } else {
                response.body().close();
            }
        } catch (Exception e) {
            LogUtil.logException(NetUtil.class, e);
        }

        return result;
    }

    /**
     * Unlike the other POST helpers, this returns the body for any status, not only 2xx, and
     * throws IOException instead of returning null.
     */
    public String postXml(String url, String xml) throws IOException {
        RequestBody requestBody = RequestBody.create(XML_MEDIA_TYPE, xml);
        Request request = new Request.Builder()
                .url(url)
                .post(requestBody).build();
        Call call = client.newCall(request);
        Response response = call.execute();
        return response.body().string();
    }


    /**
     * onError receives 404 from fetchWithCallback for every failure.
     */
    public interface ResultCallback {
        void onSuccess(String str);

        void onError(int errorCode);
    }
}
