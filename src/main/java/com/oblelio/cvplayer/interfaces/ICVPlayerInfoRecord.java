package com.oblelio.cvplayer.interfaces;

/**
 * 一个视频的播放记录
 */
public interface ICVPlayerInfoRecord {

    /**
     * 播放位置，毫秒
     */
    long getCurrentPosition();

    /**
     * 视频时长，毫秒
     */
    long getDuration();

    /**
     * 看到过的最大位置，毫秒
     */
    long getMaxWatchPosition();

    /**
     * 是否看完
     */
    boolean isCompleted();
}
