/*
 * A user without the question-bank VIP taps a mock paper and taps the buy button in the dialog
 * that follows. The started order screen must carry the subject's VIP product name, product id 101
 * and the discounted price.
 */
package com.sytatia.shell3.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.sytatia.escode.AppRule;
import com.sytatia.escode.AppStart;
import com.sytatia.escode.QuestionBank;
import com.sytatia.shell3.topic.practicetest.PracticeTestFragment;
import com.tellenix.func.shop.order.OrderActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import stubs.robolectric.Device;
import stubs.robolectric.Screens;

@RunWith(RobolectricTestRunner.class)
public class NotVipTipsDialogFragmentTest {

    @Rule
    public final AppRule appRule = new AppRule();

    private final Device device = new Device(activity -> { });

    @Test
    public void aPaperOfANonVipLeadsToTheOrderOfTheQuestionBankVip() throws Exception {
        Activity main = AppStart.loggedIn(device);
        View list = QuestionBank.subPage(main, "模拟考试", PracticeTestFragment.class);
        QuestionBank.tapStarting(list, "临床执业医师模拟试卷（一）");
        QuestionBank.tapInDialog("立即开通");
        // peekNextStartedActivity leaves the intent queued, so the wait does not use up the intent
        // read just below.
        Screens.waitFor(5_000, () -> Shadows.shadowOf(main).peekNextStartedActivity() != null);

        // The subject's price from the stand-in server, 198 at 80 percent.
        Intent order = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(OrderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("临床执业题库VIP", order.getStringExtra("product_name"));
        // 198 at 80 percent is 198 × 0.8 = 158.4; the 0.001 delta absorbs floating-point rounding
        // of that product.
        assertEquals(158.4, order.getDoubleExtra("price", 0), 0.001);
        // The product id travels as a string extra, so it is compared as "101", not as a number.
        assertEquals("101", order.getStringExtra("product_id"));
    }
}
