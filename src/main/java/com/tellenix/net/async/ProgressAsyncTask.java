package com.tellenix.net.async;

import android.content.Context;
import android.support.annotation.Nullable;

import com.tellenix.contract.util.LoadingAsyncTask;

/**
 * Task that shows a loading dialog with a message while it runs. The work goes in doInBackground;
 * the result reaches onResult on the main thread after the dialog is closed, unless the task was
 * cancelled.
 */
public abstract class ProgressAsyncTask<Params, Progress, Result> extends LoadingAsyncTask<Params, Progress, Result> {

    /**
     * The context the task was started from: the result may show a dialog on that page.
     */
    protected final Context context;

    public ProgressAsyncTask(Context context, @Nullable CharSequence message) {
        super(context, message);
        this.context = context;
    }

    @Override
    protected void onPostExecute(Result result) {
        super.onPostExecute(result);
        onResult(result);
    }

    /**
     * Receives the result of doInBackground on the main thread.
     */
    protected abstract void onResult(Result result);
}
