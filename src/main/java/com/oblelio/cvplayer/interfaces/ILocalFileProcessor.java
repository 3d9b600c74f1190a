package com.oblelio.cvplayer.interfaces;

import android.support.annotation.Nullable;

/**
 * 本地（已下载）视频文件的查找与加解密
 */
public interface ILocalFileProcessor {

    /**
     * @return 本地视频文件的路径，没有下载时返回null
     */
    @Nullable
    String getLocalVideoFilePath(String videoId);

    /**
     * 加密本地视频文件
     *
     * @return 是否成功
     */
    boolean doEncodeLocalVideoFile(String videoId);

    /**
     * 解密本地视频文件，解密后才能播放
     *
     * @return 是否成功
     */
    boolean doDecodeLocalVideoFile(String videoId);
}
