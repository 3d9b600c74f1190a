/*
 * Dispatches each queued player event by its what code to a single IPlayerController call, taking
 * arguments from the message Bundle, or from msg.obj for the surface. It runs on the looper passed
 * in, so the controller is called on that thread. Codes outside the switch, 1010 among them, are
 * ignored. onDestroy clears the queue before destroying the controller, so events still waiting
 * are not delivered to the released player.
 */
package com.oblelio.cvplayer.event_receiver;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceHolder;

import com.oblelio.cvplayer.interfaces.IPlayerController;

/**
 * Turns the player events (1000..1011) of the state store into calls on the media player
 * controller.
 */
public class PlayerEventReceiver extends Handler {

    private final IPlayerController mPlayerController;

    public PlayerEventReceiver(IPlayerController playerController, Looper looper) {
        super(looper);
        this.mPlayerController = playerController;
    }

    @Override
    public void handleMessage(Message msg) {
        Bundle data = msg.getData();
        switch (msg.what) {
            case 1000:
                // Missing keys read as defaults: an absent position starts at 0 and an absent
                // videoId passes null.
                mPlayerController.playOnLine(data.getString("videoId"), data.getLong("position"), true);
                break;
            case 1001:
                mPlayerController.playOffLine(data.getString("videoId"), data.getString("fileFullName"),
                        data.getLong("position"), true);
                break;
            case 1002:
                mPlayerController.start();
                break;
            case 1003:
                mPlayerController.pause();
                break;
            case 1004:
                mPlayerController.stop();
                break;
            case 1005:
                mPlayerController.seek(data.getLong("position"));
                break;
            case 1006:
                // A null obj reaches the controller as null; any object that is not a
                // SurfaceHolder throws ClassCastException here.
                mPlayerController.setSurface((SurfaceHolder) msg.obj);
                break;
            case 1007:
                // Without a speed key the rate falls back to 1.0, normal speed.
                mPlayerController.setSpeed(data.getFloat("speed", 1.0f));
                break;
            case 1008:
                mPlayerController.setDefinition(data.getInt("definition"), data.getLong("position"));
                break;
            case 1009:
                mPlayerController.setNetworkLine(data.getInt("netLine"), data.getLong("position"));
                break;
            case 1011:
                mPlayerController.setOption(data.getInt("option"), data.getBoolean("enable"));
                break;
            default:
                break;
        }
    }

    /**
     * Drops the events still queued and releases the media player.
     */
    public void onDestroy() {
        removeCallbacksAndMessages(null);
        mPlayerController.destroy();
    }
}
