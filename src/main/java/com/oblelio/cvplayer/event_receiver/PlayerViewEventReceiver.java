/*
 * Runs on the main thread and turns each view event from the state store into one call on the
 * player view, picking the call by the message code. The code is read from msg.what, extra values
 * from the message bundle, and the video from msg.obj or from a parcelable. Every message first
 * goes to onBeforePlayViewEvent, including codes that no case handles.
 */
package com.oblelio.cvplayer.event_receiver;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceHolder;

import com.oblelio.cvplayer.CVErrorCode;
import com.oblelio.cvplayer.entity.CVPlayerInfo;
import com.oblelio.cvplayer.interfaces.IPlayerView;

import java.util.Map;

/**
 * Turns the view events (1..20) of the state store into calls on the player view, on the main
 * thread.
 */
public class PlayerViewEventReceiver extends Handler {

    /**
     * Only receives calls, and only on the main thread, so view code needs no locking for them.
     */
    private final IPlayerView mPlayerView;

    public PlayerViewEventReceiver(IPlayerView playerView) {
        // Binding to the main looper lets the store send from any thread while the view is touched
        // only on the UI thread.
        super(Looper.getMainLooper());
        this.mPlayerView = playerView;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void handleMessage(Message msg) {
        Bundle data = msg.getData();
        // Runs before the switch, so the view sees even the codes the switch ignores.
        mPlayerView.onBeforePlayViewEvent(msg);
        switch (msg.what) {
            case 1:
                // The store must put a CVPlayerInfo in obj for this code, because the cast is
                // unchecked.
                mPlayerView.onShowVideoOpening(data, (CVPlayerInfo) msg.obj);
                break;
            case 2:
                // The whole bundle goes along, so the view can read any extra value besides
                // "cvErrorCode".
                mPlayerView.onShowError((CVErrorCode) data.getSerializable("cvErrorCode"), data);
                break;
            case 3:
                // The "" default keeps the @NonNull message non-null; no action button is offered.
                mPlayerView.onShowToast(data.getString("message", ""), null, null);
                break;
            case 4:
                // getLong and getInt return 0 for a missing key; the map stays null when absent,
                // which onShowStartPlay allows.
                mPlayerView.onShowStartPlay(data.getLong("duration"), data.getInt("definitionCode"),
                        (Map<String, Integer>) data.getSerializable("definitionsMap"));
                break;
            case 5:
                mPlayerView.onShowPause();
                break;
            case 6:
                // Loading type 0 is the only type this receiver ever sends.
                mPlayerView.onShowLoading(0);
                break;
            case 7:
                mPlayerView.onHideLoading();
                break;
            case 8:
                // A null parcelable means no next video.
                mPlayerView.onShowComplete((CVPlayerInfo) data.getParcelable("nextPlayInfo"));
                break;
            case 9: {
                // The store puts the requested video in obj; its file length is shown to the user.
                long fileLength = msg.obj instanceof CVPlayerInfo ? ((CVPlayerInfo) msg.obj).getFileLength() : 0;
                mPlayerView.onShowNoticeMobileNetPlay(data.getString("videoId"), fileLength);
            }
            break;
            case 10:
                mPlayerView.onShowNetWorkUnable(data.getString("videoId"));
                break;
            case 11:
                mPlayerView.onVideoSizeChange(data.getInt("width"), data.getInt("height"));
                break;
            case 12:
                mPlayerView.onPlayProgressUpdating(data.getLong("position"), data.getLong("duration"));
                break;
            case 13:
                // The key is spelled "precent" and must match the sender exactly, or the percent
                // reads as 0.
                mPlayerView.onBufferingUpdate(data.getFloat("precent"));
                break;
            case 14: {
                // Keeps the screen on while playing; pause and error send it without the flag.
                SurfaceHolder surfaceHolder = mPlayerView.getSurfaceHolder();
                if (surfaceHolder != null) {
                    surfaceHolder.setKeepScreenOn(data.getBoolean("keepScreenOn", false));
                }
            }
            break;
            case 16:
                mPlayerView.onVideoStartRender();
                break;
            case 18:
                mPlayerView.onRenderSubtitle(data.getString("content"));
                break;
            case 19:
                mPlayerView.onSubtitleConfigChange(data.getBoolean("enable"));
                break;
            case 20:
                mPlayerView.onShowAuditionFinish();
                break;
            // Codes 15, 17 and any above 20 fall through here and do nothing.
            default:
                break;
        }
    }
}
