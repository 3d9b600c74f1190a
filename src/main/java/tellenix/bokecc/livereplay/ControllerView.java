package tellenix.bokecc.livereplay;

import android.support.annotation.IntRange;

/**
 * 回放的播放控制面板
 */
public interface ControllerView {

    void updateProgress(long position, long duration);

    void setVideoSwitchVisible(boolean showVideoButton);

    void setPptSwitchVisible(boolean showPptButton);

    /**
     * @param vertical 按钮显示为“全屏”（竖屏时）还是“退出全屏”
     */
    void setFullScreenState(boolean vertical);

    void setPlayerEnabled(boolean enabled);

    void setTitle(String title);

    /**
     * @param lock true while the video is shown
     */
    void setVideoSwitchLocked(boolean lock);

    /**
     * @param lock true while the document is shown
     */
    void setPptSwitchLocked(boolean lock);

    void setPlayingState(boolean playing);

    void setSpeed(float speed);

    /**
     * 显示或隐藏控制面板
     */
    void togglePanel();

    /**
     * 控制面板上的操作
     */
    interface ControllerListener {

        void onPlayPauseClick();

        void onBackClick();

        void onSeekTo(@IntRange(from = 0, to = 100) int progressPercent);

        /**
         * 打开或关闭视频
         */
        void onVideoSwitchClick();

        /**
         * 交换视频和文档的位置
         */
        void onPptSwitchClick();

        /**
         * 打开或关闭文档
         */
        void onDocSwitchClick();

        void onSpeedChange(float speed);

        void onFullScreenClick();
    }
}
