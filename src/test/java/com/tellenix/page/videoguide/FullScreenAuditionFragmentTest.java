/*
 * Starts course 11's guide through the page navigator, opens its catalogue and taps the first
 * chapter. The full-screen audition then plays lesson 1.2 and its clock runs once the main looper
 * is advanced. Back closes the player. After the guide is recreated, the player must not come back
 * for the chapter chosen before.
 */
package com.tellenix.page.videoguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.sytatia.escode.AppRule;
import com.sytatia.escode.AppStart;
import com.tellenix.contract.AppComponent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import stubs.robolectric.Device;
import stubs.robolectric.Screens;

@RunWith(RobolectricTestRunner.class)
public class FullScreenAuditionFragmentTest {

    @Rule
    public final AppRule appRule = new AppRule();

    private final Device device = new Device(activity -> { });

    @Test
    public void anAuditionChapterPlaysItsFirstOpenVideoFullScreen() throws Exception {
        Activity main = AppStart.loggedIn(device);
        // as the course tab opens a course's guide
        AppComponent.obtain(main).getPageNavigator().startCourseShopGuide(main, "11", "11", "生理学精讲班");
        // The navigator only requests the start; openStartedActivities creates the guide so
        // device.top() returns it.
        device.openStartedActivities(10_000);
        FragmentActivity guide = (FragmentActivity) device.top();
        View screen = guide.getWindow().getDecorView();
        // The guide's tabs load after the page opens, so each label is polled before it is tapped.
        assertTrue(Screens.waitFor(10_000, () -> Screens.find(screen, "课程目录") != null));
        Screens.tap(screen, "课程目录");
        assertTrue(Screens.waitFor(5_000, () -> Screens.find(screen, "第一章 细胞的基本功能") != null));
        Screens.tap(screen, "第一章 细胞的基本功能");

        // The player waits on this prompt, and the tap on it starts the video.
        assertTrue(Screens.waitFor(10_000, () -> Screens.find(screen, "继续播放") != null));
        Screens.tap(screen, "继续播放");
        assertTrue(Screens.waitFor(10_000, () -> {
            // Each poll advances the main looper by one second of simulated time; without it the
            // clock would stay at 00:00.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return Screens.find(screen, "00:01") != null;
        }));
        assertEquals("1.2 细胞的信号转导", ((TextView) guide.findViewById(device.id("tv_video_title"))).getText().toString());
        // 08:00 is the length shown for this video, as in the offline player test.
        assertTrue(Screens.texts(guide).contains("08:00"));

        guide.findViewById(device.id("ib_back")).performClick();
        // A condition that never holds just lets one second pass so the player can close.
        Screens.waitFor(1_000, () -> false);
        assertNull(guide.findViewById(device.id("tv_video_title")));

        // Turned afterwards, the guide opens no audition of the chapter chosen before.
        Activity turned = device.recreateTop();
        // If the catalogue never appears, the message lists the recreated page's texts.
        assertTrue(Screens.texts(turned).toString(), Screens.waitFor(10_000, () -> Screens.find(turned.getWindow().getDecorView(), "课程目录") != null));
        Screens.waitFor(1_000, () -> false);
        assertNull(turned.findViewById(device.id("tv_video_title")));
    }
}
