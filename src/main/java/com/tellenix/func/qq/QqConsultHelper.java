/*
 * Builds QQ deep-link URIs for a chat or a group join and starts them through one ACTION_VIEW
 * helper. Empty input returns false before anything starts.
 */
package com.tellenix.func.qq;

import android.content.ActivityNotFoundException;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * 打开QQ：和客服聊天，或加入QQ群。Each call reports a missing QQ app with a toast.
 */
public class QqConsultHelper {

    private QqConsultHelper() {
    }

    /**
     * 和一个QQ号聊天
     *
     * @return whether QQ was opened
     */
    public static boolean openQqChat(Context context, String qq) {
        if (TextUtils.isEmpty(qq)) {
            return false;
        }
        // The number is trimmed and then URI-encoded into the uin parameter.
        return open(context, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + Uri.encode(qq.trim())));
    }

    /**
     * 加入QQ群
     *
     * @param key 群的加群key
     */
    public static boolean openQqGroup(Context context, String key) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        String groupUrl = "http://qm.qq.com/cgi-bin/qm/qr?from=app&p=android&k=" + key.trim();
        // The whole web join link is encoded as the url parameter of the app scheme, so its own &
        // and = stay inside it.
        return open(context, Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=" + Uri.encode(groupUrl)));
    }

    private static boolean open(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Starting an activity from a non-Activity context requires a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "请先安装QQ", Toast.LENGTH_SHORT).show();
            return false;
        }
    }
}
