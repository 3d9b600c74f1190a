/*
 * Records a purchase of course 301 for the test user and opens the course tab. The bought course
 * must appear as a 已购买 card under 我的课程, and the 高端班 upgrade must be offered at its upgrade price.
 * Tapping the class 真题串讲 must ask for VideoClassActivity with class 3012.
 */
package com.sytatia.shell3.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.sytatia.escode.AppRule;
import com.sytatia.escode.AppStart;
import com.tellenix.page.videoclass.VideoClassActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import stubs.robolectric.Device;
import stubs.robolectric.Screens;
import stubs.server.CoursePurchases;

/**
 * The 1200dp-high screen qualifier gives the tab's list room to lay out cards further down, such
 * as the upgrade offer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class PurchasedCourseCardTest {

    @Rule
    public final AppRule appRule = new AppRule();

    private final Device device = new Device(activity -> { });

    @Test
    public void aBoughtCourseIsACardWhoseClassesOpenAndItsUpgradeIsOffered() throws Exception {
        CoursePurchases.buy(AppRule.server(), AppStart.USER, 301);
        Activity main = CourseTab.open(device);
        List<String> texts = Screens.texts(main);
        // lastIndexOf uses the last 我的课程 text on screen, and the bought course's title must follow
        // it directly.
        assertEquals(texts.toString(), "临床执业医师精品班", texts.get(texts.lastIndexOf("我的课程") + 1));
        assertTrue(texts.contains("已购买"));
        assertEquals("临床执业医师高端班", texts.get(texts.indexOf("课程升级") + 1));
        // The upgrade card shows the upgrade price, not the full price of the course.
        assertTrue(texts.contains("升级价 ¥600"));

        Screens.tap(main.getWindow().getDecorView(), "真题串讲");
        Intent started = CourseTab.nextStarted(device);
        assertEquals(VideoClassActivity.class.getName(), started.getComponent().getClassName());
        // The class is reached through the bought card, so it opens as a video class rather than a
        // shop guide.
        assertEquals("3012", started.getStringExtra("class_id"));
    }
}
