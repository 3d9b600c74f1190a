/*
 * Runs the first-launch resource download off the main thread. publishProgress texts from
 * doInBackground and from the installer's listener drive a single LoadingDialog. onPostExecute
 * closes the dialog and calls the listener once: either onLoadFinished(true), or onLoadFailed
 * followed by onLoadFinished(false). The listener may therefore rely on onLoadFinished always
 * coming last.
 */
package com.tellenix.func.resource;

import android.annotation.SuppressLint;
import android.app.Activity;

import com.oblelio.views.LoadingDialog;
import com.tellenix.global.AppProduct;
import com.tellenix.global.AppProductManager;
import com.tellenix.net.async.InfiniteAsyncTask;
import com.tellenix.util.LogUtil;

/**
 * 启动时加载题库资源：单科目的安装包在还没下载过资源时，下载并安装它自己科目的资源包。
 * A failure is reported to onLoadFailed and then onLoadFinished(false), so the app still starts
 * (the home screen's version check then offers to download again).
 */
public class ResourceLoadTask extends InfiniteAsyncTask<Void, String, Boolean> {
    private static final String TAG = "ResourceLoadTask";

    public interface ResourceLoadListener {
        void onLoadFinished(boolean success);

        void onLoadFailed(CharSequence message);
    }

    /**
     * The activity is held for the whole task, and the dialog is shown on it.
     */
    @SuppressLint("StaticFieldLeak")
    private final Activity activity;
    private final ResourceLoadListener listener;
    private LoadingDialog loadingDialog;
    private String errorMessage;

    public ResourceLoadTask(Activity activity, ResourceLoadListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        AppProductManager productManager = AppProductManager.getInstance(activity);
        // The collection build has no subject of its own: the user chooses one after this.
        if (!productManager.isDownloadRequired() || AppProductManager.isEscollection()) {
            return true;
        }
        AppProduct product = productManager.getCurrentProduct();
        try {
            // The first progress text creates the dialog before the download reports any
            // percentage.
            publishProgress("下载中");
            ResourceInstaller.downloadAndInstall(activity, product.getProductType(), new ResourceInstaller.ProgressListener() {
                @Override
                public void onProgress(String message) {
                    publishProgress(message);
                }
            }, "正在安装");
            return true;
        } catch (Exception e) {
            LogUtil.log(TAG, e);
            // Set on the background thread and read in onPostExecute, which runs after it.
            errorMessage = "题库数据下载失败";
            return false;
        }
    }

    @Override
    protected void onProgressUpdate(String... values) {
        // Skips showing or updating a dialog on a finishing activity, where showing a window would
        // fail.
        if (activity.isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.show(activity, values[0]);
        } else {
            loadingDialog.setMessage(values[0]);
        }
    }

    @Override
    protected void onPostExecute(Boolean success) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        // A null result is treated as a failure too, so errorMessage may be null there.
        if (success == null || !success) {
            listener.onLoadFailed(errorMessage);
            listener.onLoadFinished(false);
        } else {
            listener.onLoadFinished(true);
        }
    }
}
