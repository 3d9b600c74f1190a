/*
 * Hands out shared executors by kind: disk work, network work on a fixed pool, and main-thread
 * work posted through one Handler on the main Looper; each is a static field that tests may swap
 * before use.
 */
package com.tellenix.contract.util;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Global executor pools for the whole application.
 * <p>
 * Grouping tasks like this avoids the effects of task starvation (e.g. disk reads don't wait behind
 * webservice requests).
 */
public class AppExecutors {

    private final static int THREAD_COUNT = 4;
    private static Executor diskIO = new DiskIOThreadExecutor();

    /**
     * At most four network tasks run at once; further tasks wait in the pool's queue.
     */
    private static Executor networkIO = Executors.newFixedThreadPool(THREAD_COUNT);

    private static Executor mainThread = new MainThreadExecutor();

    private static final Handler MAIN_THREAD_HANDLER = new Handler(Looper.getMainLooper());

    public static Executor diskIO() {
        return diskIO;
    }

    public static Executor networkIO() {
        return networkIO;
    }

    public static Executor mainThread() {
        return mainThread;
    }

    public static Handler mainHandler() {
        return MAIN_THREAD_HANDLER;
    }

    /**
     * Replacing an executor affects every later caller of the matching getter across the app,
     * since all of them are static.
     */
    @VisibleForTesting
    public static void setDiskIO(Executor diskIO) {
        AppExecutors.diskIO = diskIO;
    }

    @VisibleForTesting
    public static void setMainThread(Executor mainThread) {
        AppExecutors.mainThread = mainThread;
    }

    @VisibleForTesting
    public static void setNetworkIO(Executor networkIO) {
        AppExecutors.networkIO = networkIO;
    }

    private static class MainThreadExecutor implements Executor {
        @Override
        public void execute(@NonNull Runnable command) {
            // Always posts, so the command runs on a later main-loop pass even when execute is
            // called from the main thread. MAIN_THREAD_HANDLER is read only here, at call time, so
            // it is already set even though mainThread is built before it during class
            // initialization.
            MAIN_THREAD_HANDLER.post(command);
        }
    }
}
