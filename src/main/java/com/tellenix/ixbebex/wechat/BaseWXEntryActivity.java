/*
 * Handles requests that arrive from WeChat through the ShareSDK handler activity. The annotation
 * asks for a generated subclass named WXEntryActivity in another package.
 */
package com.tellenix.ixbebex.wechat;

import android.content.Intent;
import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

import com.oblelio.GenerateSubclass;

/**
 * 处理微信请求的ACTIVITY
 */
@GenerateSubclass(packageName = "com.tellenix.xiangcunquankezhuli.wxapi", subclassName = "WXEntryActivity")
public class BaseWXEntryActivity extends WechatHandlerActivity {
    @Override
    public void onGetMessageFromWXReq(WXMediaMessage msg) {

        // The package's own launch intent brings the app up when WeChat hands over a message.
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        startActivity(intent);
    }

    @Override
    public void onShowMessageFromWXReq(WXMediaMessage msg) {
        // Only app-extend media objects are handled; their extra info string is shown in a short
        // toast.
        if (msg != null && msg.mediaObject != null
                && (msg.mediaObject instanceof WXAppExtendObject)) {
            WXAppExtendObject obj = (WXAppExtendObject) msg.mediaObject;
            Toast.makeText(this, obj.extInfo, Toast.LENGTH_SHORT).show();
        }
    }
}
