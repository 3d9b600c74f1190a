package com.oblelio.cvplayer.imples;

import android.os.Bundle;
import android.os.Message;
import android.util.SparseArray;

import com.oblelio.cvplayer.interfaces.IActionHandler;

/**
 * A store keeps one {@link IActionHandler} per action code. The event dispatcher hands every
 * action to {@link #handleAction(Message)}.
 */
public abstract class AbstractStateStore {

    private final SparseArray<IActionHandler> mActionHandlers = new SparseArray<>();

    /**
     * A later handler for the same code replaces the earlier one.
     */
    protected void addActionHandler(int what, IActionHandler actionHandler) {
        mActionHandlers.put(what, actionHandler);
    }

    /**
     * @return true when a handler consumed the action; false when there is no handler for the code
     * or the handler left it unconsumed
     */
    public boolean handleAction(Message message) {
        IActionHandler actionHandler = mActionHandlers.get(message.what);
        return actionHandler != null && actionHandler.handleMessage(message);
    }

    /**
     * Copies the data and obj of source into target and sends target. The data is copied because
     * the handlers go on changing the source bundle after the event is sent.
     */
    protected void sendMsgAndCopyData(Message target, Message source) {
        target.obj = source.obj;
        target.setData(new Bundle(source.getData()));
        target.sendToTarget();
    }
}
