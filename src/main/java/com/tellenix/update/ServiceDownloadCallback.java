/*
 * Turns download service events into user feedback for one activity and version: progress updates
 * the download notification, an error deletes the version's APK file and shows a toast, and
 * completion offers installation.
 */
package com.tellenix.update;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;

import com.ixbebex.update.VersionBean;
import com.tellenix.util.ApkFileUtils;
import com.tellenix.util.DownloadNotifier;
import com.tellenix.util.ToastUtil2;
import com.sytatia.escode.R;

/**
 * 说明：服务下载回调
 */

class ServiceDownloadCallback implements DownloadCallback {
    private Activity activity;
    private VersionBean versionBean;

    public ServiceDownloadCallback(Activity activity, VersionBean versionBean) {
        this.activity = activity;
        this.versionBean = versionBean;
    }

    @Override
    public void onProgressChanged(int progress) {
        DownloadNotifier.updateProgress(activity, progress);
    }

    @Override
    public void onDownloadError() {
        // Removes the partial APK so a later check does not treat it as downloaded and offer to
        // install it.
        if (ApkFileUtils.isApkDownloaded(activity, versionBean.getApkVersion())) {
            ApkFileUtils.getApkFile(activity, versionBean.getApkVersion()).delete();
        }
        DownloadNotifier.cancel(1);
        ToastUtil2.showMessage(activity.getString(R.string.download_error_apk_delete));
    }

    @Override
    public void onDownloadComplete() {
        // The activity must be an AppCompatActivity for this cast to succeed.
        BaseUpdateChecker.showInstallDialog((AppCompatActivity) activity, versionBean);
        DownloadNotifier.cancel(1);
    }
}
