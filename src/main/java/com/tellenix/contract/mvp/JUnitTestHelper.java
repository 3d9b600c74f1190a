/*
 * Detects runs on a plain JVM with no real Android runtime. For such runs it replaces the Rx
 * main-thread and IO schedulers with immediate ones, so that scheduled work runs synchronously on
 * the calling thread.
 */
package com.tellenix.contract.mvp;

import android.os.Looper;

import rx.Scheduler;
import rx.android.plugins.RxAndroidPlugins;
import rx.android.plugins.RxAndroidSchedulersHook;
import rx.plugins.RxJavaPlugins;
import rx.plugins.RxJavaSchedulersHook;
import rx.schedulers.Schedulers;

public class JUnitTestHelper {

    /**
     * Static flag that makes the hook setup below happen at most once per loaded class.
     */
    private static boolean isInitRxTools = false;

    public static void openRxTools() {
        if (isInitRxTools) return;
        isInitRxTools = true;
        RxAndroidSchedulersHook mainThreadHook = new RxAndroidSchedulersHook() {
            @Override
            public Scheduler getMainThreadScheduler() {
                return Schedulers.immediate();
            }

        };
        RxJavaSchedulersHook IoHook = new RxJavaSchedulersHook() {
            @Override
            public Scheduler getIOScheduler() {
                return Schedulers.immediate();
            }

        };

        // Each reset clears any earlier hook so that the following register call can install this
        // one.
        RxAndroidPlugins.getInstance().reset();
        RxAndroidPlugins.getInstance().registerSchedulersHook(mainThreadHook);
        RxJavaPlugins.getInstance().reset();
        RxJavaPlugins.getInstance().registerSchedulersHook(IoHook);
    }


    public static boolean isJunitRun() {
        // Returns true when Looper.getMainLooper throws any Exception, which happens when the
        // Android classes are not backed by a running device. Otherwise it returns false.
        boolean isJunitTest = true;
        try {
            Looper.getMainLooper();
            isJunitTest = false;
        } catch (Exception e) {
        }
        return isJunitTest;
    }
}
