/*
 * Logs in with 护士执业 as the subject and calls the navigator's course map entry directly. It expects
 * EsBrowserActivity with a URL for that subject's courses.
 */
package com.sytatia.shell3.course;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.sytatia.escode.AppRule;
import com.sytatia.escode.AppStart;
import com.tellenix.contract.AppComponent;
import com.tellenix.ui.activity.EsBrowserActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.robolectric.Device;

/** No screen of this version links the course map; the navigator opens it for its callers. */
@RunWith(RobolectricTestRunner.class)
public class CourseMapTest {

    @Rule
    public final AppRule appRule = new AppRule();

    private final Device device = new Device(activity -> { });

    @Test
    public void theCourseMapIsThePageOfTheSubjectsCourses() throws Exception {
        Activity main = AppStart.loggedIn(device, "护士执业", AppStart.USER, AppStart.PASSWORD);
        AppComponent.obtain(main).getPageNavigator().start_tingkeditu(main);
        Intent started = CourseTab.nextStarted(device);
        assertEquals(EsBrowserActivity.class.getName(), started.getComponent().getClassName());
        // productType=HUSHILOW is the product type of 护士执业, the subject chosen at login.
        assertEquals("http://www.edu-app.example/xtk/coursewares.do?productType=HUSHILOW", started.getStringExtra("url"));
    }
}
