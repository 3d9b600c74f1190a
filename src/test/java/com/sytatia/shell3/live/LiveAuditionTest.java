/*
 * Taps a live of a class not bought twice. The first tap must end in the audition toast. The
 * second must open the browser, whose URL ends in the live's id 9004 and whose page, fetched by
 * LiveTab.openedPage, names the live.
 */
package com.sytatia.shell3.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sytatia.escode.AppRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.robolectric.Device;
import stubs.robolectric.Screens;

@RunWith(RobolectricTestRunner.class)
public class LiveAuditionTest {

    @Rule
    public final AppRule appRule = new AppRule();

    private final Device device = new Device(activity -> { });

    @Test
    public void anAuditionLetsTheUserIntoALiveOfAClassNotBought() throws Exception {
        LiveTab tab = LiveTab.open(device);
        tab.tap("真题串讲直播");
        assertTrue(Screens.waitFor(10_000, () -> "试听申请成功".equals(ShadowToast.getTextOfLatestToast())));

        // Only after the audition toast has appeared does a second tap on the same row lead to the
        // page.
        tab.tap("真题串讲直播");
        String[] page = tab.openedPage();
        assertTrue(page[0], page[0].endsWith("&id=9004"));
        assertTrue(page[1], page[1].contains("真题串讲直播"));
    }
}
