package com.sytatia.shell3.course;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.sytatia.escode.AppStart;

import org.robolectric.Shadows;

import stubs.robolectric.Device;
import stubs.robolectric.Screens;

/** The course tab as a user reaches it: logged in, the 课程 tab tapped, its cards loaded. */
public final class CourseTab {

    private CourseTab() {
    }

    public static Activity open(Device device) throws Exception {
        return show(AppStart.loggedIn(device));
    }

    /** Taps the 课程 tab of the main screen and waits for its cards. */
    public static Activity show(Activity main) {
        Screens.tap(main.getWindow().getDecorView(), "课程");
        assertTrue("the course tab does not load", Screens.waitFor(10_000, () -> Screens.texts(main).contains("视频课程")));
        return main;
    }

    /** Taps a text of the screen and opens the screen it starts, once that shows the text awaited. */
    public static Activity tapAndOpen(Device device, Activity screen, String text, String awaited) throws Exception {
        Screens.tap(screen.getWindow().getDecorView(), text);
        device.openStartedActivities(5_000);
        Activity opened = device.top();
        assertTrue(awaited + " is not shown", Screens.waitFor(10_000, () -> Screens.texts(opened).contains(awaited)));
        return opened;
    }

    /** The next screen the app asked for, left unopened (the video class page is another area's). */
    public static Intent nextStarted(Device device) {
        Screens.waitFor(5_000, () -> Shadows.shadowOf(device.app()).peekNextStartedActivity() != null);
        return Shadows.shadowOf(device.app()).getNextStartedActivity();
    }
}
