/*
 * Opens the guide page of a course that has teachers and selects its teacher tab. The test checks
 * that the pager moves to that page and that each teacher's name is listed just before their
 * description. A second course without teachers must have no such tab at all.
 */
package com.tellenix.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.sytatia.escode.AppRule;
import com.sytatia.shell3.course.CourseTab;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import stubs.robolectric.Device;
import stubs.robolectric.Screens;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class TeacherIntroduceTest {

    @Rule
    public final AppRule appRule = new AppRule();

    private final Device device = new Device(activity -> { });

    @Test
    public void theGuideOfACourseWithTeachersHasATabIntroducingThem() throws Exception {
        Activity main = CourseTab.open(device);
        Activity guide = CourseTab.tapAndOpen(device, main, "临床执业医师精品班", "立即报名");
        // The tab's own view takes the tap.
        View tab = Screens.find(guide.getWindow().getDecorView(), "老师介绍");
        // The found text sits inside the tab, so the loop climbs parents to the first ancestor
        // whose class is named TabView, which is the view that handles the click.
        while (!tab.getClass().getSimpleName().equals("TabView")) {
            tab = (View) tab.getParent();
        }
        tab.performClick();
        ViewPager pages = guide.findViewById(device.id("view_pager"));
        // The teacher page is the pager's third page, at index 2.
        assertEquals(2, pages.getCurrentItem());
        List<String> texts = Screens.texts(guide);
        // In the screen's text order, a teacher's name comes right before their description, so
        // indexOf minus 1 picks the name.
        assertEquals("王明", texts.get(texts.indexOf("内科学主讲，从教二十年") - 1));
        assertEquals("李华", texts.get(texts.indexOf("外科学主讲") - 1));
        guide.finish();
        // The first guide is closed before the second course is opened from the same course list.
        device.closeFinished();

        Activity noTeachers = CourseTab.tapAndOpen(device, main, "临床执业医师高端班", "立即报名");
        // With no teachers, the tab's label must not appear anywhere on the guide.
        assertFalse(Screens.texts(noTeachers).contains("老师介绍"));
    }
}
