/*
 * Buys course 301 for the test user and opens my orders through MyOrderActivity.oepnDoor, as the
 * paid-order dialog does. It then switches to 课程订单 and waits for an order with status 正常. It
 * checks the order's title and price, and that tapping its 立即报名 opens CourseShoppingGuideActivity
 * for course 301.
 */
package com.tellenix.page.courseorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.sytatia.escode.AppRule;
import com.sytatia.escode.AppStart;
import com.tellenix.page.videoguide.CourseShoppingGuideActivity;
import com.tellenix.ui.activity.MyOrderActivity;
import com.sytatia.shell3.course.CourseTab;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubs.robolectric.Device;
import stubs.robolectric.Screens;
import stubs.server.CoursePurchases;

/** My orders opens from the success dialog of a paid book order; the test opens it as that dialog does. */
@RunWith(RobolectricTestRunner.class)
public class CourseOrdersTest {

    @Rule
    public final AppRule appRule = new AppRule();

    private final Device device = new Device(activity -> { });

    @Test
    public void theCourseOrdersListTheBoughtCoursesAndAnOrderOpensItsCourse() throws Exception {
        CoursePurchases.buy(AppRule.server(), AppStart.USER, 301);
        Activity main = AppStart.loggedIn(device);
        MyOrderActivity.oepnDoor(main);
        // The started activity is brought up by openStartedActivities before top() can return it.
        device.openStartedActivities(5_000);
        Activity orders = device.top();
        Screens.tap(orders.getWindow().getDecorView(), "课程订单");
        // The 正常 status text shows only once the orders have loaded, so it is the signal to read
        // the rest of the row.
        assertTrue(Screens.waitFor(10_000, () -> Screens.texts(orders).contains("正常")));
        List<String> texts = Screens.texts(orders);
        assertTrue(texts.toString(), texts.contains("临床执业医师精品班（基础精讲+真题串讲）"));
        assertTrue(texts.contains("1580.0"));

        Activity guide = CourseTab.tapAndOpen(device, orders, "正常", "立即报名");
        assertEquals(CourseShoppingGuideActivity.class, guide.getClass());
        assertEquals("301", guide.getIntent().getStringExtra("id"));
    }
}
