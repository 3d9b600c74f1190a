/*
 * Gathers the non-empty regular files of the product's log and crash-log directories and posts
 * each one on its own to the log URL, which carries the username, device id and product type as
 * query parameters. upload runs the whole pass on the calling thread and folds each file's result
 * into one status code. listFiles filters a directory listing, and uploadFile turns a reply or an
 * IOException into a boolean. The only state kept is the application context.
 */
package com.tellenix.net;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.WorkerThread;

import com.tellenix.bean.Code;
import com.tellenix.contract.AppComponent;
import com.tellenix.func.resource.ResourceFileIndex;
import com.tellenix.global.UserInfoManager;
import com.tellenix.net.api.ApiUrls;
import com.tellenix.util.LogUtil;

import java.io.File;
import java.io.IOException;

/**
 * Uploads the app's log files (the log and crash log directories of the product) to the log
 * server, one file per request.
 */
public class LogUploader {
    private static final String TAG = "LogUploader";

    /**
     * 暂无日志
     */
    public static final int RESULT_NO_LOG = 0;
    public static final int RESULT_SUCCESS = 1;
    public static final int RESULT_FAILED = 2;

    private final Context context;

    public LogUploader(Context context) {
        // Holding the application context rather than the one passed in keeps a short-lived
        // context, such as an Activity, from being retained by this object.
        this.context = context.getApplicationContext();
    }

    /**
     * @return {@link #RESULT_NO_LOG} when there is no log file, {@link #RESULT_SUCCESS} when every
     * file was accepted, {@link #RESULT_FAILED} when any upload failed
     */
    @WorkerThread
    public int upload() {
        String productType = AppComponent.obtain(context).getAppStaticConfig().getApkProductType();
        ResourceFileIndex fileIndex = new ResourceFileIndex(context, productType);
        File[] logs = listFiles(fileIndex.getLogDir());
        File[] crashLogs = listFiles(fileIndex.getCrashLogDir());
        // Empty files are already filtered out, so directories holding only zero-length files also
        // give RESULT_NO_LOG, before any URL is built or any request is made.
        if (logs.length == 0 && crashLogs.length == 0) {
            return RESULT_NO_LOG;
        }

        String url = Uri.parse(ApiUrls.logUrl).buildUpon()
                .appendQueryParameter("username", UserInfoManager.getInstance(context).getUsername2())
                .appendQueryParameter("meId", UserInfoManager.getInstance(context).getUserDeviceId())
                .appendQueryParameter("productType", productType)
                .build().toString();
        boolean success = true;
        for (File file : logs) {
            // The &= operator does not short-circuit, so every file is still sent after a failure.
            // For example, if the first of three fails, the other two go out and the result is
            // RESULT_FAILED.
            success &= uploadFile(file, url);
        }
        for (File file : crashLogs) {
            success &= uploadFile(file, url);
        }
        return success ? RESULT_SUCCESS : RESULT_FAILED;
    }

    private static File[] listFiles(File dir) {
        // A null directory, or one that cannot be listed, yields an empty array instead of null.
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return new File[0];
        }
        int count = 0;
        for (File file : files) {
            if (file.isFile() && file.length() > 0) {
                // This compacts the kept files to the front of the same array. The count never
                // passes the loop position, so no unvisited entry is overwritten: [dir, empty.log,
                // b.log] leaves b.log at index 0 with count 1.
                files[count++] = file;
            }
        }
        File[] result = new File[count];
        System.arraycopy(files, 0, result, 0, count);
        return result;
    }

    private static boolean uploadFile(File file, String url) {
        try {
            String result = NetRequestManager.uploadFile(file, url);
            // A null reply counts as a failure.
            return result != null && Code.isSuccess(result);
        } catch (IOException e) {
            // The error is logged and only this file fails, so upload moves on to the next one.
            LogUtil.error(TAG, e);
            return false;
        }
    }
}
