package com.oblelio.cvplayer.subtitle;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * 获取字幕文本
 */
public interface ISubtitleTextGetter {

    /**
     * Loads the subtitle of a video and hands its text to the callback. A url that cannot be
     * loaded may leave the callback uncalled.
     *
     * @param key      the video id
     * @param url      where the subtitle is downloaded from; null when the video has none
     */
    void getSubtitle(@NonNull String key, @Nullable String url, @NonNull ILoadSubtitleCallback callback);
}
