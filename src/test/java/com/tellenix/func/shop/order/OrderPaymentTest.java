/*
 * Opens a lucky-buy order screen and taps its pay button. No payment shadow is configured here, so
 * the app must show a failed-payment dialog whose text includes "未支付", and the order screen must
 * stay open.
 */
package com.tellenix.func.shop.order;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.sytatia.escode.AppRule;
import com.tellenix.ui.activity.ShopScreens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.robolectric.Device;
import stubs.robolectric.Screens;

@RunWith(RobolectricTestRunner.class)
public class OrderPaymentTest {

    @Rule
    public final AppRule appRule = new AppRule();

    private final Device device = new Device(activity -> { });

    @Test
    public void theServerTakesTheOrderAndThePaymentServiceLeavesItUnpaid() throws Exception {
        Activity order = ShopScreens.luckyBuyOrder(device);
        Screens.tap(order.getWindow().getDecorView(), "立即支付");
        // The failure dialog only appears after the payment round trip, so the test polls the
        // dialog texts for up to ten seconds.
        assertTrue(Screens.waitFor(10_000, () -> Screens.dialogTexts().contains("支付失败")));
        String message = Screens.dialogTexts().toString();
        // Passing the joined dialog texts as the message prints all of them if "未支付" is missing.
        assertTrue(message, message.contains("未支付"));
        // A failed payment must not finish the order activity.
        assertFalse(order.isFinishing());
    }
}
