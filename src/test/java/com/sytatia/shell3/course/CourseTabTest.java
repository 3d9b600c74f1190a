/*
 * Opens the course tab for a logged-in user who has bought nothing. It checks that the course and
 * book cards show their titles, prices and learner count, and that no upgrade is offered. Tapping
 * the course card must open CourseShoppingGuideActivity for course 301, once its 立即报名 text shows.
 */
package com.sytatia.shell3.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.sytatia.escode.AppRule;
import com.tellenix.page.videoguide.CourseShoppingGuideActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubs.robolectric.Device;
import stubs.robolectric.Screens;

@RunWith(RobolectricTestRunner.class)
public class CourseTabTest {

    @Rule
    public final AppRule appRule = new AppRule();

    private final Device device = new Device(activity -> { });

    @Test
    public void theTabShowsTheSubjectsCoursesAndBooksAndACardOpensItsShopGuide() throws Exception {
        Activity main = CourseTab.open(device);
        List<String> texts = Screens.texts(main);
        assertTrue(texts.toString(), texts.contains("未购买课程"));
        // The first course on sale must be the text directly after the 选购课程 heading.
        assertEquals("临床执业医师精品班", texts.get(texts.indexOf("选购课程") + 1));
        assertTrue(texts.contains("¥1580.0"));
        assertTrue(texts.contains("1520人正在学习"));
        assertTrue(texts.contains("临床执业医师考试辅导讲义"));
        assertTrue(texts.contains("¥128.0"));
        // An upgrade offer needs a bought course, so none is shown here.
        assertFalse("nothing bought, nothing to upgrade", texts.contains("课程升级"));

        Activity guide = CourseTab.tapAndOpen(device, main, "临床执业医师精品班", "立即报名");
        assertEquals(CourseShoppingGuideActivity.class, guide.getClass());
        // The guide receives the course id as the string extra "id".
        assertEquals("301", guide.getIntent().getStringExtra("id"));
    }
}
