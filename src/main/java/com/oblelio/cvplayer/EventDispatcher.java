package com.oblelio.cvplayer;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.oblelio.cvplayer.imples.AbstractStateStore;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Receives the actions of the generators on the main thread and hands each one to the registered
 * stores in order, until one of them consumes it.
 */
class EventDispatcher {

    private final List<AbstractStateStore> mEventStores = new CopyOnWriteArrayList<>();

    private final Handler mEventHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            for (AbstractStateStore eventStore : mEventStores) {
                if (eventStore.handleAction(msg)) {
                    break;
                }
            }
        }
    };

    Handler getEventHandler() {
        return mEventHandler;
    }

    void registerEventStore(AbstractStateStore eventStore) {
        if (!mEventStores.contains(eventStore)) {
            mEventStores.add(eventStore);
        }
    }

    /**
     * Drops the actions still queued and forgets the stores, so nothing is handled afterwards.
     */
    void onDestroy() {
        mEventHandler.removeCallbacksAndMessages(null);
        mEventStores.clear();
    }
}
