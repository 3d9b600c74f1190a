// Stand-in for ShareSDK (WeChat): the activity WeChat starts to hand the app a message. Without
// WeChat no message ever arrives, so it closes at once.
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.os.Bundle;

public class WechatHandlerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }

    /** WeChat asks the app for content. */
    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    /** WeChat shows content that came from the app. */
    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}
