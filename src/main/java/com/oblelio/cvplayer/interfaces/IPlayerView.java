/*
 * The display side of the player. PlayerViewEventReceiver calls its on... methods on the main
 * thread as state changes, always calling onBeforePlayViewEvent first. The view also hands out its
 * surface, which the receiver uses for keep-screen-on, and takes part in focus hand-over: the view
 * losing focus returns a state from onPlayerFocusWillLose, and the view gaining focus gets it in
 * onPlayerFocusWillGain.
 */
package com.oblelio.cvplayer.interfaces;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.SurfaceHolder;
import android.view.View;

import com.oblelio.cvplayer.CVErrorCode;
import com.oblelio.cvplayer.entity.CVPlayerInfo;
import com.oblelio.cvplayer.playerview.AbstractPlayerView;
import com.oblelio.cvplayer.view.AbstractCVFunctionLayout;

import java.util.Map;

/**
 * 播放器的显示部分，接收播放状态的变化
 */
public interface IPlayerView {

    /**
     * 显示一条提示，actionTitle 不为null时显示一个可点击的动作
     */
    void onShowToast(@NonNull String message, @Nullable String actionTitle, @Nullable View.OnClickListener action);

    /**
     * 开始打开一个视频，bundle 中的 "isLocalPlay" 表示是否本地播放
     */
    void onShowVideoOpening(Bundle bundle, CVPlayerInfo videoInfo);

    void onShowPause();

    /**
     * PlayerViewEventReceiver always passes 0.
     */
    void onShowLoading(int showLoadingType);

    void onHideLoading();

    /**
     * The bundle also carries the error code under "cvErrorCode".
     */
    void onShowError(CVErrorCode error, Bundle bundle);

    /**
     * 播放完成
     *
     * @param videoInfo 下一个要播放的视频，没有时为null
     */
    void onShowComplete(@Nullable CVPlayerInfo videoInfo);

    /**
     * 开始播放
     *
     * @param definitionMap 清晰度描述到清晰度的对应，可以为null
     */
    void onShowStartPlay(long duration, int definition, @Nullable Map<String, Integer> definitionMap);

    /**
     * 提示正在使用移动网络
     */
    void onShowNoticeMobileNetPlay(String videoId, long fileLength);

    /**
     * Shows the bitmap as the cover of the video.
     */
    void onSetCoverImage(Bitmap bits);

    void onShowNetWorkUnable(String videoId);

    void onShowFunctionLayout(AbstractCVFunctionLayout.FunctionViewState functionViewState);

    /**
     * 试听结束
     */
    void onShowAuditionFinish();

    /**
     * Called for each progress event, with the position and the duration as the store sent them.
     */
    void onPlayProgressUpdating(long position, long duration);

    /**
     * @param percent 已缓冲的百分比(0~100)
     */
    void onBufferingUpdate(float percent);

    void onVideoSizeChange(int width, int height);

    /**
     * When this is null, the receiver leaves keep-screen-on unchanged.
     */
    @Nullable
    SurfaceHolder getSurfaceHolder();

    @Nullable
    SurfaceTexture getSurfaceTexture();

    /**
     * 每个显示事件处理之前调用
     */
    void onBeforePlayViewEvent(Message message);

    /**
     * Called when the first video frame is rendered.
     */
    void onVideoStartRender();

    /**
     * Null clears the subtitle line.
     */
    void onRenderSubtitle(@Nullable String subtitleText);

    void onSubtitleConfigChange(boolean isShown);

    /**
     * 播放器界面焦点变化
     */
    void onPlayerFocusChange(boolean isFocus);

    /**
     * Tells which of the player views holds the focus now.
     */
    boolean isPlayerFocused();

    /**
     * 即将失去焦点，返回需要交给下一个界面的状态
     */
    @Nullable
    AbstractPlayerView.PlayerViewState onPlayerFocusWillLose();

    /**
     * 即将获得焦点，恢复上一个界面的状态
     */
    void onPlayerFocusWillGain(@NonNull AbstractPlayerView.PlayerViewState playerViewState);
}
