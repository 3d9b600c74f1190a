/*
 * Wraps background work with a LoadingDialog: onPreExecute shows it with the given message, and
 * onPostExecute or onCancelled dismisses it and drops the reference.
 */
package com.tellenix.contract.util;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.oblelio.views.LoadingDialog;
import com.tellenix.net.async.InfiniteAsyncTask;

public abstract class LoadingAsyncTask<Params, Progress, Result>
        extends InfiniteAsyncTask<Params, Progress, Result> {

    protected LoadingDialog mProgressDialog;
    protected final Context mContext;
    protected CharSequence mMessage;

    /**
     * A null or empty message is replaced by an empty string when the task starts.
     */
    public LoadingAsyncTask(Context context,@Nullable CharSequence message) {
        mContext = context;
        this.mMessage=message;
    }

    /**
     * Subclasses overriding either callback must call super, or the dialog stays on screen.
     */
    @CallSuper
    @Override
    protected void onCancelled(Result result) {
        super.onCancelled(result);
        dismissDialog();
    }

    @CallSuper
    @Override
    protected void onPostExecute(Result result) {
        super.onPostExecute(result);
        dismissDialog();
    }

    /**
     * Only a dialog that is showing is dismissed, and only then is its reference cleared.
     */
    private void dismissDialog() {
        if (null != mProgressDialog && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog=null;
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (TextUtils.isEmpty(mMessage)){
            mMessage="";
        }
        // A new dialog is created on the given Context for each run, so getProgressDialog returns
        // null before the first run and after dismissal.
        mProgressDialog = LoadingDialog.show(mContext,mMessage);
    }

    public LoadingDialog getProgressDialog() {
        return mProgressDialog;
    }
}
