/*
 * Checks that with the installed version equal to the server's latest, launch shows no offer, and
 * a check asked for from the Mine tab only shows a toast, with the main screen still on top.
 */
package com.ixbebex.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.AppCompatActivity;

import com.sytatia.escode.AppRule;
import com.sytatia.escode.AppStart;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.robolectric.Device;
import stubs.robolectric.Screens;

@RunWith(RobolectricTestRunner.class)
public class UpToDateTest {

    @Rule
    public final AppRule appRule = new AppRule();

    private final Device device = new Device(activity -> { });

    @Test
    public void theServersLatestVersionInstalledIsOfferedNothingAtLaunchOrOnAsking() throws Exception {
        AppCompatActivity main = (AppCompatActivity) AppStart.loggedIn(device);
        Screens.tap(main.getWindow().getDecorView(), "我的");
        Screens.tap(main.getWindow().getDecorView(), "检查更新");
        // Robolectric records toasts, so the latest text is polled until it matches or 10 s pass.
        assertTrue(Screens.waitFor(10_000, () -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(main.getSupportFragmentManager().findFragmentByTag("DownloadDialog"));
        assertEquals(main, device.top());
    }
}
