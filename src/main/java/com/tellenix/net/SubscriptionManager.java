/*
 * Collects Rx subscriptions and Cancelable tasks in one list so cancelAll can stop them together.
 * The add overloads and addTask all append to the list; removeCancelable drops one entry.
 */
package com.tellenix.net;

import java.util.ArrayList;

import com.tellenix.task.Cancelable;

import rx.Subscription;

public class SubscriptionManager {
    private final ArrayList<Object> items = new ArrayList<>();

    public void addCancelable(Cancelable cancelable) {
        items.add(cancelable);
    }

    public void addSubscription(Subscription subscription) {
        items.add(subscription);
    }


    public void add(Subscription subscription) {
        addSubscription(subscription);
    }

    public void add(Cancelable cancelable) {
        addCancelable(cancelable);
    }

    public void addTask(Cancelable task) {
        addCancelable(task);
    }

    public void removeCancelable(Cancelable cancelable) {
        items.remove(cancelable);
    }


    /**
     * Entries stay in the list after they are stopped; the isCancel and isUnsubscribed checks make
     * repeated calls skip the ones already stopped.
     */
    public void cancelAll() {
        for (int i = 0; i < items.size(); i++) {
            Object item = items.get(i);
            if (item instanceof Cancelable) {
                if (!((Cancelable) item).isCancel()) {
                    ((Cancelable) item).cancel();
                }
            } else if (item instanceof Subscription) {
                if (!((Subscription) item).isUnsubscribed()) {
                    ((Subscription) item).unsubscribe();
                }
            }
        }
    }
}
