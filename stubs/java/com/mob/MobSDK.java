// Stand-in for MobSDK: the shared set-up of the Mob services (SMS codes, links). The local
// stand-ins need no keys or context, so there is nothing to set up.
package com.mob;

import android.content.Context;

public class MobSDK {
    private MobSDK() {
    }

    public static void init(Context context, String appKey, String appSecret) {
    }
}
