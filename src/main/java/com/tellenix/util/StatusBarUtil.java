/*
 * Sets the window's status-bar colour. From Android 6 on, it also sets or clears the
 * light-status-bar flag on the decor view by how bright the colour is.
 */
package com.tellenix.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Colours the status bar. On Android 6 and later a light colour gets dark status-bar icons.
 */
public class StatusBarUtil {

    public static void setColor(Activity activity, @ColorInt int color) {
        Window window = activity.getWindow();
        // Translucent status has to be cleared and system-bar background drawing enabled, or
        // setStatusBarColor has no visible effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = window.getDecorView();
            // Starts from the current flags so other system-UI flags stay as they are; only the
            // light-status-bar bit changes.
            int flags = decorView.getSystemUiVisibility();
            if (isLight(color)) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decorView.setSystemUiVisibility(flags);
        }
    }

    public static void setStatusBarColor(Activity activity, @ColorInt int color) {
        setColor(activity, color);
    }

    private static boolean isLight(@ColorInt int color) {
        // Weighted brightness of the channels, from 0 to 1. White gives 1.0 and gets dark icons;
        // pure red gives 0.299 and keeps light icons.
        double luminance = (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        return luminance > 0.7;
    }
}
