package com.tellenix.ixbebex.push;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.tellenix.contract.util.AppExecutors;
import com.tellenix.ixbebex.push.view.CustomMessageDialog;
import com.tellenix.ixbebex.push.view.MessagePicDialog;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Stores every arriving push message. The push SDK shows a notification message itself; a custom
 * message is shown by the app over the activity in front, as a picture when it has one, and is then
 * read.
 * The message's extras give its target: username, product_type, user_type (0 all, 1 with service,
 * 2 without), indate (expiry, ms), infinity (announcement, "1"/"true"), url and img_url.
 */
class XtkMessageArriveHandler extends UmengMessageHandler {
    /**
     * A message without indate stays valid this long.
     */
    private static final long DEFAULT_VALID_TIME = TimeUnit.DAYS.toMillis(30);

    private final PushModule pushModule;

    XtkMessageArriveHandler(PushModule pushModule) {
        this.pushModule = pushModule;
    }

    @Override
    public void dealWithNotificationMessage(Context context, UMessage uMessage) {
        save(context, uMessage);
        super.dealWithNotificationMessage(context, uMessage);
    }

    @Override
    public void dealWithCustomMessage(Context context, UMessage uMessage) {
        final Message message = save(context, uMessage);
        super.dealWithCustomMessage(context, uMessage);
        final Context appContext = context.getApplicationContext();
        AppExecutors.mainThread().execute(new Runnable() {
            @Override
            public void run() {
                Activity activity = PushAppStartListener.INSTANCE.resumedActivity();
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                if (TextUtils.isEmpty(message.imgUrl)) {
                    new CustomMessageDialog(activity).showDialog(message);
                } else {
                    new MessagePicDialog(activity).showDialog(message);
                }
                // After the save above, on the same single disk thread.
                AppExecutors.diskIO().execute(new Runnable() {
                    @Override
                    public void run() {
                        message.read = true;
                        pushModule.provideMessageDao(appContext).saveMessageIgnoreError(message);
                    }
                });
            }
        });
    }

    private Message save(Context context, UMessage uMessage) {
        final Context appContext = context.getApplicationContext();
        final Message message = toMessage(uMessage);
        PushLog.log("message arrived:" + message);
        // Room refuses the main thread, so the write goes to the disk executor. An existing id
        // keeps its stored row and read flag.
        AppExecutors.diskIO().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    pushModule.provideMessageDao(appContext).saveIfLack(message);
                } catch (Exception e) {
                    PushLog.log("save message failed:" + e);
                }
            }
        });
        return message;
    }

    static Message toMessage(UMessage uMessage) {
        Map<String, String> extra = uMessage.extra;
        long now = System.currentTimeMillis();
        Message message = new Message();
        message.id = TextUtils.isEmpty(uMessage.msg_id) ? String.valueOf(now) : uMessage.msg_id;
        message.content = TextUtils.isEmpty(uMessage.text) ? uMessage.title : uMessage.text;
        message.url = firstNotEmpty(extra(extra, "url"), uMessage.url);
        message.imgUrl = firstNotEmpty(extra(extra, "img_url"), uMessage.img);
        message.username = extra(extra, "username");
        message.productType = firstNotEmpty(extra(extra, "product_type"), UmengPushComponent.productType);
        message.createTime = now;
        message.indate = parseLong(extra(extra, "indate"), now + DEFAULT_VALID_TIME);
        String infinity = extra(extra, "infinity");
        message.infinity = "1".equals(infinity) || "true".equalsIgnoreCase(infinity);
        message.userType = (int) parseLong(extra(extra, "user_type"), 0);
        message.hadService = UmengPushComponent.hadService;
        message.read = false;
        return message;
    }

    private static String extra(Map<String, String> extra, String key) {
        return extra == null ? null : extra.get(key);
    }

    private static String firstNotEmpty(String first, String second) {
        return TextUtils.isEmpty(first) ? second : first;
    }

    private static long parseLong(String value, long defaultValue) {
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
