/*
 * Opens the lab screen from settings and turns on the full-screen switch for answering questions,
 * then checks both the switch state and the stored preference.
 */
package com.tellenix.ui.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CompoundButton;

import com.sytatia.escode.AccountSteps;
import com.sytatia.escode.AppRule;
import com.tellenix.util.SharedPrefsUtil;
import com.tellenix.util.prefs.PreferenceKeys;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.robolectric.Device;
import stubs.robolectric.Screens;

/** From the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class LabTest {

    @Rule
    public final AppRule appRule = new AppRule();

    private final Device device = new Device(activity -> { });

    @Test
    public void theFullScreenSwitchIsKeptForTheQuestionScreen() throws Exception {
        Activity settings = AccountSteps.openSettings(device);
        Screens.tap(settings.getWindow().getDecorView(), "实验功能");
        // The tap only starts the lab activity, which must be opened before top() can return it.
        device.openStartedActivities(10_000);
        Activity lab = device.top();
        Screens.tap(lab.getWindow().getDecorView(), "做题时全屏显示");
        assertTrue(((CompoundButton) lab.findViewById(device.id("switch_topic_full_screen"))).isChecked());
        // The preference is read back with false as the default, so the assertion passes only if
        // the tap wrote true.
        assertTrue(SharedPrefsUtil.getBoolean(lab, PreferenceKeys.fullScreenOpenKey, false));
    }
}
