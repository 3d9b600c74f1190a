/*
 * Opens the settings screen, checks that the debug button is hidden, then opens the about page.
 * That page must list the product name and company from the app's static config and the version
 * name after its label.
 */
package com.tellenix.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.sytatia.escode.AccountSteps;
import com.sytatia.escode.AppRule;
import com.tellenix.contract.AppComponent;
import com.tellenix.contract.IAppStaticConfig;
import com.tellenix.util.AppInfoUtil;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.robolectric.Device;
import stubs.robolectric.Screens;

/** From the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    @Rule
    public final AppRule appRule = new AppRule();

    private final Device device = new Device(activity -> { });

    @Test
    public void showsTheAppsNameVersionAndCompany() throws Exception {
        Activity settings = AccountSteps.openSettings(device);
        // a build that is not debuggable shows no debug button
        assertEquals(View.GONE, settings.findViewById(device.id("btn_debug")).getVisibility());
        // The tap only requests the activity, and openStartedActivities creates it so device.top()
        // is the about page.
        Screens.tap(settings.getWindow().getDecorView(), "关于软件");
        device.openStartedActivities(10_000);
        // The expected texts come from the same config the app reads, so the test holds for
        // whatever values a build sets.
        IAppStaticConfig config = AppComponent.obtain(settings).getAppStaticConfig();
        assertTrue(Screens.texts(device.top()).containsAll(Arrays.asList(config.getApkProductName(),
                "版本号：" + AppInfoUtil.getVersionName(settings), config.getCompany())));
    }
}
