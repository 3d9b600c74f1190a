/*
 * Wraps the replay SDK object in the order the page uses it: login parameters with their listener,
 * then the login itself, then the playback parameters after a successful login, then start with a
 * surface, and finally stop and onDestroy. Every method forwards its arguments unchanged and
 * returns nothing, so results reach the caller only through the listeners it passed in.
 */
package tellenix.bokecc.livereplay;

import android.content.Context;
import android.view.Surface;

import com.bokecc.sdk.mobile.live.replay.DWLiveReplay;
import com.bokecc.sdk.mobile.live.replay.DWLiveReplayListener;
import com.bokecc.sdk.mobile.live.replay.DWLiveReplayLoginListener;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayLoginInfo;
import com.bokecc.sdk.mobile.live.widget.DocView;

/**
 * 直播回放的登录和播放，交给回放SDK完成
 */
class ReplayManager {

    private final DWLiveReplay liveReplay = DWLiveReplay.getInstance();

    void setLoginParams(DWLiveReplayLoginListener loginListener, ReplayLoginInfo loginInfo) {
        liveReplay.setLoginParams(loginListener, loginInfo);
    }

    /**
     * 登录，结果通过登录参数中的监听器返回
     */
    void startLogin() {
        liveReplay.startLogin();
    }

    /**
     * 登录成功后设置播放参数：回放的消息交给listener，视频由player播放，文档显示在docView中
     */
    void setReplayParams(DWLiveReplayListener listener, Context context, ReplayPlayer player, DocView docView) {
        liveReplay.setReplayParams(listener, context, player, docView);
    }

    /**
     * 开始播放，视频显示在surface上
     */
    void start(Surface surface) {
        liveReplay.start(surface);
    }

    void stop() {
        liveReplay.stop();
    }

    void onDestroy() {
        liveReplay.onDestroy();
    }
}
