package com.tellenix.ixbebex.push;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

import com.umeng.message.PushAgent;

/**
 * Tells the push service that the app has started, once per created activity, as the push SDK
 * asks for its statistics, and keeps the activity in front, where a message is shown.
 */
enum PushAppStartListener implements Application.ActivityLifecycleCallbacks {
    INSTANCE;

    private WeakReference<Activity> resumed = new WeakReference<>(null);

    /**
     * The activity in front, or null while none is (the app is in the background).
     */
    Activity resumedActivity() {
        return resumed.get();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        PushAgent.getInstance(activity).onAppStart();
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumed = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (resumed.get() == activity) {
            resumed.clear();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
