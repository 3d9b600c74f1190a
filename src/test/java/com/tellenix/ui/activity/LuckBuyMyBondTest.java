/*
 * Lists my tickets from the lucky-buy screen and checks each joined event with its stage, join
 * count and state: one drawn stage not won, and one event still running.
 */
package com.tellenix.ui.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.sytatia.escode.AppRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import stubs.robolectric.Device;
import stubs.robolectric.Screens;

@RunWith(RobolectricTestRunner.class)
public class LuckBuyMyBondTest {

    @Rule
    public final AppRule appRule = new AppRule();

    private final Device device = new Device(activity -> { });

    @Test
    public void myTicketsListTheStagesJoinedWithTheirState() throws Exception {
        Activity tickets = ShopScreens.open(device, ShopScreens.luckyBuy(device), "我的奖券", LuckBuyMyBondActivity.class);
        // Waits for the row of the stage joined three times before reading all the texts.
        ShopScreens.waitForText(tickets, "第1期，参与3次");
        assertTrue(Screens.texts(tickets).toString(), Screens.texts(tickets).containsAll(Arrays.asList(
                "3", "一元购：临床执业精讲班", "第1期，参与1次", "未中奖", "一元购：临床执业题库VIP", "进行中")));
    }
}
