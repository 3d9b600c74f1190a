package com.ixbebex.update;

import android.support.v7.app.AppCompatActivity;

import com.tellenix.update.UpdateLauncher;

/**
 * 启动时检查更新：silent unless there is a new version, which UpdateLauncher offers to the user
 * (a background update is downloaded without asking, on Wi-Fi only).
 */
class LaunchUpdateChecker extends AppUpdateChecker {

    LaunchUpdateChecker(AppCompatActivity activity) {
        super(activity);
    }

    @Override
    protected void onNoUpdate() {
    }

    @Override
    protected void onUpdateAvailable() {
        UpdateLauncher.startUpdate(activity, latestVersion);
    }
}
