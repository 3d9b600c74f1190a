// Stand-in for the Umeng push SDK: handler of notification clicks, handed each click by the
// message's after-open action. The push service cannot be reached here, so no notification is
// shown and only a caller standing in for a tap (a test) hands clicks over; subclasses override it.
package com.umeng.message;

import android.content.Context;
import android.util.Log;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {
    private static final String TAG = "UmengNotificationClick";

    public void handleMessage(Context context, UMessage uMessage) {
        if (UMessage.NOTIFICATION_GO_URL.equals(uMessage.after_open)) {
            openUrl(context, uMessage);
        } else if (UMessage.NOTIFICATION_GO_ACTIVITY.equals(uMessage.after_open)) {
            openActivity(context, uMessage);
        } else if (UMessage.NOTIFICATION_GO_CUSTOM.equals(uMessage.after_open)) {
            dealWithCustomAction(context, uMessage);
        } else {
            launchApp(context, uMessage);
        }
    }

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
