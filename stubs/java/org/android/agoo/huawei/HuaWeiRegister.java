// Stand-in for the push SDK's Huawei channel: the vendor push service cannot be had, so the
// channel is not registered and pushes arrive through the push SDK's own channel.
package org.android.agoo.huawei;

import android.content.Context;
import android.util.Log;

public class HuaWeiRegister {
    private HuaWeiRegister() {
    }

    public static void register(Context context) {
        Log.i("HuaWeiRegister", "vendor push channel not available; not registered");
    }
}
