/*
 * Sends push-component debug lines to Logcat through Log.d under one fixed tag.
 */
package com.tellenix.ixbebex.push;

import android.util.Log;

/**
 * 推送组件的日志
 */
class PushLog {
    private static final String TAG = "IxbebexPush";

    static void log(String msg) {
        Log.d(TAG, msg);
    }
}
