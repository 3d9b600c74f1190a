package com.tellenix.contract.rxjava1;

import android.support.annotation.CallSuper;

import com.tellenix.util.LogUtil;

import rx.Subscriber;

/**
 * Subscriber whose default onError logs the failure, so a request that fails does not crash the
 * app. Overrides call super.onError to keep the log.
 */
public abstract class ESSubscriber<T> extends Subscriber<T> {
    private static final String TAG = "ESSubscriber";

    @CallSuper
    @Override
    public void onError(Throwable e) {
        LogUtil.error(TAG, e);
    }
}
