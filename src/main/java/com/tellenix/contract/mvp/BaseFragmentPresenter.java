/*
 * Base presenter tied to a fragment view, which registers itself on the view's lifecycle and turns
 * each lifecycle event into a protected hook through onStateChanged. Rx subscriptions kept with
 * addSubscription are dropped when the fragment calls onBeforeViewDestroy, and onDestroy
 * unregisters the presenter. Under a plain JUnit run it skips the BaseViewFragment check and the
 * lifecycle registration, and switches Rx schedulers to immediate ones.
 */
package com.tellenix.contract.mvp;

import android.arch.lifecycle.GenericLifecycleObserver;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.support.annotation.CallSuper;

import org.apache.commons.lang3.Validate;

import rx.Subscription;
import rx.internal.util.SubscriptionList;

public abstract class BaseFragmentPresenter<V extends BaseView> implements GenericLifecycleObserver {

    private final V view;
    private final Context context;
    private final SubscriptionList subscriptionList = new SubscriptionList();

    public BaseFragmentPresenter(Context context, V view) {
        Validate.notNull(context);
        Validate.notNull(view);
        // The test check comes first so that, in tests, a view that is not a BaseViewFragment is
        // accepted.
        boolean isJunitTest = JUnitTestHelper.isJunitRun();
        if (isJunitTest) {
            JUnitTestHelper.openRxTools();
        }
        if (!(view instanceof BaseViewFragment) && !isJunitTest) {
            throw new RuntimeException("view must expends BaseViewFragment");
        }
        this.view = view;
        this.context = context;
        if (isJunitTest) {
            return;
        }
        // Without this registration onStateChanged never fires. Under JUnit it is skipped, so no
        // lifecycle hooks are called there.
        view.getLifecycle().addObserver(this);
    }

    public V getView() {
        return view;
    }

    public Context getContext() {
        return context;
    }


    /**
     * Subscriptions added here are unsubscribed when onBeforeViewDestroy runs; the list stays
     * usable if the view is created again.
     */
    protected Subscription addSubscription(Subscription subs) {
        subscriptionList.add(subs);
        return subs;
    }

    protected void onStop(LifecycleOwner owner) {

    }

    protected void onPause(LifecycleOwner owner) {

    }

    protected void onViewCreated() {

    }

    @CallSuper
    protected void onBeforeViewDestroy() {
        subscriptionList.clear();
    }

    protected void onResume(LifecycleOwner owner) {

    }

    protected void onStart(LifecycleOwner owner) {

    }

    protected void onCreate(LifecycleOwner owner) {

    }

    @CallSuper
    protected void onDestroy(LifecycleOwner owner) {
        // Stops further events from reaching this presenter. Overrides must call super to keep
        // that.
        owner.getLifecycle().removeObserver(this);
    }


    @Override
    public final void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        switch (event) {
            case ON_CREATE:
                onCreate(source);
                break;

            case ON_START:
                onStart(source);

                break;
            case ON_RESUME:
                onResume(source);

                break;
            case ON_PAUSE:
                onPause(source);

                break;
            case ON_STOP:
                onStop(source);

                break;
            case ON_DESTROY:
                onDestroy(source);
                break;

        }
    }
}
