/*
 * Checks two caps on lucky-buy joins. On the VIP event, joining is refused with a toast and no
 * screen opens. On the course event, the order's plus button stops at the limit with a toast, and
 * the total stays at three.
 */
package com.tellenix.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.sytatia.escode.AppRule;
import com.tellenix.func.shop.order.OrderActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.robolectric.Device;
import stubs.robolectric.Screens;

@RunWith(RobolectricTestRunner.class)
public class LuckyBuyLimitTest {

    @Rule
    public final AppRule appRule = new AppRule();

    private final Device device = new Device(activity -> { });

    @Test
    public void aUserHoldsAtMostHalfAStagesCodesAndAnOrderAtMostTheEventsCount() throws Exception {
        Activity lucky = ShopScreens.luckyBuy(device);
        tab(lucky, "临床执业题库VIP");
        Screens.tap(lucky.getWindow().getDecorView(), "立即参与");
        assertEquals("超过当期购买数量(50%),请参与下期", ShadowToast.getTextOfLatestToast());
        // An empty list after a one-second wait shows that the refused join started nothing.
        assertTrue(device.openStartedActivities(1_000).isEmpty());

        tab(lucky, "临床执业精讲班");
        Activity order = ShopScreens.open(device, lucky, "立即参与", OrderActivity.class);
        // Three taps on plus are made, but the total ends at ¥3.0 with the limit toast, so at
        // least one tap was refused.
        for (int i = 0; i < 3; i++) {
            Screens.tap(order.getWindow().getDecorView(), "＋");
        }
        assertEquals("数量超过限制", ShadowToast.getTextOfLatestToast());
        assertTrue(Screens.texts(order).toString(), Screens.texts(order).contains("￥3.0"));
    }

    /** A tap on an event's tab (the tab's view takes the tap). */
    private static void tab(Activity lucky, String event) {
        ((View) Screens.find(lucky.getWindow().getDecorView(), event).getParent()).performClick();
        // The condition never holds, so this call only lets half a second of work for the newly
        // chosen tab run.
        Screens.waitFor(500, () -> false);
    }
}
