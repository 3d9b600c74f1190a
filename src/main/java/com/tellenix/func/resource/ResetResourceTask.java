/*
 * Re-downloads and installs the current product's resource package. A loading dialog is shown from
 * onPreExecute until onPostExecute, and installer progress messages are forwarded into its text.
 * showResult reports the outcome as a plain success dialog or a non-cancellable failure dialog
 * whose retry starts a new task with the same context.
 */
package com.tellenix.func.resource;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.oblelio.views.LoadingDialog;
import com.tellenix.global.AppProduct;
import com.tellenix.global.AppProductManager;
import com.tellenix.net.async.InfiniteAsyncTask;
import com.tellenix.util.LogUtil;

/**
 * 重新下载安装资源包
 */
public class ResetResourceTask extends InfiniteAsyncTask<Void, String, ResetResourceTask.Result> {
    public static final String TAG = "ResetResourceTask";
    private final Context context;
    /**
     * Created in onPreExecute, so it is null until the task starts; showResult checks for that.
     */
    private LoadingDialog loadingDialog;

    public ResetResourceTask(Context context) {
        this.context = context;
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        loadingDialog = LoadingDialog.show(context, "下载中");
    }

    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);
        // Only the first value is shown; each installer progress call publishes one message.
        loadingDialog.setMessage(values[0]);
    }

    @Override
    protected Result doInBackground(Void... params) {
        Result result;
        try {
            // The current product is read when the task runs, not when it is constructed.
            final AppProduct currentProduct = AppProductManager.getInstance(context).getCurrentProduct();
            ResourceInstaller.downloadAndInstall(context, currentProduct.getProductType(), new ResourceInstaller.ProgressListener() {
                @Override
                public void onProgress(String message) {
                    publishProgress(message);
                }
            }, "正在安装");
            result = Result.SUCCESS;
        } catch (Exception e) {
            LogUtil.log(TAG, e);
            result = Result.FAIL_INSTALL_ERROR;
        }
        return result;
    }

    @Override
    protected void onPostExecute(Result result) {
        super.onPostExecute(result);
        showResult(result);
    }

    /**
     * Protected so a subclass can change how the outcome is presented.
     */
    protected void showResult(Result result) {
        if (loadingDialog != null) loadingDialog.dismiss();
        if (result == Result.SUCCESS) {
            new AlertDialog.Builder(context)
                    .setMessage("更新成功")
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        } else {
            new AlertDialog.Builder(context)
                    .setCancelable(false)
                    .setMessage("更新失败")
                    .setPositiveButton("重试", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //noinspection unchecked
                            new ResetResourceTask(context).startWork();
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
        }
    }

    public enum Result {
        SUCCESS,
        FAIL_DOWNLOAD_FILE,
        FAIL_INSTALL_ERROR,
    }
}
