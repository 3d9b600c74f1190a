/*
 * Opens the course tab for a user who has bought nothing. It checks that a related-course card
 * shows 临床执业实践技能班 at ¥980 and that no upgrade is offered. Tapping the card must open the shop
 * guide for course 303, which shows the same price.
 */
package com.sytatia.shell3.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.sytatia.escode.AppRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import stubs.robolectric.Device;
import stubs.robolectric.Screens;

/**
 * The 1200dp-high screen qualifier gives room for the 相关课程 card to be laid out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class RelatedCourseTest {

    @Rule
    public final AppRule appRule = new AppRule();

    private final Device device = new Device(activity -> { });

    @Test
    public void aRelatedCourseOpensTheShopGuideOfTheCourseItLeadsTo() throws Exception {
        Activity main = CourseTab.open(device);
        List<String> texts = Screens.texts(main);
        // The related course must be the text directly after its heading.
        assertEquals(texts.toString(), "临床执业实践技能班", texts.get(texts.indexOf("相关课程") + 1));
        assertTrue(texts.contains("¥980"));
        assertFalse(texts.contains("课程升级"));

        Activity guide = CourseTab.tapAndOpen(device, main, "临床执业实践技能班", "立即报名");
        assertEquals("303", guide.getIntent().getStringExtra("id"));
        // The guide shows the price with a decimal (¥980.0), while the card shows ¥980.
        assertTrue(Screens.texts(guide).contains("¥980.0"));
    }
}
