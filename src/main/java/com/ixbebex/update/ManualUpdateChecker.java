package com.ixbebex.update;

import android.app.ProgressDialog;
import android.support.v7.app.AppCompatActivity;

import com.tellenix.contract.util.ToastUtil;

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
     * The user asked, so a background update is offered like a normal one.
     */
    @Override
    protected void onUpdateAvailable() {
        latestVersion.transformState();
        UpdatePrompt.show(activity, latestVersion);
    }

    private void dismissCheckingDialog() {
        if (checkingDialog != null && checkingDialog.isShowing()) {
            checkingDialog.dismiss();
        }
        checkingDialog = null;
    }
}
