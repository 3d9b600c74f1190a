package com.tellenix.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The installed app's version name and id.
 */
public class AppInfoUtil {

    /**
     * "" when the package can't be read.
     */
    public static String getVersionName(Context context) {
        try {
            String versionName = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
            return versionName == null ? "" : versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.error("AppInfoUtil", e);
            return "";
        }
    }

    /**
     * The application id (the package name).
     */
    public static String getAppId(Context context) {
        return context.getPackageName();
    }
}
