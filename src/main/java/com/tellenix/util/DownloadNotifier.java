/*
 * Posts the update-download progress notification through the system NotificationManager and
 * removes a notification by id. Each update is posted under the same id, so repeated calls replace
 * one notification instead of adding more. cancel gets its context from AppComponent, not from the
 * caller.
 */
package com.tellenix.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.tellenix.contract.AppComponent;

/**
 * The progress notification of the app-update download (notification id {@value #NOTIFICATION_ID}).
 */
public class DownloadNotifier {

    public static final int NOTIFICATION_ID = 1;
    private static final String CHANNEL_ID = "app_update_download";

    /**
     * Shows or updates the notification with a progress of 0 to 100.
     */
    public static void updateProgress(Context context, int progress) {
        Context appContext = context.getApplicationContext();
        NotificationManager manager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        // Channels exist only from Android 8 on; creating a channel again with the same id updates
        // it rather than adding a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "下载更新",
                    NotificationManager.IMPORTANCE_LOW));
        }
        // Clamps the value to 0 to 100: 130 shows as 100% and -5 as 0%.
        int percent = Math.max(0, Math.min(100, progress));
        // Uses the system download icon when the app has no icon resource (id 0). Only the first
        // post alerts the user, and the notification is ongoing.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext, CHANNEL_ID)
                .setSmallIcon(appContext.getApplicationInfo().icon != 0
                        ? appContext.getApplicationInfo().icon : android.R.drawable.stat_sys_download)
                .setContentTitle(ScreenUtil.getAppName(appContext))
                .setContentText("正在下载新版本 " + percent + "%")
                .setProgress(100, percent, false)
                .setOngoing(true)
                .setOnlyAlertOnce(true);
        manager.notify(NOTIFICATION_ID, builder.build());
    }

    public static void cancel(int notificationId) {
        Context context = AppComponent.getInstance().getContext();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(notificationId);
        }
    }
}
