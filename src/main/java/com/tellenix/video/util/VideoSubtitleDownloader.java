package com.tellenix.video.util;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.tellenix.contract.AppComponent;
import com.tellenix.contract.bokecc.AbsInfoDownloader;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * 下载视频的字幕文本，结果按视频缓存七天
 */
public class VideoSubtitleDownloader extends AbsInfoDownloader<String, String> {

    private static volatile VideoSubtitleDownloader sInstance;

    private VideoSubtitleDownloader(Context context, OkHttpClient okHttpClient) {
        super(context, new File(context.getCacheDir(), "subtitle"), okHttpClient, TimeUnit.DAYS.toMillis(7));
    }

    public static VideoSubtitleDownloader getInstance(Context context) {
        if (sInstance == null) {
            synchronized (VideoSubtitleDownloader.class) {
                if (sInstance == null) {
                    sInstance = new VideoSubtitleDownloader(context.getApplicationContext(),
                            AppComponent.obtain(context).getOkHttpClient());
                }
            }
        }
        return sInstance;
    }

    /**
     * Loads the subtitle of a video. A newer load for the same key cancels the older one.
     *
     * @param key the video id, also the cache key
     * @param url where the subtitle file is
     */
    public void loadSubtitle(@NonNull String key, @NonNull String url, @NonNull final Listener listener) {
        load(null, key, url, new AbsInfoDownloader.Listener<String>() {
            @Override
            public void onComplete(String content, String cacheId) {
                listener.onComplete(cacheId, content);
            }

            @Override
            public void onCancel(String cacheId) {
                listener.onCancel(cacheId);
            }

            @Override
            public void onFail(String cacheId) {
                listener.onFail(cacheId);
            }
        });
    }

    @Override
    protected Request getRequest(Context context, String cacheId, String url) {
        return new Request.Builder().url(url).build();
    }

    /**
     * An empty file counts as a failure.
     */
    @Override
    protected String parseResult(String result) throws Exception {
        return TextUtils.isEmpty(result) ? null : result;
    }

    /**
     * 字幕的回调，在主线程调用
     */
    public interface Listener {

        /**
         * @param key     the key the subtitle was loaded for
         * @param content the subtitle text
         */
        void onComplete(String key, String content);

        void onCancel(String key);

        void onFail(String key);
    }
}
