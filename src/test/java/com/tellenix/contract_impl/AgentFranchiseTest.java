/*
 * Logs in under a chosen subject and taps the agent row of the Mine tab. It checks that the
 * browser is started with the franchise URL for that subject's product type and that the site's
 * page names the subject.
 */
package com.tellenix.contract_impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.sytatia.escode.AppRule;
import com.sytatia.escode.AppStart;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.robolectric.Device;
import stubs.robolectric.Screens;

@RunWith(RobolectricTestRunner.class)
public class AgentFranchiseTest {

    @Rule
    public final AppRule appRule = new AppRule();

    private final Device device = new Device(activity -> { });

    @Test
    public void theAgentRowOpensTheFranchisePageOfTheSubject() throws Exception {
        // The subject passed here decides the productType value, HUSHILOW, in the expected URL.
        Activity main = AppStart.loggedIn(device, "护士执业", AppStart.USER, AppStart.PASSWORD);
        Screens.tap(main.getWindow().getDecorView(), "我的");
        String url = SitePages.tapRow(device, main, "代理加盟");
        assertEquals("http://m.edu-app.example/join.html?productType=HUSHILOW", url);
        String page = SitePages.fetch(url);
        assertTrue(page, page.contains("<h2>代理加盟</h2>") && page.contains("护士执业"));
    }
}
