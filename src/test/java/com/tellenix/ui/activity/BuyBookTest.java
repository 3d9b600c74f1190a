/*
 * Opens a book's page through ShopScreens and checks its price. It then buys the book and checks
 * that OrderActivity shows the book, an address prompt, the coupon deduction and the amount to
 * pay.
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
import java.util.List;

import stubs.robolectric.Device;
import stubs.robolectric.Screens;

@RunWith(RobolectricTestRunner.class)
public class BuyBookTest {

    @Rule
    public final AppRule appRule = new AppRule();

    private final Device device = new Device(activity -> { });

    @Test
    public void aBookOfTheCourseTabShowsItsPriceAndBuysThroughAnOrderWithAnAddress() throws Exception {
        Activity book = ShopScreens.bookPage(device);
        assertTrue(Screens.texts(book).toString(), Screens.texts(book).contains("￥128"));

        Activity order = ShopScreens.open(device, book, "立即购买", com.tellenix.func.shop.order.OrderActivity.class);
        List<String> shown = Screens.texts(order);
        // 128 less the 3.0 deduction gives the 125.0 shown; the message lists every text on
        // failure.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList(ShopScreens.BOOK, "请填写收货地址", "可抵扣3.0元（3张可用）", "￥125.0")));
    }
}
