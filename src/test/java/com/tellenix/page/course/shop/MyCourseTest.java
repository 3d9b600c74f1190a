/*
 * Buys course 301 for the test user on the stub server and follows the course tab's 我的课程 entry to
 * MyCourseActivity. It checks that the second catalogue's chapters stay hidden until its tab 真题串讲
 * is tapped, and that tapping a chapter starts class 3012 at chapter 30121. It then opens that
 * started intent and plays the video until the 12:00 duration shows.
 */
package com.tellenix.page.course.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.sytatia.escode.AppRule;
import com.sytatia.escode.AppStart;
import com.sytatia.shell3.course.CourseTab;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import stubs.robolectric.Device;
import stubs.robolectric.Screens;
import stubs.server.CoursePurchases;

@RunWith(RobolectricTestRunner.class)
public class MyCourseTest {

    @Rule
    public final AppRule appRule = new AppRule();

    private final Device device = new Device(activity -> { });

    @Test
    public void theBoughtClassesListTheirChaptersAndAChapterOpensItsClassAndPlays() throws Exception {
        CoursePurchases.buy(AppRule.server(), AppStart.USER, 301);
        Activity main = CourseTab.open(device);
        assertTrue(Screens.texts(main).contains("已购买1个课程"));

        Activity myCourse = CourseTab.tapAndOpen(device, main, "我的课程", "基础精讲");
        assertEquals(MyCourseActivity.class, myCourse.getClass());
        List<String> texts = Screens.texts(myCourse);
        assertTrue(texts.toString(), texts.contains("真题串讲"));
        assertTrue(texts.contains("第一章 呼吸系统 0节/2节"));
        // Before 真题串讲 is tapped only the first catalogue's chapters are listed, so this chapter
        // must be absent.
        assertFalse(texts.contains("历年真题（一） 0节/1节"));

        Screens.tap(myCourse.getWindow().getDecorView(), "真题串讲");
        Screens.tap(myCourse.getWindow().getDecorView(), "历年真题（一） 0节/1节");
        Intent started = CourseTab.nextStarted(device);
        assertEquals("3012", started.getStringExtra("class_id"));
        assertEquals("30121", started.getStringExtra("chapter_id"));

        // the class page of the catalogue's class, whose video the video service plays
        Activity page = device.open(started);
        View screen = page.getWindow().getDecorView();
        assertTrue(Screens.waitFor(10_000, () -> Screens.find(screen, "继续播放") != null));
        assertTrue(Screens.texts(page).contains("真题串讲:历年真题（一）"));
        Screens.tap(screen, "继续播放");
        // Each poll idles the main looper by one second so the player's delayed main-thread work
        // runs before the screen is searched again.
        assertTrue(Screens.waitFor(10_000, () -> {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return Screens.find(screen, "12:00") != null;
        }));
    }
}
