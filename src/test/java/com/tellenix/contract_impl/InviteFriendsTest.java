/*
 * Checks two parts of inviting friends. Logging in stores the user's share count per chapter in
 * the SharedRecord preferences, under a key built from the user, the product type and the chapter.
 * The share row of the Mine tab opens the site's invite page.
 */
package com.tellenix.contract_impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.sytatia.escode.AppRule;
import com.sytatia.escode.AppStart;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.robolectric.Device;
import stubs.robolectric.Screens;

@RunWith(RobolectricTestRunner.class)
public class InviteFriendsTest {

    @Rule
    public final AppRule appRule = new AppRule();

    private final Device device = new Device(activity -> { });

    @Test
    public void theShareRowOpensTheShareCentreAndTheLoginBringsTheUsersShares() throws Exception {
        Activity main = AppStart.loggedIn(device);
        // The login took the user's shares per chapter from the share centre.
        assertTrue(Screens.waitFor(10_000, () -> main.getSharedPreferences("SharedRecord", Context.MODE_PRIVATE)
                .getInt(AppStart.USER + "_ZHIYEYISHI_12", 0) == 2));

        Screens.tap(main.getWindow().getDecorView(), "我的");
        String url = SitePages.tapRow(device, main, "分享给好友");
        assertEquals("http://www.edu-app.example/m/share/info_index.htm", url);
        assertTrue(SitePages.fetch(url).contains("<h2>邀请好友</h2>"));
    }
}
