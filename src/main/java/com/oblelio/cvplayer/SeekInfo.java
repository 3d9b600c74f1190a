package com.oblelio.cvplayer;

/**
 * A seek in progress, all values in milliseconds.
 */
public class SeekInfo {

    /**
     * 视频时长
     */
    public long duration;

    /**
     * 开始拖动时的播放位置
     */
    public long currentPosition;

    /**
     * 拖动到的位置
     */
    public long seekingPosition;
}
