package com.tellenix.page.videoclass;

import android.app.Activity;

import com.sytatia.escode.AppRule;
import com.sytatia.escode.AppStart;
import com.tellenix.contract.AppComponent;

import stubs.robolectric.Device;
import stubs.server.CoursePurchases;

/**
 * The class page that the video tests start from: class 101 (chapter 1001) of course 11, which the
 * user has bought, opened as the course tab and my courses open it.
 */
public final class VideoClass {

    private VideoClass() {
    }

    public static Activity open(Device device, Activity main) throws Exception {
        CoursePurchases.buy(AppRule.server(), AppStart.USER, 11);
        return start(device, main, "101", "1001");
    }

    /** The page of a class at a chapter, opened as the course tab and my courses open it, bought or not. */
    public static Activity start(Device device, Activity main, String classId, String chapterId) throws Exception {
        AppComponent.obtain(main).getPageNavigator().startVideoClass(main, classId, chapterId);
        device.openStartedActivities(10_000);
        return device.top();
    }
}
