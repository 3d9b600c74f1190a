/*
 * Taps the coins row of the Mine tab for the logged-in test user. It checks the browser's URL,
 * which carries an MD5 of the user name and the product type, and that the site answers with that
 * user's cash coupon page.
 */
package com.tellenix.contract_impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.sytatia.escode.AppRule;
import com.sytatia.escode.AppStart;
import com.tellenix.util.Hashes;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.robolectric.Device;
import stubs.robolectric.Screens;

@RunWith(RobolectricTestRunner.class)
public class CashCouponsTest {

    @Rule
    public final AppRule appRule = new AppRule();

    private final Device device = new Device(activity -> { });

    @Test
    public void theCoinsRowOpensThePageOfTheUsersCashCoupons() throws Exception {
        Activity main = AppStart.loggedIn(device);
        Screens.tap(main.getWindow().getDecorView(), "我的");
        String url = SitePages.tapRow(device, main, "我的金币");
        // The user appears in the URL only as Hashes.md5(AppStart.USER), never in plain form.
        assertEquals("http://www.edu-app.example/m/share/money_receive_info.htm?supmd5=" + Hashes.md5(AppStart.USER)
                + "&productType=ESCOLLECTION", url);
        String page = SitePages.fetch(url);
        assertTrue(page, page.contains("考生小王") && page.contains("现金券 3 张"));
    }
}
