/*
 * Opens EsBrowserActivity from the share entry of the "我的" tab. The page title must reach the
 * toolbar, and the progress bar must be hidden once the page has loaded. The test then listens
 * through ShareManager and shares to QQ from the toolbar. Last, it opens the page in the system
 * browser and checks the VIEW intent.
 */
package com.tellenix.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.sytatia.escode.AppRule;
import com.sytatia.escode.AppStart;
import com.sytatia.escode.R;
import com.tellenix.func.sharesdk.ShareManager;
import com.tellenix.func.sharesdk.SharesHeard;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import stubs.robolectric.Device;
import stubs.robolectric.Screens;

@RunWith(RobolectricTestRunner.class)
public class EsBrowserTest {

    @Rule
    public final AppRule appRule = new AppRule();

    private final Device device = new Device(activity -> { });

    @Test
    public void aServerPageShowsItsTitleAndIsSharedOrOpenedOutside() throws Exception {
        Activity main = AppStart.loggedIn(device);
        Screens.tap(main.getWindow().getDecorView(), "我的");
        Screens.tap(main.getWindow().getDecorView(), "分享给好友");
        device.openStartedActivities(10_000);
        EsBrowserActivity browser = (EsBrowserActivity) device.top();
        Toolbar toolbar = browser.findViewById(R.id.toolbar);
        // The title comes from the loaded page, so it is polled; contentEquals compares with the
        // toolbar's CharSequence title as it is.
        assertTrue(Screens.waitFor(10_000, () -> "邀请好友".contentEquals(toolbar.getTitle())));
        assertEquals(View.INVISIBLE, browser.findViewById(R.id.loading_progressbar).getVisibility());

        SharesHeard heard = new SharesHeard();
        // The listener is registered under the page's path, so shares of this page reach heard.
        ShareManager.getInstance(browser).addListener("/m/share/info_index.htm", heard);
        Screens.tap(toolbar, "分享");
        String shared = heard.pick("QQ");
        // The shared text starts with the platform, the page title and the share address carrying
        // a ShareUserName parameter.
        assertTrue(shared, shared.startsWith("QQ 邀请好友 http://www.edu-app.example/m/share/info_index.htm?ShareUserName="));

        // performIdentifierAction runs the menu item as if it were chosen, without opening the
        // menu.
        toolbar.getMenu().performIdentifierAction(R.id.open_with_system_browser, 0);
        Intent outside = Shadows.shadowOf(device.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        // The opened address has no query, unlike the shared one.
        assertEquals("http://www.edu-app.example/m/share/info_index.htm", outside.getDataString());
    }
}
