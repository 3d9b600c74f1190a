/*
 * Tracks every Activity created in the process so that all of them can be finished at once. The
 * singleton's constructor registers lifecycle callbacks on the Application. Creation appends a
 * weak reference to the list, and destruction clears any reference that points at the destroyed
 * activity. The list entry itself stays, so the list only grows. finishAll walks the list and
 * finishes every activity whose reference is still set.
 */
package com.tellenix.contract;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述：记录应用中的所有Activity
 */

public class AppActivityManager {

    private static AppActivityManager instance;

    /**
     * Weak references, so that an entry does not keep a finished activity in memory.
     */
    private final List<WeakReference<Activity>> activityList = new ArrayList<>();

    private AppActivityManager(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                synchronized (this) {
                    activityList.add(new WeakReference<>(activity));
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Compares by identity and clears the reference instead of removing it, so the
                // loop does not change the list while iterating over it.
                for (WeakReference<Activity> ac : activityList) {
                    if (ac.get() == activity) {
                        ac.clear();
                    }
                }

            }
        });
    }

    /**
     * Double-checked creation. The application argument is used only on the first call; later
     * calls return the same instance whatever they pass.
     */
    public static AppActivityManager getInstance(Application application) {
        if (instance != null) return instance;
        synchronized (AppActivityManager.class) {
            if (instance == null) {
                instance = new AppActivityManager(application);
            }
        }
        return instance;
    }

    /**
     * The body is empty; the callbacks are registered by the constructor, which getInstance
     * reaches.
     */
    public void init() {
    }

    public void finishAll() {
        synchronized (this) {
            for (WeakReference<Activity> activityWeakReference : activityList) {
                // Each live reference is dereferenced twice. Cleared entries, from destroyed
                // activities, are skipped.
                if (activityWeakReference.get() != null) {
                    activityWeakReference.get().finish();
                }
            }
        }
    }

}
