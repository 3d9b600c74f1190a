package com.tellenix.contract.util;

import android.content.Context;

import com.tellenix.util.CacheDirProvider;
import com.tellenix.util.DensityUtil;

import java.io.File;

/**
 * Device dimensions and the app's cache directory.
 */
public class DeviceUtil {

    private DeviceUtil() {
    }

    /**
     * Converts dp to pixels with the display density of the context.
     */
    public static int dpToPx(Context context, float dp) {
        return DensityUtil.dpToPx(context, dp);
    }

    /**
     * The app's cache directory (see {@link CacheDirProvider}), created if missing.
     */
    public static File getCacheDir(Context context) {
        File dir = new File(CacheDirProvider.getInstance().getCacheDir(context));
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
