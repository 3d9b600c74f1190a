/*
 * Checks the lucky-buy card for the course event and the VIP event, including stage, places taken
 * and the user's codes. It opens the rules page in the in-app browser and closes it. It then joins
 * the course event and checks the order screen for the item, the cash-back offer and the ¥1.0
 * price.
 */
package com.tellenix.ui.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.sytatia.escode.AppRule;
import com.tellenix.func.shop.order.OrderActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import stubs.robolectric.Device;
import stubs.robolectric.Screens;

@RunWith(RobolectricTestRunner.class)
public class LuckyBuyTest {

    @Rule
    public final AppRule appRule = new AppRule();

    private final Device device = new Device(activity -> { });

    @Test
    public void theCourseTabsCardShowsTheCurrentStagesItsRulesAndJoiningOpensTheStagesOrder() throws Exception {
        Activity lucky = ShopScreens.luckyBuy(device);
        List<String> shown = Screens.texts(lucky);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("临床执业精讲班", "第02期", "已参与02/06人次", "您还没有参与本期活动",
                "临床执业题库VIP", "你已参与3次，抽奖号码：10000001,10000002,10000003")));

        // the rules, a page of the shop's site
        Activity rules = ShopScreens.open(device, lucky, "规则", EsBrowserActivity.class);
        ShopScreens.waitForText(rules, "一元购规则");
        // Finishing the rules page and closing it on the device makes the lucky-buy screen the top
        // activity again for the next open.
        rules.finish();
        device.closeFinished();

        Activity order = ShopScreens.open(device, lucky, "立即参与", OrderActivity.class);
        shown = Screens.texts(order);
        // The order screen's title carries the event's name with a prefix, not the bare tab name.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("一元购：临床执业精讲班", "前2次参与双倍返现金券", "￥1.0")));
    }
}
