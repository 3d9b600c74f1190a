/*
 * Opens course 301's guide, taps the share icon and checks the ShareDialog fragment's arguments: a
 * shareCourse tag, the course title and the course page address. It also checks the four platform
 * buttons, and tapping one must dismiss the dialog.
 */
package com.tellenix.page.videoguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import com.sytatia.escode.AppRule;
import com.sytatia.shell3.course.CourseTab;
import com.tellenix.func.sharesdk.ShareDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import stubs.robolectric.Device;
import stubs.robolectric.Screens;

@RunWith(RobolectricTestRunner.class)
public class ShareCourseTest {

    @Rule
    public final AppRule appRule = new AppRule();

    private final Device device = new Device(activity -> { });

    @Test
    public void theShareIconOffersTheCoursesShareToEachPlatform() throws Exception {
        Activity main = CourseTab.open(device);
        FragmentActivity guide = (FragmentActivity) CourseTab.tapAndOpen(device, main, "临床执业医师精品班", "立即报名");
        guide.findViewById(device.id("ib_share")).performClick();
        // Waits two seconds so the dialog fragment is committed before it is looked up by tag.
        Screens.waitFor(2_000, () -> false);
        DialogFragment dialog = (DialogFragment) guide.getSupportFragmentManager().findFragmentByTag(ShareDialog.TAG);
        Bundle share = dialog.getArguments();
        assertEquals("shareCourse", share.getString("tag"));
        assertEquals("临床执业医师精品班", share.getString("title"));
        assertEquals("http://m.edu-app.example/course/301.html", share.getString("url"));
        // The platform buttons in display order.
        assertEquals(Arrays.asList("微信", "朋友圈", "QQ", "QQ空间"), Screens.dialogTexts());

        Screens.tap(dialog.getDialog().getWindow().getDecorView(), "微信");
        // The message reads as the failure: the fragment can still be found by its tag.
        assertTrue("the dialog stays", Screens.waitFor(5_000, () -> guide.getSupportFragmentManager().findFragmentByTag(ShareDialog.TAG) == null));
    }
}
