/*
 * Resets the question bank from the settings screen. Tapping 重置题库 and confirming with OK downloads
 * and installs the bank again. The test waits up to 60 seconds for the 更新成功 dialog, then checks
 * that the version label reads 1.0.
 */
package com.tellenix.func.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.sytatia.escode.AccountSteps;
import com.sytatia.escode.AppRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.robolectric.Device;
import stubs.robolectric.Screens;

/** From the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class ResetResourceTest {

    @Rule
    public final AppRule appRule = new AppRule();

    private final Device device = new Device(activity -> { });

    @Test
    public void theQuestionBankIsDownloadedAndInstalledAgain() throws Exception {
        Activity settings = AccountSteps.openSettings(device);
        Screens.tap(settings.getWindow().getDecorView(), "重置题库");
        Screens.tap(AccountSteps.dialog(), "OK");
        // The reset covers a full download and install, so this wait is far longer than the 10
        // seconds used elsewhere.
        assertTrue(Screens.waitFor(60_000, () -> Screens.dialogTexts().contains("更新成功")));
        assertEquals("当前版本：1.0",
                ((TextView) settings.findViewById(device.id("Tv_reset_topic_resource_detail"))).getText().toString());
    }
}
