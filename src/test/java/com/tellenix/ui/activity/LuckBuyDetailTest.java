/*
 * Goes from the lucky-buy screen to my tickets and into a drawn stage that the user joined once
 * and did not win. It checks the lucky code, the masked winner and the user's own code, then
 * follows the link to the latest stage, which is still running.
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
public class LuckBuyDetailTest {

    @Rule
    public final AppRule appRule = new AppRule();

    private final Device device = new Device(activity -> { });

    @Test
    public void aDrawnStageJoinedShowsItsLuckyCodeAndLeadsToTheLatestStage() throws Exception {
        Activity tickets = ShopScreens.open(device, ShopScreens.luckyBuy(device), "我的奖券", LuckBuyMyBondActivity.class);
        ShopScreens.waitForText(tickets, "第1期，参与1次");
        Activity stage = ShopScreens.open(device, tickets, "第1期，参与1次", LuckBuyDetailActivity.class);
        // The no-win text marks that the stage's details have loaded.
        ShopScreens.waitForText(stage, "很遗憾未中奖");
        assertTrue(Screens.texts(stage).toString(), Screens.texts(stage).containsAll(Arrays.asList(
                "第1期详情", "幸运号码：10000001", "中奖者：139****0001", "你已参与1次，抽奖号码：10000002")));

        // The latest stage opens in the same detail activity, here stage 2 with 2 of 6 places
        // taken.
        Activity latest = ShopScreens.open(device, stage, "参与最新一期", LuckBuyDetailActivity.class);
        ShopScreens.waitForText(latest, "活动进行中");
        assertTrue(Screens.texts(latest).toString(), Screens.texts(latest).containsAll(Arrays.asList("第2期详情", "已参与02/06人次", "立即参与")));
    }
}
