/*
 * Wraps android.util.Log with the default tag "CVPlayer". It writes a null tag under that tag, and
 * it turns a null message into the text "null".
 */
package com.oblelio.cvplayer.util;

import android.support.annotation.Nullable;
import android.util.Log;

/**
 * Log of the player. A null tag is logged under {@link #TAG}.
 */
public class PlayerLog {

    public static final String TAG = "CVPlayer";

    private static String tag(@Nullable String tag) {
        return tag == null ? TAG : tag;
    }

    public static void d(String msg) {
        // String.valueOf turns a null message into "null" before it is logged.
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(@Nullable String tag, String msg) {
        Log.d(tag(tag), String.valueOf(msg));
    }

    public static void i(@Nullable String tag, String msg) {
        Log.i(tag(tag), String.valueOf(msg));
    }

    public static void w(@Nullable String tag, String msg) {
        Log.w(tag(tag), String.valueOf(msg));
    }

    public static void e(@Nullable String tag, String msg) {
        Log.e(tag(tag), String.valueOf(msg));
    }

    public static void e(@Nullable String tag, Throwable throwable) {
        // The throwable must not be null; a missing message becomes "null", and the stack trace is
        // still logged.
        Log.e(tag(tag), String.valueOf(throwable.getMessage()), throwable);
    }
}
