package com.tellenix.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Where downloaded update packages are kept, and file deletion.
 */
public class ApkFileUtils {

    /**
     * {@code <external files>/Download/apk/<package>_<version>.apk}, or the same under the internal
     * files directory when there is no external storage. The directory is created.
     */
    public static File getApkFile(Context context, String apkVersion) {
        File base = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (base == null) {
            base = context.getFilesDir();
        }
        File dir = new File(base, "apk");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, context.getPackageName() + "_" + apkVersion + ".apk");
    }

    /**
     * True when the package of this version has been downloaded (the file exists and is not
     * empty).
     */
    public static boolean isApkDownloaded(Context context, String apkVersion) {
        File file = getApkFile(context, apkVersion);
        return file.isFile() && file.length() > 0;
    }

    /**
     * Deletes a file, or a directory's contents recursively. A directory itself is removed only
     * when deleteSelf is true. Returns false when something could not be deleted.
     */
    public static boolean deleteFile(File file, boolean deleteSelf) {
        if (file == null || !file.exists()) {
            return true;
        }
        boolean result = true;
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    result &= deleteFile(child, true);
                }
            }
            if (deleteSelf) {
                result &= file.delete();
            }
        } else {
            result = file.delete();
        }
        return result;
    }
}
