/*
 * Checks the course tab's guide page for two courses after the stub server records that the test
 * user bought course 301. The course not sold in the app shows its full price with no original
 * price, and tapping its sign-up button gives a toast and starts no activity. The bought course
 * instead opens a dialog, and entering the classes from it finishes the guide and opens
 * MyCourseActivity listing its classes.
 */
package com.tellenix.page.videoguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.sytatia.escode.AppRule;
import com.sytatia.escode.AppStart;
import com.sytatia.shell3.course.CourseTab;
import com.tellenix.page.course.shop.MyCourseActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.robolectric.Device;
import stubs.robolectric.Screens;
import stubs.server.CoursePurchases;

/**
 * The h1200dp qualifier gives the simulated screen a height of 1200dp, which the other tests in
 * this package do not set.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class BoughtCourseGuideTest {

    @Rule
    public final AppRule appRule = new AppRule();

    private final Device device = new Device(activity -> { });

    @Test
    public void aBoughtCourseOpensItsClassesAndACourseNotSoldInTheAppIsNotBought() throws Exception {
        // The purchase is recorded before CourseTab.open, so the tab loads its data with course
        // 301 already bought.
        CoursePurchases.buy(AppRule.server(), AppStart.USER, 301);
        Activity main = CourseTab.open(device);

        Activity notSold = CourseTab.tapAndOpen(device, main, "临床执业医师高端班", "立即报名");
        // At full price there is no original price to strike through.
        assertTrue(Screens.texts(notSold).contains("¥3980.0"));
        // The original price is written with the full-width yuan sign, as in the discounted guide
        // test, so no text starting with it means no original price is shown.
        assertFalse(Screens.texts(notSold).stream().anyMatch(text -> text.startsWith("￥")));
        Screens.tap(notSold.getWindow().getDecorView(), "立即报名");
        assertEquals("本课程不支持APP内购买,如需购买请联系客服", ShadowToast.getTextOfLatestToast());
        // getNextStartedActivity returns null only if nothing asked to start an activity, so the
        // tap must do no more than toast.
        assertNull(Shadows.shadowOf(device.app()).getNextStartedActivity());
        // Finishing the guide and closing finished activities leaves main on top for the next
        // tapAndOpen.
        notSold.finish();
        device.closeFinished();

        Activity bought = CourseTab.tapAndOpen(device, main, "已购买", "立即报名");
        // The dialog's texts in order: its message, then its two buttons.
        assertEquals("[您已购课, 忽略, 进入听课]", Screens.dialogTexts().toString());
        Screens.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "进入听课");
        // The guide finishes itself before the next screen is opened.
        assertTrue(bought.isFinishing());
        device.openStartedActivities(5_000);
        Activity myCourse = device.top();
        assertEquals(MyCourseActivity.class, myCourse.getClass());
        // The class list loads after the page opens, so it is polled for up to 10 seconds.
        assertTrue(Screens.waitFor(10_000, () -> Screens.texts(myCourse).contains("基础精讲")));
    }
}
