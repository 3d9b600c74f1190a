/*
 * Fetches video info through the AbsInfoDownloader base, which this class supplies with a signed
 * request and a parser, with results cached on disk for a day. Callers share a single instance;
 * each load wraps its listener in a DetachableListener recorded in mPendingListeners, and a
 * callback removes its wrapper from that set. shutdown detaches every recorded wrapper, so results
 * still arriving are dropped, but it does not cancel the loads themselves.
 */
package com.tellenix.video.util;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.tellenix.contract.AppComponent;
import com.tellenix.contract.IAppStaticConfig;
import com.tellenix.contract.bokecc.AbsInfoDownloader;
import com.tellenix.video.model.CCVideoBean;
import com.tellenix.video.spark.Md5Encrypt;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * 获取视频信息（标题、时长、各清晰度的文件大小）。结果缓存一天
 */
public class VideoInfoDownloader extends AbsInfoDownloader<String, CCVideoBean> {

    /**
     * 视频信息接口
     */
    static final String VIDEO_INFO_URL = "http://spark.bokecc.com/api/video/v3";

    private static volatile VideoInfoDownloader sInstance;

    private final String mUserId;
    private final String mApiKey;
    /**
     * The listeners of the loads not finished yet; shutdown detaches them.
     */
    private final Set<DetachableListener> mPendingListeners =
            Collections.newSetFromMap(new ConcurrentHashMap<DetachableListener, Boolean>());

    private VideoInfoDownloader(Context context, IAppStaticConfig config, OkHttpClient okHttpClient) {
        // Cache files go to "video_info" under the cache directory, and the lifetime passed is one
        // day, 86,400,000 ms.
        super(context, new File(context.getCacheDir(), "video_info"), okHttpClient, TimeUnit.DAYS.toMillis(1));
        // The userid query parameter carries the configured play API key, and the configured
        // secret becomes the hash salt in getRequest.
        mUserId = config.getBokeccPlayApiKey();
        mApiKey = config.getBokeccPlayApiSecret();
    }

    /**
     * Double-checked locking on the volatile field; the first caller's AppComponent supplies the
     * config and the OkHttpClient.
     */
    public static VideoInfoDownloader getInstance(Context context) {
        if (sInstance == null) {
            synchronized (VideoInfoDownloader.class) {
                if (sInstance == null) {
                    AppComponent appComponent = AppComponent.obtain(context);
                    sInstance = new VideoInfoDownloader(context.getApplicationContext(),
                            appComponent.getAppStaticConfig(), appComponent.getOkHttpClient());
                }
            }
        }
        return sInstance;
    }

    /**
     * Loads the info of a video for a view. A newer load for the same view cancels the older one.
     */
    public void load(@Nullable View view, @NonNull String videoId, @NonNull Listener listener) {
        // Recorded before the load starts, so a shutdown that runs while the request is in flight
        // still detaches it.
        DetachableListener detachableListener = new DetachableListener(listener);
        mPendingListeners.add(detachableListener);
        // The video id is both the cache id and the request argument that getRequest receives.
        load(view, videoId, videoId, detachableListener);
    }

    /**
     * Stops delivering the results of the loads started so far, for example when their page is
     * destroyed. Later loads are delivered again.
     */
    public void shutdown() {
        // The set is backed by a ConcurrentHashMap, so callbacks removing wrappers during this
        // loop do not break the iteration.
        for (DetachableListener listener : mPendingListeners) {
            listener.detach();
        }
        mPendingListeners.clear();
    }

    @Override
    protected Request getRequest(Context context, String cacheId, String videoId) {
        // A TreeMap keeps the keys sorted, which hashedQueryString relies on: the query is always
        // format, userid, videoid in that order.
        Map<String, String> params = new TreeMap<>();
        params.put("videoid", videoId);
        params.put("userid", mUserId);
        params.put("format", "json");
        return new Request.Builder().url(VIDEO_INFO_URL + "?" + hashedQueryString(params, mApiKey)).build();
    }

    @Override
    protected CCVideoBean parseResult(String result) throws Exception {
        return CCVideoBean.objectFromData(result);
    }

    /**
     * The sorted query string, then time (seconds) and hash, where hash is the lower case MD5 of
     * "query&time=...&salt=apiKey".
     */
    static String hashedQueryString(Map<String, String> sortedParams, String apiKey) {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> entry : sortedParams.entrySet()) {
            // A null value leaves the pair out of both the query and the hash; for example a null
            // userid gives "format=json&videoid=V".
            if (entry.getValue() == null) {
                continue;
            }
            if (query.length() > 0) {
                query.append('&');
            }
            // Values are URL-encoded before hashing, so the hash covers the encoded form; keys are
            // used as they are.
            query.append(entry.getKey()).append('=').append(encode(entry.getValue()));
        }
        // Seconds since 1970; the same value goes into the hashed text and the returned query.
        long time = System.currentTimeMillis() / 1000;
        // With query "format=json&userid=U&videoid=V", time t and key K, the hashed text is
        // "format=json&userid=U&videoid=V&time=t&salt=K".
        String hash = Md5Encrypt.md5(String.format(Locale.US, "%s&time=%d&salt=%s", query, time, apiKey));
        // The result is "format=json&userid=U&videoid=V&time=t&hash=h": the salt itself is never
        // sent, and a null MD5 result gives an empty hash.
        return String.format(Locale.US, "%s&time=%d&hash=%s", query, time, hash == null ? "" : hash.toLowerCase(Locale.US));
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not reached in practice.
            throw new IllegalStateException(e);
        }
    }

    /**
     * 视频信息的回调，在主线程调用
     */
    public interface Listener extends AbsInfoDownloader.Listener<CCVideoBean> {
    }

    /**
     * An inner class, so each callback can remove itself from the owning downloader's set.
     */
    private final class DetachableListener implements AbsInfoDownloader.Listener<CCVideoBean> {
        /**
         * Volatile so a detach on another thread is seen by the thread delivering the result.
         */
        private volatile Listener listener;

        DetachableListener(Listener listener) {
            this.listener = listener;
        }

        void detach() {
            listener = null;
        }

        @Override
        public void onComplete(CCVideoBean data, String cacheId) {
            // Removing first keeps the set limited to loads whose result has not arrived yet.
            mPendingListeners.remove(this);
            // The field is read once into a local, so a detach between the null check and the call
            // cannot lead to a call on null.
            Listener target = listener;
            if (target != null) {
                target.onComplete(data, cacheId);
            }
        }

        @Override
        public void onCancel(String cacheId) {
            mPendingListeners.remove(this);
            Listener target = listener;
            if (target != null) {
                target.onCancel(cacheId);
            }
        }

        @Override
        public void onFail(String cacheId) {
            mPendingListeners.remove(this);
            Listener target = listener;
            if (target != null) {
                target.onFail(cacheId);
            }
        }
    }
}
