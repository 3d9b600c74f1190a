/*
 * Lists the states a view must show, from the mobile network notice and login progress through
 * errors, loading, playing and completion.
 */
package tellenix.bokecc.livereplay;

/**
 * 登录、加载、出错和播放完成等状态的显示
 */
public interface PlayStateDisplay {

    void onShowNoticeMobileNet();

    void onShowLogging(String text);

    void onShowLoginError(String errorMessage);

    void onShowPlayingError(String errorMessage);

    void onShowLoading();

    void onShowPlaying();

    void onShowComplete();
}
