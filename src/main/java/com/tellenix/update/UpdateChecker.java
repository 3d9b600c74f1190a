/*
 * Supplies the interactive hooks for BaseUpdateChecker: a loading dialog is shown when a check
 * starts and dismissed when it finishes or fails, with a toast for a network error or when there
 * is no update. For a new version it offers to install an APK that is already downloaded, and
 * otherwise starts the update through UpdateLauncher.
 */
package com.tellenix.update;

import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.oblelio.views.LoadingDialog;
import com.tellenix.util.ApkFileUtils;
import com.tellenix.util.ToastUtil2;
import com.sytatia.escode.R;

/**
 * 在线更新功能
 */
public class UpdateChecker extends BaseUpdateChecker {
    /**
     * Created with the activity so the start, error and finish hooks share one dialog.
     */
    private LoadingDialog loadingDialog;

    public UpdateChecker(AppCompatActivity activity) {
        super(activity);
        loadingDialog = new LoadingDialog(activity);
    }

    @Override
    protected void onNoNewVersion() {
        ToastUtil2.show(activity.getString(R.string.soft_update_no), Toast.LENGTH_SHORT);
    }

    @Override
    protected void onNewVersion() {
        // Refuses to start a second download while one is in progress.
        if (isDownloading()) {
            ToastUtil2.show("当前下载正在进行中...", Toast.LENGTH_SHORT);
            return;
        }

        if (ApkFileUtils.isApkDownloaded(activity, versionBean.getApkVersion())) {
            showInstallDialog(activity, versionBean);
        } else {
            versionBean.transformState();
            UpdateLauncher.startUpdate(activity, versionBean);
        }
    }

    @Override
    protected void onCheckStart() {
        loadingDialog.show();
    }

    @Override
    protected void onCheckError() {
        loadingDialog.dismiss();
        ToastUtil2.show(activity.getResources().getString(R.string.netErrorPleaseTryAgainlatter), Toast.LENGTH_SHORT);
    }

    @Override
    protected void onCheckFinish() {
        loadingDialog.dismiss();
    }
}
