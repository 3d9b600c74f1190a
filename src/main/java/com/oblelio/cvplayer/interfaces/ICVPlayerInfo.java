/*
 * Describes one video of the play list, given by the caller: its title, ids, user role, audition
 * limit, extra data and subtitle source.
 */
package com.oblelio.cvplayer.interfaces;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * 播放列表中一个视频的描述，由调用者提供
 */
public interface ICVPlayerInfo {

    String getTitle();

    String getVideoId();

    /**
     * 清晰度参考Id，播放记录按它和videoId保存
     */
    @NonNull
    String getLevelLowId();

    /**
     * 用户角色类型：-1 不可播放，1 试听
     */
    int getRoleType();

    /**
     * 试听时最大可以观看到的位置，毫秒
     */
    long getLimitWatchPosition();

    /**
     * 调用者额外保存的内容，可以为null
     */
    @Nullable
    Bundle getData();

    /**
     * Null when the video has no subtitle.
     */
    @Nullable
    String getSubtitleDownloadUrl();
}
