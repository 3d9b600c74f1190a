package com.tellenix.util;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Point;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

/**
 * Facts about the device and the app: screen size, ids, app name, a rough performance class, and
 * the dialer.
 */
public class ScreenUtil {

    /**
     * Performance classes of {@link #getDevicePerformance(Context)}.
     */
    public static final int PERFORMANCE_LOW = 1;
    public static final int PERFORMANCE_MIDDLE = 2;
    public static final int PERFORMANCE_HIGH = 3;

    private static final long GB = 1024L * 1024L * 1024L;

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static Point getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * The application label, or "" when it can't be read.
     */
    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        CharSequence label = info == null ? null : context.getPackageManager().getApplicationLabel(info);
        return label == null ? "" : label.toString();
    }

    /**
     * The system's ANDROID_ID, or "" when there is none.
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * The Wi-Fi MAC address as "aa:bb:cc:dd:ee:ff", or null when the device does not expose it.
     */
    public static String getMacAddress() {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface networkInterface : interfaces) {
                if (!"wlan0".equalsIgnoreCase(networkInterface.getName())) {
                    continue;
                }
                byte[] address = networkInterface.getHardwareAddress();
                if (address == null || address.length == 0) {
                    return null;
                }
                StringBuilder builder = new StringBuilder();
                for (byte b : address) {
                    if (builder.length() > 0) {
                        builder.append(':');
                    }
                    builder.append(String.format("%02x", b & 0xFF));
                }
                return builder.toString();
            }
        } catch (Exception e) {
            LogUtil.error("ScreenUtil", e);
        }
        return null;
    }

    /**
     * Opens the dialer with the number filled in. False when the number is empty or no dialer
     * exists.
     */
    public static boolean callPhone(Context context, String phoneNumber) {
        if (context == null || TextUtils.isEmpty(phoneNumber)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber.trim()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            LogUtil.error("ScreenUtil", e);
            return false;
        }
    }

    /**
     * {@link #PERFORMANCE_HIGH} with 8 or more cores and at least 3 GB of memory,
     * {@link #PERFORMANCE_LOW} with at most 2 cores or under 1.5 GB, {@link #PERFORMANCE_MIDDLE}
     * otherwise.
     */
    public static int getDevicePerformance(Context context) {
        int cores = Runtime.getRuntime().availableProcessors();
        long totalMemory = 0;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
            totalMemory = memoryInfo.totalMem;
        }
        if (cores >= 8 && totalMemory >= 3 * GB) {
            return PERFORMANCE_HIGH;
        }
        if (cores <= 2 || (totalMemory > 0 && totalMemory < GB + GB / 2)) {
            return PERFORMANCE_LOW;
        }
        return PERFORMANCE_MIDDLE;
    }
}
