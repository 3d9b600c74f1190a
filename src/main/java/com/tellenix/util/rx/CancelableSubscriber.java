/*
 * Bridges an RxJava Subscriber to the Cancelable interface: cancel unsubscribes, isCancel reports
 * whether it has unsubscribed, and errors are logged by default.
 */
package com.tellenix.util.rx;

import android.support.annotation.CallSuper;

import com.tellenix.task.Cancelable;
import com.tellenix.util.LogUtil;

import rx.Subscriber;

/**
 * Subscriber,可取消的异步任务
 */
@Deprecated
public abstract class CancelableSubscriber<T> extends Subscriber<T> implements Cancelable {


    /**
     * Overrides must call super so the error is still logged.
     */
    @CallSuper
    @Override
    public void onError(Throwable e) {
        LogUtil.error("", e);
    }

    @Override
    public void cancel() {
        unsubscribe();
    }

    @Override
    public boolean isCancel() {
        return isUnsubscribed();
    }
}
