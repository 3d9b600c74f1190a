/*
 * Handles a tap on a vendor-channel offline notification. onMessage reads the body from the intent
 * and converts it to a Message the same way an arriving push is converted. It then passes the
 * message to the app's click listener on the UI thread and closes itself. A missing, empty or
 * unparsable body just closes the activity.
 */
package com.tellenix.ixbebex.push;

import android.content.Intent;
import android.text.TextUtils;

import com.umeng.message.UmengNotifyClickActivity;
import com.umeng.message.entity.UMessage;

import org.android.agoo.common.AgooConstants;
import org.json.JSONObject;

/**
 * 接收厂商通道（小米、华为）的离线消息：the system opens this activity when such a notification
 * is tapped, and the tap is handled like a push notification click.
 */
public class MipushTestActivity extends UmengNotifyClickActivity {

    @Override
    public void onMessage(Intent intent) {
        super.onMessage(intent);
        final String body = intent.getStringExtra(AgooConstants.MESSAGE_BODY);
        PushLog.log("offline message:" + body);
        if (!TextUtils.isEmpty(body)) {
            try {
                final Message message = XtkMessageArriveHandler.toMessage(new UMessage(new JSONObject(body)));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The listener is a static field that may be unset; then the tap only
                        // closes this screen.
                        if (UmengPushComponent.pushClickListener != null) {
                            UmengPushComponent.pushClickListener.onPushClick(MipushTestActivity.this, message);
                        }
                        finish();
                    }
                });
                // Returning here leaves finish to the posted runnable, so the listener runs while
                // this activity still exists.
                return;
            } catch (Exception e) {
                PushLog.log("offline message parse failed:" + e);
            }
        }
        finish();
    }
}
