/*
 * Records a purchase of course 301 for the test user on the stub server and logs in. It then
 * stores a play record of video v3011201 in chapter 30112, stopped at 65 s of 600 s. The course
 * tab must show that progress and the video's title. Tapping 继续学习 must ask for VideoClassActivity
 * with that chapter and its class.
 */
package com.sytatia.shell3.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.sytatia.escode.AppRule;
import com.sytatia.escode.AppStart;
import com.tellenix.page.videoclass.VideoClassActivity;
import com.tellenix.video.db.VideoDBManager;
import com.tellenix.video.model.VideoPlayInfoBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.robolectric.Device;
import stubs.robolectric.Screens;
import stubs.server.CoursePurchases;

@RunWith(RobolectricTestRunner.class)
public class ContinueLastVideoTest {

    @Rule
    public final AppRule appRule = new AppRule();

    private final Device device = new Device(activity -> { });

    @Test
    public void continueOpensTheClassOfTheLastWatchedVideo() throws Exception {
        CoursePurchases.buy(AppRule.server(), AppStart.USER, 301);
        Activity main = AppStart.loggedIn(device);
        VideoDBManager.getInstance(device.app()).updateOrInsertVideoPlayInfo(
                new VideoPlayInfoBean("30112", "v3011201", "心力衰竭").setPosition(65_000).setDuration(600_000));
        CourseTab.show(main);
        assertTrue(Screens.waitFor(5_000, () -> Screens.texts(main).contains("01:05/10:00")));
        assertTrue(Screens.texts(main).contains("心力衰竭"));

        Screens.tap(main.getWindow().getDecorView(), "继续学习");
        // The request to start the screen is read without opening it.
        Intent started = CourseTab.nextStarted(device);
        assertEquals(VideoClassActivity.class.getName(), started.getComponent().getClassName());
        // The class id expected, 3011, is the chapter id 30112 less its last digit.
        assertEquals("3011", started.getStringExtra("class_id"));
        assertEquals("30112", started.getStringExtra("chapter_id"));
    }
}
