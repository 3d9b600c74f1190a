/*
 * Adds a click listener to the state callbacks, through which the view reports three button
 * actions: retry the login, retry playback, or replay.
 */
package tellenix.bokecc.livereplay;

/**
 * 显示登录、加载、出错和播放完成等状态
 */
public interface StateView extends PlayStateDisplay {

    void setStateViewClickListener(StateViewClickListener stateViewClickListener);

    interface StateViewClickListener {

        /**
         * 重新登录（登录失败或使用移动网络时）
         */
        void onRetryLoadClick();

        /**
         * 播放出错后重试
         */
        void onRetryPlayClick();

        /**
         * 播放完成后重新播放
         */
        void onReloadClick();
    }
}
