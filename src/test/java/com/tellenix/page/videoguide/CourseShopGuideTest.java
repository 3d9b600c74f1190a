/*
 * Opens course 301's guide from the course tab and checks its discounted and original price, its
 * introduction and catalogue tabs, and which chapters offer an audition. Tapping sign up must open
 * OrderActivity, whose intent extras carry the course's id, name, discounted price and discount
 * text.
 */
package com.tellenix.page.videoguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import com.sytatia.escode.AppRule;
import com.sytatia.shell3.course.CourseTab;
import com.tellenix.func.shop.order.OrderActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubs.robolectric.Device;
import stubs.robolectric.Screens;

@RunWith(RobolectricTestRunner.class)
public class CourseShopGuideTest {

    @Rule
    public final AppRule appRule = new AppRule();

    private final Device device = new Device(activity -> { });

    @Test
    public void theGuideShowsPriceDiscountAndCatalogueAndBuyingOpensTheOrderAtTheDiscountedPrice() throws Exception {
        Activity main = CourseTab.open(device);
        Activity guide = CourseTab.tapAndOpen(device, main, "临床执业医师精品班", "立即报名");
        // Texts are read once, in screen order, which the chapter checks below rely on.
        List<String> texts = Screens.texts(guide);
        // 1580 yuan at 80 percent: 1975 before the discount.
        assertTrue(texts.toString(), texts.contains("¥1580.0"));
        assertTrue(texts.contains("￥1975.0"));
        assertTrue(texts.containsAll(java.util.Arrays.asList("课程简介", "课程目录", "基础精讲", "真题串讲")));
        // The first chapter has a video to try, the second none.
        assertEquals("试听", texts.get(texts.indexOf("第一章 呼吸系统") + 1));
        assertFalse("试听".equals(texts.get(texts.indexOf("第二章 循环系统") + 1)));
        // No dialog appears for a course that is not bought, unlike the bought-course guide.
        assertEquals(0, Screens.dialogTexts().size());

        Activity order = CourseTab.tapAndOpen(device, guide, "立即报名", "立即支付");
        assertEquals(OrderActivity.class, order.getClass());
        Bundle extras = order.getIntent().getExtras();
        assertEquals("301", extras.getString("product_id"));
        assertEquals("临床执业医师精品班", extras.getString("product_name"));
        // A delta of 0 requires exactly 1580.0.
        assertEquals(1580.0, extras.getDouble("price"), 0);
        // 1975 × 0.8 = 1580, and the original price is written with a thousands separator.
        assertEquals("限时特惠：原价1,975元，8折", extras.getString("privilege_desc"));
    }
}
