/*
 * Without a purchase, the secret paper sub-page shows the price line and a buy button. Tapping the
 * button must start the order screen with the set's product name and a price of 98.0.
 */
package com.sytatia.shell3.topic.secretyati;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.sytatia.escode.AppRule;
import com.sytatia.escode.AppStart;
import com.sytatia.escode.QuestionBank;
import com.tellenix.func.shop.order.OrderActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import stubs.robolectric.Device;
import stubs.robolectric.Screens;

@RunWith(RobolectricTestRunner.class)
public class AccurateFragmentTest {

    @Rule
    public final AppRule appRule = new AppRule();

    private final Device device = new Device(activity -> { });

    @Test
    public void withoutTheSetItsPagePointsToItsOrder() throws Exception {
        Activity main = AppStart.loggedIn(device);
        View page = QuestionBank.subPage(main, "绝密押题", AccurateFragment.class);
        // The price line is read without waiting, so it must be on screen as soon as subPage
        // returns.
        assertTrue(Screens.texts(page).contains("￥98元,与纸质版押题内容相同"));
        Screens.tap(page, "立即开通");
        Intent order = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(OrderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("临床执业绝密押题密卷", order.getStringExtra("product_name"));
        // getDoubleExtra returns the default 0 when the extra is missing, which fails against
        // 98.0; the delta 0 asks for an exact match.
        assertEquals(98.0, order.getDoubleExtra("price", 0), 0);
    }
}
