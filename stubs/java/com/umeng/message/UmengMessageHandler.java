// Stand-in for the Umeng push SDK: handler of arriving messages, handed each message by its display
// type. The push service cannot be reached here, so only a caller standing in for it (a test)
// hands messages over, and no notification is shown; subclasses override the two cases.
package com.umeng.message;

import android.content.Context;
import android.util.Log;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {

    public void handleMessage(Context context, UMessage uMessage) {
        if (UMessage.DISPLAY_TYPE_CUSTOM.equals(uMessage.display_type)) {
            dealWithCustomMessage(context, uMessage);
        } else {
            dealWithNotificationMessage(context, uMessage);
        }
    }

    public void dealWithNotificationMessage(Context context, UMessage uMessage) {
        Log.d("UmengMessageHandler", "notification not shown: " + uMessage.msg_id);
    }

    public void dealWithCustomMessage(Context context, UMessage uMessage) {
        Log.d("UmengMessageHandler", "custom message: " + uMessage.msg_id);
    }
}
