// Stand-in for the Umeng push SDK: handler of arriving messages. The push service cannot be
// reached here, so nothing calls it and there is no notification to show; subclasses override it.
package com.umeng.message;

import android.content.Context;
import android.util.Log;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {

    public void dealWithNotificationMessage(Context context, UMessage uMessage) {
        Log.d("UmengMessageHandler", "notification not shown: " + uMessage.msg_id);
    }

    public void dealWithCustomMessage(Context context, UMessage uMessage) {
        Log.d("UmengMessageHandler", "custom message: " + uMessage.msg_id);
    }
}
