/*
 * Drives the media player: opening a video online or from a local file, changing the surface,
 * transport controls, definition, line, speed and options, and releasing it.
 */
package com.oblelio.cvplayer.interfaces;

import android.support.annotation.FloatRange;
import android.view.SurfaceHolder;

/**
 * 控制媒体播放器
 */
public interface IPlayerController {

    /**
     * 在线播放
     *
     * @param position 开始播放的位置，小于等于0时从头播放
     */
    void playOnLine(String videoId, long position, boolean hasAudioFocus);

    /**
     * 播放本地文件
     */
    void playOffLine(String videoId, String localPath, long position, boolean hasAudioFocus);

    /**
     * 显示的surface发生了变化
     */
    void setSurface(SurfaceHolder surfaceHolder);

    /**
     * Resumes or starts playback of the video already opened by playOnLine or playOffLine.
     */
    void start();

    void pause();

    void stop();

    void seek(long position);

    /**
     * 切换清晰度，从position继续播放
     */
    void setDefinition(int definition, long position);

    /**
     * 切换线路，从position继续播放
     */
    void setNetworkLine(int netWorkLine, long position);

    /**
     * Allows 0.5 to 2.0, the same range as the choices in the speed popup.
     */
    void setSpeed(@FloatRange(from = 0.5, to = 2.0) float speed);

    /**
     * Switches one player option, picked by code, on or off.
     */
    void setOption(int option, boolean enable);

    /**
     * 释放播放器
     */
    void destroy();
}
