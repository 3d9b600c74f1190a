/*
 * Keeps a process-wide unread count of push messages in a BehaviorSubject and recounts it on the
 * disk executor. A recount runs whenever Room reports a change to push_message and whenever a
 * caller asks for the observable. Each recount reads the user, product and service flag from
 * UmengPushComponent's static fields at that moment. Subscribers get the latest count first, then
 * only values that differ from the previous one.
 */
package com.tellenix.ixbebex.push;

import android.arch.persistence.room.InvalidationTracker;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.tellenix.contract.util.AppExecutors;

import java.util.Set;

import rx.Observable;
import rx.subjects.BehaviorSubject;

/**
 * 推送消息的未读数。The count follows the user last given to UmengPushComponent.onUserLogin and
 * is counted again whenever push_message changes.
 */
class AppMessageManager {

    /**
     * volatile is what lets the double-checked locking in getInstance publish a fully built object
     * to other threads.
     */
    private static volatile AppMessageManager instance;

    private final Context appContext;
    private final PushModule pushModule = new PushModule();
    /**
     * Seeded with 0, so a subscriber receives a value at once, before the first recount finishes.
     */
    private final BehaviorSubject<Integer> unreadCount = BehaviorSubject.create(0);

    private AppMessageManager(Context context) {
        this.appContext = context.getApplicationContext();
        MessageDatabase.getInstance(appContext).getInvalidationTracker()
                .addObserver(new InvalidationTracker.Observer("push_message") {
                    @Override
                    public void onInvalidated(@NonNull Set<String> tables) {
                        refresh();
                    }
                });
    }

    /**
     * Only the context of the first call is kept; later calls return the same instance and ignore
     * their argument.
     */
    static AppMessageManager getInstance(Context context) {
        if (instance == null) {
            synchronized (AppMessageManager.class) {
                if (instance == null) {
                    instance = new AppMessageManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Emits the current count at once and every change after it.
     */
    Observable<Integer> observableUnreadCount() {
        // Recounting on each request makes the value reflect the current user, not only the last
        // table change.
        refresh();
        // distinctUntilChanged drops repeats: if 3 was already sent and a refresh counts 3 again,
        // nothing is emitted.
        return unreadCount.asObservable().distinctUntilChanged();
    }

    private void refresh() {
        AppExecutors.diskIO().execute(new Runnable() {
            @Override
            public void run() {
                String username = UmengPushComponent.username;
                String product = UmengPushComponent.productType;
                // Before a login there is no user, and so nothing unread.
                if (TextUtils.isEmpty(username) || TextUtils.isEmpty(product)) {
                    unreadCount.onNext(0);
                    return;
                }
                try {
                    unreadCount.onNext(pushModule.provideMessageDao(appContext)
                            .queryUnreadMessageCount(username, UmengPushComponent.hadService, product));
                } catch (Exception e) {
                    // A failed query leaves the previous count in the subject rather than sending
                    // onError, which would end the stream for every subscriber.
                    PushLog.log("count unread failed:" + e);
                }
            }
        });
    }
}
