package com.oblelio.cvplayer.interfaces;

import android.os.Message;

/**
 * Handles one action code of a state store.
 */
public interface IActionHandler {

    /**
     * @return true when the message is consumed, false to let the next store see it
     */
    boolean handleMessage(Message message);
}
