// Stand-in for the push SDK's Xiaomi channel: the vendor push service cannot be had, so the
// channel is not registered and pushes arrive through the push SDK's own channel.
package org.android.agoo.xiaomi;

import android.content.Context;
import android.util.Log;

public class MiPushRegistar {
    private MiPushRegistar() {
    }

    public static void register(Context context, String appId, String appKey) {
        Log.i("MiPushRegistar", "vendor push channel not available; not registered");
    }
}
