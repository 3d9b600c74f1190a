package com.ixbebex.update;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.tellenix.util.ApkFileUtils;
import com.tellenix.util.StorageUtil;

import java.io.File;

/**
 * Installed version, the place of downloaded APKs, and installing them.
 */
public class ApkUtils {

    private ApkUtils() {
    }

    /**
     * @return the installed version code, or 0 when it can't be read
     */
    public static int getVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * @return true when the server's version is newer than the installed one
     */
    public static boolean isNewerVersion(int localVersionCode, int serverVersionCode) {
        return serverVersionCode > localVersionCode;
    }

    /**
     * The APK of a version, where com.tellenix.util.ApkFileUtils keeps the downloaded packages.
     */
    public static File getApkFile(Context context, String versionName) {
        return ApkFileUtils.getApkFile(context, versionName);
    }

    /**
     * @return bytes free on the storage that holds the APKs
     */
    public static long getAvailableStorage() {
        return StorageUtil.getFreeSpace();
    }

    /**
     * Opens the system installer for the downloaded APK of a version, handing it a content uri
     * (the manifest's FileProvider) that it may read.
     */
    public static void installApk(Context context, String versionName) {
        File apkFile = getApkFile(context, versionName);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Uri apkUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apkFile);
        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
