package com.oblelio.cvplayer.event_receiver;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Turns the listener events of the state store into calls on the registered listeners, on the
 * main thread. The types passed to OnPlayInfoChangeListener are the event codes: 100 when a video
 * starts to open, 101 when playing it failed.
 */
public class PlayerListenerInfoEventReceiver extends Handler {

    private final PlayerListenerInfo mPlayerListenerInfo;
    /**
     * The last video that opened or reported progress. Resume events carry no video id, so they
     * name this one.
     */
    private String mCurrentVideoId;
    private long mCurrentPosition;

    public PlayerListenerInfoEventReceiver(PlayerListenerInfo playerListenerInfo) {
        super(Looper.getMainLooper());
        this.mPlayerListenerInfo = playerListenerInfo;
    }

    @Override
    public void handleMessage(Message msg) {
        Bundle data = msg.getData();
        switch (msg.what) {
            case 100:
                mCurrentVideoId = data.getString("videoId");
                mCurrentPosition = data.getLong("position");
                mPlayerListenerInfo.notifyPlayInfoChange(msg.what, mCurrentVideoId);
                mPlayerListenerInfo.notifyStartPlay(mCurrentVideoId, mCurrentPosition);
                break;
            case 101:
                mPlayerListenerInfo.notifyPlayInfoChange(msg.what, data.getString("videoId"));
                break;
            case 103:
                mPlayerListenerInfo.notifyPause(data.getString("videoId", mCurrentVideoId));
                break;
            case 104:
                mPlayerListenerInfo.notifyStartPlay(data.getString("videoId", mCurrentVideoId),
                        data.getLong("position", mCurrentPosition));
                break;
            case 106:
                mCurrentVideoId = data.getString("videoId");
                mCurrentPosition = data.getLong("position");
                mPlayerListenerInfo.notifyProgressChange(mCurrentVideoId, mCurrentPosition, data.getLong("duration"));
                break;
            case 107:
                mPlayerListenerInfo.notifyComplete(data.getString("videoId", mCurrentVideoId), data.getString("message"));
                break;
            default:
                break;
        }
    }
}
