/*
 * Opens settings, taps "激活题库", types a code into the dialog's edit text and taps "激活". It waits up
 * to 30 s for "激活码无效" to show in a dialog, then checks that the user is not marked isTopicVip2.
 */
package com.tellenix.net.async;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.sytatia.escode.AccountSteps;
import com.sytatia.escode.AppRule;
import com.tellenix.global.UserInfoManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.robolectric.Device;
import stubs.robolectric.Screens;

/** From the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class ActivationTest {

    @Rule
    public final AppRule appRule = new AppRule();

    private final Device device = new Device(activity -> { });

    @Test
    public void theServerRefusesTheCodeAndTheScreenSaysSo() throws Exception {
        Activity settings = AccountSteps.openSettings(device);
        Screens.tap(settings.getWindow().getDecorView(), "激活题库");
        // The code is typed straight into the dialog's edit text, as the user would type it.
        AccountSteps.editText(AccountSteps.dialog()).setText("XTK-2024-0001");
        Screens.tap(AccountSteps.dialog(), "激活");
        assertTrue(Screens.waitFor(30_000, () -> Screens.dialogTexts().contains("激活码无效")));
        // After the refusal the VIP flag must stay unset, so a failed activation grants nothing on
        // the device.
        assertFalse(UserInfoManager.getInstance(settings).isTopicVip2());
    }
}
