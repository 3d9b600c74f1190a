/*
 * Opens the past-draws list from the lucky-buy screen and checks that the first stage shows its
 * masked winner and the lucky code drawn.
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
public class LuckBuyHistoryTest {

    @Rule
    public final AppRule appRule = new AppRule();

    private final Device device = new Device(activity -> { });

    @Test
    public void pastDrawsShowTheWinnerAndTheLuckyCodeDrawn() throws Exception {
        Activity history = ShopScreens.open(device, ShopScreens.luckyBuy(device), "往期揭晓 >", LuckBuyHistoryActivity.class);
        // The rows fill in after the screen opens, so the test waits for the code before reading
        // all the texts.
        ShopScreens.waitForText(history, "10000001");
        assertTrue(Screens.texts(history).toString(), Screens.texts(history).containsAll(Arrays.asList("139****0001", "第1期", "10000001")));
    }
}
