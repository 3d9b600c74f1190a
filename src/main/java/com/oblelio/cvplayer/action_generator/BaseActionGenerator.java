package com.oblelio.cvplayer.action_generator;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;

/**
 * Base of the action generators: each action is one message with a what code, posted to the
 * handler given at construction.
 */
public class BaseActionGenerator {

    private final Handler mHandler;

    public BaseActionGenerator(Handler handler) {
        this.mHandler = handler;
    }

    /**
     * The callback fills the message before it is posted; a null callback posts the bare code.
     */
    protected void sendMessage(int what, @Nullable MessageCallback callback) {
        Message message = mHandler.obtainMessage(what);
        if (callback != null) {
            callback.exe(message);
        }
        mHandler.sendMessage(message);
    }
}
