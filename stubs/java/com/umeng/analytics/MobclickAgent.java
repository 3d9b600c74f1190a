// Stand-in for the Umeng analytics SDK: the analytics service cannot be had here, so events and
// errors are written to the log instead of being uploaded.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    private MobclickAgent() {
    }

    public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
        Log.d(TAG, "event " + eventId + " " + attributes);
    }

    public static void reportError(Context context, Throwable throwable) {
        Log.e(TAG, "error", throwable);
    }

    public static void onKillProcess(Context context) {
        Log.d(TAG, "process killed");
    }
}
