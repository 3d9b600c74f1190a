/*
 * Pays a lucky-buy order while PaidAlipayPayTask shadows the payment task. It checks that exactly
 * one activity, the join-state screen, opens after paying, and that this screen shows the stage
 * number and the code given to the order.
 */
package com.tellenix.ui.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.sytatia.escode.AppRule;
import com.tellenix.ixbebex.alipay.PaidAlipayPayTask;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

import stubs.robolectric.Device;
import stubs.robolectric.Screens;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PaidAlipayPayTask.class)
public class LuckBuyJoinStateTest {

    @Rule
    public final AppRule appRule = new AppRule();

    private final Device device = new Device(activity -> { });

    @Test
    public void aPaidJoinShowsTheCodeThatTheStageGaveTheOrder() throws Exception {
        Activity order = ShopScreens.luckyBuyOrder(device);
        Screens.tap(order.getWindow().getDecorView(), "立即支付");
        // Comparing the whole list with a single entry makes sure no other activity was started by
        // paying.
        assertEquals(Collections.singletonList(LuckBuyJoinStateActivity.class), device.openStartedActivities(10_000));
        ShopScreens.waitForText(device.top(), "参与期号：2,奖券号:10000003...");
    }
}
