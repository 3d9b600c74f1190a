/*
 * Taps the cloud sync row on the settings screen twice and checks that both the switch and the
 * stored "sync_cloud" preference follow each tap.
 */
package com.tellenix.ui.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CompoundButton;

import com.sytatia.escode.AccountSteps;
import com.sytatia.escode.AppRule;
import com.tellenix.util.SharedPrefsUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.robolectric.Device;
import stubs.robolectric.Screens;

/** From the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class SyncCloudTest {

    @Rule
    public final AppRule appRule = new AppRule();

    private final Device device = new Device(activity -> { });

    @Test
    public void theRowTurnsTheStoredSwitchOnAndOff() throws Exception {
        Activity settings = AccountSteps.openSettings(device);
        CompoundButton sync = settings.findViewById(device.id("switch_sync_cloud"));
        Screens.tap(settings.getWindow().getDecorView(), "云同步");
        // With false as the default, a missing preference fails this check, so the value must have
        // been written as true.
        assertTrue(sync.isChecked() && SharedPrefsUtil.getBoolean(settings, "sync_cloud", false));
        Screens.tap(settings.getWindow().getDecorView(), "云同步");
        // Here the default is true, so the preference must exist and be false, and the switch must
        // also be unchecked.
        assertFalse(sync.isChecked() || SharedPrefsUtil.getBoolean(settings, "sync_cloud", true));
    }
}
