/*
 * Checks sharing the app from settings. A listener is added to ShareManager under shareApk, and
 * tapping the share row opens a dialog that lists exactly four platforms. Picking 微信 must share
 * text that starts with the platform name, the subject's title and a share-page address carrying
 * the sharer's user name, and exactly one outcome must reach the listener.
 */
package com.tellenix.func.sharesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.sytatia.escode.AppRule;
import com.sytatia.escode.AppStart;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import stubs.robolectric.Device;
import stubs.robolectric.Screens;

@RunWith(RobolectricTestRunner.class)
public class ShareAppTest {

    @Rule
    public final AppRule appRule = new AppRule();

    private final Device device = new Device(activity -> { });

    @Test
    public void thePickedPlatformSharesTheServersContentWithTheSharersLink() throws Exception {
        Activity main = AppStart.loggedIn(device);
        Screens.tap(main.getWindow().getDecorView(), "我的");
        Screens.tap(main.getWindow().getDecorView(), "设置");
        device.openStartedActivities(10_000);
        Activity settings = device.top();
        SharesHeard heard = new SharesHeard();
        // The listener is added before the tap so it receives the share started from the dialog.
        ShareManager.getInstance(settings).addListener("shareApk", heard);

        settings.findViewById(device.id("rl_share_app")).performClick();
        // Comparing with equals also fixes the order of the four choices.
        assertTrue(Screens.waitFor(10_000, () -> Screens.dialogTexts().equals(Arrays.asList("微信", "朋友圈", "QQ", "QQ空间"))));
        String shared = heard.pick("微信");
        assertTrue(shared, shared.startsWith("Wechat 医考题库：临床执业医师 "
                + "http://www.edu-app.example/webq/share/ZHIYEYISHI.html?ShareUserName="));
        // One pick must produce one outcome, with no repeats.
        assertEquals(1, heard.outcomes.size());
    }
}
