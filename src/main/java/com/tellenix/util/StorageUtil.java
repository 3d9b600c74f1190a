package com.tellenix.util;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * Space left on the storage that holds downloads: the external storage when it is mounted, the
 * data partition otherwise.
 */
public class StorageUtil {

    private static final long MB = 1024L * 1024L;

    /**
     * Free bytes.
     */
    public static long getFreeSpace() {
        File root = getStorageRoot();
        try {
            StatFs statFs = new StatFs(root.getPath());
            return statFs.getAvailableBytes();
        } catch (IllegalArgumentException e) {
            LogUtil.error("StorageUtil", e);
            return root.getUsableSpace();
        }
    }

    /**
     * Free megabytes.
     */
    public static long getAvailableSpace() {
        return getFreeSpace() / MB;
    }

    private static File getStorageRoot() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return Environment.getExternalStorageDirectory();
        }
        return Environment.getDataDirectory();
    }
}
