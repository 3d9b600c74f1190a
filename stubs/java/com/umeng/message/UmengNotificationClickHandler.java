// Stand-in for the Umeng push SDK: handler of notification clicks, one method per after-open
// action. The push service cannot be reached here, so nothing calls it; subclasses override it.
package com.umeng.message;

import android.content.Context;
import android.util.Log;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {
    private static final String TAG = "UmengNotificationClick";

    public void launchApp(Context context, UMessage uMessage) {
        Log.d(TAG, "launchApp: " + uMessage.msg_id);
    }

    public void openUrl(Context context, UMessage uMessage) {
        Log.d(TAG, "openUrl: " + uMessage.url);
    }

    public void openActivity(Context context, UMessage uMessage) {
        Log.d(TAG, "openActivity: " + uMessage.msg_id);
    }

    public void dealWithCustomAction(Context context, UMessage uMessage) {
        Log.d(TAG, "dealWithCustomAction: " + uMessage.msg_id);
    }
}
