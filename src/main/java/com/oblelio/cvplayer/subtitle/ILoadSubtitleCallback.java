package com.oblelio.cvplayer.subtitle;

import android.support.annotation.NonNull;

/**
 * 字幕加载结果
 */
public interface ILoadSubtitleCallback {

    /**
     * @param path    the key the subtitle was asked for
     * @param content the subtitle text (SRT)
     */
    void onLoadSuccess(@NonNull String path, @NonNull String content);

    void onLoadFail();
}
