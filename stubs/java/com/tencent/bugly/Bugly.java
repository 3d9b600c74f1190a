// Stand-in for the Tencent Bugly SDK (crash reports and app upgrades, a service that can't be had
// here): init only records that it was called.
package com.tencent.bugly;

import android.content.Context;
import android.util.Log;

public class Bugly {

    private Bugly() {
    }

    public static void init(Context context, String appId, boolean isDebug, BuglyStrategy strategy) {
        Log.i("Bugly", "init " + appId + " channel " + (strategy == null ? null : strategy.getAppChannel()));
    }
}
