/*
 * Drives the live tab through LiveTab to book one live and then to try one whose class the user
 * has not bought. The booked row must change from the plain booking label to the booked label. Its
 * count must read 9 after a move to the next week, and the refused live must raise a dialog while
 * keeping its plain label.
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

import java.util.Arrays;

import stubs.robolectric.Device;
import stubs.robolectric.Screens;

@RunWith(RobolectricTestRunner.class)
public class BookLiveTest {

    @Rule
    public final AppRule appRule = new AppRule();

    private final Device device = new Device(activity -> { });

    @Test
    public void aBookingIsKeptAndALiveOfAClassNotBoughtCannotBeBooked() throws Exception {
        LiveTab tab = LiveTab.open(device);
        assertTrue(tab.row("神经系统考点精讲").containsAll(Arrays.asList("8人已预约", "预约")));

        tab.tap("神经系统考点精讲");
        assertTrue(Screens.waitFor(10_000, () -> tab.row("神经系统考点精讲").contains("已预约")));
        assertEquals("预约成功", ShadowToast.getTextOfLatestToast());
        // LiveTab.row reads the row again from a newly shown week, so the count rising from 8 to 9
        // there shows the booking is still held and not just drawn on the old view.
        tab.showWeek(1);
        assertTrue(tab.row("神经系统考点精讲").containsAll(Arrays.asList("9人已预约", "已预约")));

        tab.tap("基础精讲答疑");
        // The refusal arrives as a dialog text, not a toast, so it is looked for in
        // Screens.dialogTexts.
        assertTrue(Screens.waitFor(10_000, () -> Screens.dialogTexts().contains("购买课程后才能预约这节直播课")));
        assertTrue(tab.row("基础精讲答疑").contains("预约"));
    }
}
