package com.ixbebex.update;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AppCompatActivity;

/**
 * 启动时检查更新：silent unless there is a new version. A background update is downloaded
 * without asking, on Wi-Fi only; any other type is offered to the user.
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
        if (latestVersion.getApkVersionType() == VersionBean.TYPE_BACKGROUND) {
            if (isWifiConnected(activity)) {
                UpdatePrompt.downloadQuietly(activity, latestVersion);
            }
        } else {
            UpdatePrompt.show(activity, latestVersion);
        }
    }

    private static boolean isWifiConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
