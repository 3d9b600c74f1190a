package com.oblelio.cvplayer.interfaces;

import android.os.Bundle;
import android.support.annotation.FloatRange;
import android.support.annotation.NonNull;
import android.view.SurfaceHolder;

import com.oblelio.cvplayer.entity.CVPlayerInfo;

import java.util.List;

/**
 * Commands that the player views send to the player.
 */
public interface IPlayerViewActionGenerator {

    /**
     * 重新播放最近一次尝试播放的视频
     *
     * @param resetPosition true 时从头播放
     */
    void restart(boolean resetPosition);

    /**
     * @param data extras such as "useLocalFile", "enableMobileNet" and "seekAtStart"; may be null
     */
    void play(@NonNull String videoId, Bundle data);

    void pause();

    void stop();

    void resume();

    void seek(long position);

    void setDefinition(int definition);

    void setNetworkLine(int netWorkLine);

    void setPlaybackSpeed(@FloatRange(from = 0.5, to = 2.0) float speed);

    void onSurfaceHolderChange(SurfaceHolder surfaceHolder);

    void resetPlayInfoList(String chapterName, List<? extends CVPlayerInfo> cvPlayerInfoList);

    void setPlayerOption(int option, boolean enable);

    void onWindowFocusChange(boolean focus);

    @Deprecated
    void onAttachedToWindow();

    @Deprecated
    void onDetachedFromWindow();
}
