// Stand-in for the CC live SDK: the replay session (log in, then play the replay's video on the
// given player and its document on the DocView). The live service can't be reached here, so the
// login and the playback each end in a DWLiveException to their listener.
package com.bokecc.sdk.mobile.live.replay;

import android.content.Context;
import android.view.Surface;

import com.bokecc.sdk.mobile.live.Exception.DWLiveException;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayLoginInfo;
import com.bokecc.sdk.mobile.live.widget.DocView;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class DWLiveReplay {
    private static final String SERVICE_UNREACHABLE = "无法连接直播服务";

    private static DWLiveReplay instance;

    private DWLiveReplayLoginListener loginListener;
    private ReplayLoginInfo loginInfo;
    private DWLiveReplayListener replayListener;
    private Context context;
    private IjkMediaPlayer player;
    private DocView docView;

    private DWLiveReplay() {
    }

    public static synchronized DWLiveReplay getInstance() {
        if (instance == null) {
            instance = new DWLiveReplay();
        }
        return instance;
    }

    public void setLoginParams(DWLiveReplayLoginListener loginListener, ReplayLoginInfo loginInfo) {
        this.loginListener = loginListener;
        this.loginInfo = loginInfo;
    }

    /** The login needs the live service: the login listener hears that it can't be reached. */
    public void startLogin() {
        if (loginListener != null) {
            loginListener.onException(new DWLiveException(SERVICE_UNREACHABLE));
        }
    }

    public void setReplayParams(DWLiveReplayListener listener, Context context, IjkMediaPlayer player, DocView docView) {
        this.replayListener = listener;
        this.context = context;
        this.player = player;
        this.docView = docView;
    }

    /** Without a login there is no replay to play: the replay listener hears why. */
    public void start(Surface surface) {
        if (replayListener != null) {
            replayListener.onException(new DWLiveException(SERVICE_UNREACHABLE));
        }
    }

    public void stop() {
        if (player != null) {
            player.pause();
        }
    }

    /** Lets go of the listeners, the player and the views of the session. */
    public void onDestroy() {
        stop();
        loginListener = null;
        loginInfo = null;
        replayListener = null;
        context = null;
        player = null;
        docView = null;
    }
}
