/*
 * Starts an update according to the version type: types 1 to 3 show a DownloadDialog, while type 4
 * downloads in the background by binding PackageUpdateService. The bound service and its
 * connection are kept in static fields, which isDownloading and stopDownload read, so only the
 * most recent binding is tracked.
 */
package com.tellenix.update;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.v7.app.AppCompatActivity;

import com.ixbebex.update.VersionBean;
import com.tellenix.video.util.NetworkUtil;

/**
 * 说明：下载更新启动器
 */

public class UpdateLauncher {

    /**
     * Overwritten by each bindDownloadService call; unbinding uses whichever connection was stored
     * last.
     */
    private static ServiceConnection connection;
    private static PackageUpdateService updateService;
    private static final String PACKAGE_DOWNLOAD_TAG = "packageDownloadMananger";

    public static void startUpdate(AppCompatActivity activity, VersionBean bean) {
        DownloadDialog dialog = DownloadDialog.newInstance(bean);
        // Types outside 1 to 4 match no case and do nothing.
        switch (bean.getApkVersionType()) {
            // Falls through after setting the force flag, so a forced update shows the same dialog
            // as types 1 and 3.
            case 2: // 强制升级
                dialog.setForceAlert(true);
            case 1:
            case 3:
                // A null activity skips the dialog without error.
                if (activity != null) {
                    activity.getSupportFragmentManager()
                            .beginTransaction()
                            .add(dialog, "DownloadDialog")
                            // 允许状态改变后使用Fragment
                            .commitAllowingStateLoss();
                }
                break;
            case 4:           // 后台自动升级
                // Background downloads run only when a network is available and Wi-Fi data is
                // enabled; otherwise nothing happens and no message is shown.
                if (isDownloadAllowed(activity)) {
                    bindDownloadService(activity, bean);
                }
                break;
        }
    }

    private static boolean isDownloadAllowed(Context context) {
        return NetworkUtil.isNetworkAvailable(context) &&
                NetworkUtil.isWifiDataEnable(context);
    }

    /**
     * 绑定下载服务
     */
    public static void bindDownloadService(Activity activity, VersionBean versionBean) {
        Intent intent = new Intent(activity, PackageUpdateService.class);
        intent.putExtra("version_bean", versionBean);
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                PackageUpdateService.DownloadBinder downloadBinder = (PackageUpdateService.DownloadBinder) service;
                updateService = downloadBinder.getService();

                // 添加下载回调
                updateService.setDownloadCallback(new ServiceDownloadCallback(activity, versionBean));

                updateService.startDownload();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // 服务意外断开时调用
                updateService.onDestroy();
            }
        };
        activity.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    private static void unbindDownloadService(Activity activity) {
        // Expects an earlier bind; stopDownload calls this only when isDownloading is true, which
        // requires updateService to be set.
        activity.unbindService(connection);
        updateService.stopSelf();
        updateService = null;
    }

    public static boolean isDownloading() {
        return updateService != null && updateService.isDownloading();
    }

    public static void stopDownload(Activity activity) {
        if (isDownloading()) {
            unbindDownloadService(activity);
        }
    }
}
