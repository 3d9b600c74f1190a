/*
 * Marks the app debuggable, opens settings and taps the debug button. It checks that a toast says
 * the page is missing and that no activity was started.
 */
package com.tellenix.ui.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.pm.ApplicationInfo;

import com.sytatia.escode.AccountSteps;
import com.sytatia.escode.AppRule;

import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.robolectric.Device;
import stubs.robolectric.Screens;

/** The settings screen's debug button, shown in a debuggable build, whose screen is not in this build. */
@RunWith(RobolectricTestRunner.class)
public class DebugButtonTest {

    @Rule
    public final AppRule appRule = new AppRule();

    private final Device device = new Device(activity -> { });

    @Test
    public void theDebugButtonSaysItsScreenIsMissingAndOpensNothing() throws Exception {
        // Set before openSettings so the screen is built in debuggable mode, where the button is
        // shown.
        device.app().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        Activity settings = AccountSteps.openSettings(device);
        Screens.tap(settings.getWindow().getDecorView(), "调试");
        assertEquals("调试页面找不到", ShadowToast.getTextOfLatestToast());
        // openStartedActivities returns the classes it opened within a second; an empty list means
        // none were started.
        assertEquals(Collections.emptyList(), device.openStartedActivities(1_000));
    }
}
