/*
 * Opens my orders from the mine tab and checks that a book order shows its courier line in the
 * signed-for state. The full trace, with the signer, must appear only after the order is tapped.
 */
package com.tellenix.ui.activity;

import static org.junit.Assert.assertFalse;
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
public class OrderListTest {

    @Rule
    public final AppRule appRule = new AppRule();

    private final Device device = new Device(activity -> { });

    @Test
    public void theMineTabsOrdersShowTheBookOrdersWithTheirLogisticsTrace() throws Exception {
        Activity main = AppStart.loggedIn(device);
        Screens.tap(main.getWindow().getDecorView(), "我的");
        Activity orders = ShopScreens.open(device, main, "我的订单", OrderListActivity.class);
        ShopScreens.waitForText(orders, "临床执业医师全真模拟试卷");
        assertTrue(Screens.texts(orders).toString(), Screens.texts(orders).contains("顺丰速运 SF1000000001  已签收"));
        // The signer line must be absent before the tap, so it is the tap that expands the trace.
        assertFalse(Screens.texts(orders).contains("已签收，签收人：王小明"));

        Screens.tap(orders.getWindow().getDecorView(), "临床执业医师全真模拟试卷");
        assertTrue(Screens.texts(orders).toString(), Screens.texts(orders).contains("已签收，签收人：王小明"));
    }
}
