package com.ixbebex.update;

import android.app.ProgressDialog;
import android.support.v7.app.AppCompatActivity;

import com.tellenix.contract.util.ToastUtil;
import com.tellenix.update.UpdateLauncher;

/**
 * 手动检查更新：shows the check in progress and tells the user the result, also when there is no
 * new version.
 */
class ManualUpdateChecker extends AppUpdateChecker {

    private ProgressDialog checkingDialog;

    ManualUpdateChecker(AppCompatActivity activity) {
        super(activity);
    }

    @Override
    protected void onCheckStart() {
        checkingDialog = ProgressDialog.show(activity, null, "正在检查更新...", true, false);
    }

    @Override
    protected void onCheckFinished() {
        dismissCheckingDialog();
    }

    @Override
    protected void onCheckError() {
        dismissCheckingDialog();
        ToastUtil.show(activity, "检查更新失败，请检查网络");
    }

    @Override
    protected void onNoUpdate() {
        ToastUtil.show(activity, "已是最新版本");
    }

    /**
     * The user asked, so a background update is offered like a normal one. A download already
     * running is not started twice.
     */
    @Override
    protected void onUpdateAvailable() {
        if (UpdateLauncher.isDownloading()) {
            ToastUtil.show(activity, "当前下载正在进行中...");
            return;
        }
        latestVersion.transformState();
        UpdateLauncher.startUpdate(activity, latestVersion);
    }

    private void dismissCheckingDialog() {
        if (checkingDialog != null && checkingDialog.isShowing()) {
            checkingDialog.dismiss();
        }
        checkingDialog = null;
    }
}
