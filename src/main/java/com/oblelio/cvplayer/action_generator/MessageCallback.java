package com.oblelio.cvplayer.action_generator;

import android.os.Message;

/**
 * Fills a message before it is sent.
 */
public interface MessageCallback {

    void exe(Message msg);
}
