/*
 * Books a live, then taps it again to check that a booked live opens its introduction in the
 * browser: the URL must end in id 9005, and the fetched page must hold the topic and the
 * not-yet-started state text.
 */
package com.sytatia.shell3.live;

import static org.junit.Assert.assertTrue;

import com.sytatia.escode.AppRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.robolectric.Device;
import stubs.robolectric.Screens;

@RunWith(RobolectricTestRunner.class)
public class LiveIntroductionTest {

    @Rule
    public final AppRule appRule = new AppRule();

    private final Device device = new Device(activity -> { });

    @Test
    public void aBookedLiveShowsItsIntroduction() throws Exception {
        LiveTab tab = LiveTab.open(device);
        tab.tap("神经系统考点精讲");
        assertTrue(Screens.waitFor(10_000, () -> tab.row("神经系统考点精讲").contains("已预约")));

        // The wait above makes this second tap land on a row that already shows the booked label.
        tab.tap("神经系统考点精讲");
        String[] page = tab.openedPage();
        assertTrue(page[0], page[0].endsWith("&id=9005"));
        assertTrue(page[1], page[1].contains("脑血管疾病与癫痫") && page[1].contains("即将开始"));
    }
}
