package com.tellenix.func.sharesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.sytatia.escode.AppRule;
import com.sytatia.escode.AppStart;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.robolectric.Device;
import stubs.robolectric.Screens;

@RunWith(RobolectricTestRunner.class)
public class ShareCancelTest {

    @Rule
    public final AppRule appRule = new AppRule();

    private final Device device = new Device(activity -> { });

    @Test
    public void aShareSheetClosedByBackSharesNothing() throws Exception {
        Activity main = AppStart.loggedIn(device);
        Screens.tap(main.getWindow().getDecorView(), "我的");
        Screens.tap(main.getWindow().getDecorView(), "设置");
        device.openStartedActivities(10_000);
        Activity settings = device.top();
        SharesHeard heard = new SharesHeard();
        ShareManager.getInstance(settings).addListener("shareApk", heard);

        settings.findViewById(device.id("rl_share_app")).performClick();
        assertTrue(Screens.waitFor(10_000, () -> !Screens.dialogTexts().isEmpty()));
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.onBackPressed();
        Screens.waitFor(2_000, () -> false);
        assertFalse(sheet.isShowing());
        assertEquals(0, heard.outcomes.size());
        assertEquals(settings, device.top());
        assertFalse(settings.isFinishing());
    }
}
