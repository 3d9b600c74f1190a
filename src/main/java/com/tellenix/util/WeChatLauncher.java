package com.tellenix.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

/**
 * Opens the WeChat app; a toast tells the user when it is not installed.
 */
public class WeChatLauncher {

    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    /**
     * @return false when WeChat could not be opened
     */
    public static boolean openWeChat(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(WECHAT_PACKAGE);
        if (intent == null) {
            ToastUtil2.show("未安装微信");
            return false;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            ToastUtil2.show("未安装微信");
            return false;
        }
    }

    public static boolean launch(Context context) {
        return openWeChat(context);
    }
}
