package com.sytatia.shell3.live;

import stubs.robolectric.Device;

/** The live tab for the tests of the screens it opens. */
public final class LiveTabs {
    private LiveTabs() {
    }

    /** Logs in, opens the 直播 tab and taps the live. */
    public static void tap(Device device, String title) throws Exception {
        LiveTab.open(device).tap(title);
    }
}
