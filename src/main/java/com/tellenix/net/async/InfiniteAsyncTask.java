package com.tellenix.net.async;

import android.os.AsyncTask;

import com.tellenix.task.Cancelable;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * AsyncTask that runs on a thread pool without a size limit, so a long task never holds back the
 * ones started after it (the platform's default executor runs tasks one at a time). It can be
 * handed to a SubscriptionManager, which cancels it with the page.
 */
public abstract class InfiniteAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result>
        implements Cancelable {

    private static final Executor EXECUTOR = Executors.newCachedThreadPool();

    /**
     * Starts the task on the unbounded pool.
     *
     * @return this task, for keeping a handle to cancel it
     */
    @SafeVarargs
    public final InfiniteAsyncTask<Params, Progress, Result> startWork(Params... params) {
        executeOnExecutor(EXECUTOR, params);
        return this;
    }

    /**
     * Cancels the task and interrupts its thread if it is running.
     */
    @Override
    public void cancel() {
        cancel(true);
    }

    @Override
    public boolean isCancel() {
        return isCancelled();
    }
}
