package com.tellenix.util;

import com.tellenix.contract.util.AppExecutors;

/**
 * Runs small jobs off the main thread on {@link AppExecutors#diskIO()}. An exception thrown by a job
 * is logged and does not reach the caller.
 */
public class ThreadUtil {

    private static final String TAG = "ThreadUtil";

    public static void execute(Runnable runnable) {
        execute(TAG, runnable);
    }

    public static void execute(final String tag, final Runnable runnable) {
        AppExecutors.diskIO().execute(new Runnable() {
            @Override
            public void run() {
                runSafely(tag, runnable);
            }
        });
    }

    public static void runInBackground(Runnable runnable) {
        execute(TAG, runnable);
    }

    /**
     * Runs the job now, on this thread; an exception is logged under the tag and swallowed.
     */
    public static void runSafely(String tag, Runnable runnable) {
        try {
            runnable.run();
        } catch (Exception e) {
            LogUtil.error(tag, e);
        }
    }
}
