/*
 * Builds the intents that WeChat would send, with an open SDK request written into the extras, and
 * starts them at the activity that the manifest's WXEntryActivity entry resolves to. A
 * ShowMessageFromWX request whose app-extend info is "chapter=12" must finish the entry activity
 * at once and show that info in a toast. A GetMessageFromWX request must start SplashActivity.
 */
package com.tellenix.ixbebex.wechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.sytatia.escode.AppRule;
import com.tellenix.ui.activity.SplashActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.GetMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import stubs.robolectric.Device;

/** WeChat hands the app its requests through the entry activity that the manifest names. */
@RunWith(RobolectricTestRunner.class)
public class WeChatEntryTest {

    @Rule
    public final AppRule appRule = new AppRule();

    private final Device device = new Device(activity -> { });

    @Test
    public void weChatsRequestsReachTheApp() throws Exception {
        ShowMessageFromWX.Req show = new ShowMessageFromWX.Req();
        show.message = new WXMediaMessage(new WXAppExtendObject("chapter=12", (String) null));
        // isFinishing is already true right after the open, so the entry activity handles the
        // request and closes itself while it is being created.
        assertTrue(device.open(fromWeChat(show)).isFinishing());
        assertEquals("chapter=12", ShadowToast.getTextOfLatestToast());

        // The returned activity is not needed here; the check reads the next intent the
        // application started.
        device.open(fromWeChat(new GetMessageFromWX.Req()));
        assertEquals(SplashActivity.class.getName(),
                Shadows.shadowOf(device.app()).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Returns an intent for the real entry activity, carrying the request as WeChat passes it.
     */
    private Intent fromWeChat(BaseReq request) {
        Bundle extras = new Bundle();
        // toBundle writes the request's fields into the extras in the open SDK's own format, which
        // the entry activity reads back.
        request.toBundle(extras);
        // The activity WeChat starts, by the name it gives it, as the system resolves it.
        String app = device.app().getPackageName();
        // The WXEntryActivity name is resolved instead of being started directly; its
        // targetActivity is the activity that the manifest's alias points at.
        ActivityInfo entry = device.app().getPackageManager()
                .resolveActivity(new Intent().setClassName(app, app + ".wxapi.WXEntryActivity"), 0).activityInfo;
        return new Intent().setClassName(app, entry.targetActivity).putExtras(extras);
    }
}
