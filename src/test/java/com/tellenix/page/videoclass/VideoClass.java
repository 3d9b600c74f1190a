package com.tellenix.page.videoclass;

import android.app.Activity;

import com.tellenix.contract.AppComponent;

import stubs.robolectric.Device;

/** The class page that the video tests start from: class 1001 of course 101, opened as the course tab and my courses open it. */
public final class VideoClass {

    private VideoClass() {
    }

    public static Activity open(Device device, Activity main) throws Exception {
        AppComponent.obtain(main).getPageNavigator().startVideoClass(main, "101", "1001");
        device.openStartedActivities(10_000);
        return device.top();
    }
}
