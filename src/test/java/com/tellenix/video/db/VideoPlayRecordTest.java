/*
 * Plays a class video for about 75 seconds, closes the page, and reads the play position stored in
 * the video database. It then opens the class again and plays the same video. Playback must go on
 * from the stored position, as the current-time label shows.
 */
package com.tellenix.video.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.sytatia.escode.AppRule;
import com.sytatia.escode.AppStart;
import com.tellenix.page.videoclass.VideoClass;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import stubs.robolectric.Device;
import stubs.robolectric.Screens;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayRecordTest {

    @Rule
    public final AppRule appRule = new AppRule();

    private final Device device = new Device(activity -> { });

    @Test
    public void aVideoWatchedBeforeGoesOnFromItsRecord() throws Exception {
        Activity main = AppStart.loggedIn(device);
        Activity page = play(main);
        // Seconds 1 to 74 make 74 one-second steps; play() has already let the first second pass,
        // so about 75 seconds have played.
        for (int second = 1; second < 75; second++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        page.finish();
        device.closeFinished();
        // The record is looked up by two ids, and the position it holds is in milliseconds.
        long written = VideoDBManager.getInstance(main).queryVideoPlayInfo("1001", "cc0101").getPosition();
        // The position must be within half a second of 75 seconds.
        assertEquals(75_000, written, 500);

        // read back: the video starts where the record says, a second later it shows the next one
        Activity again = play(main);
        // The current time is read only when the 10:00 total shows; otherwise null goes to the
        // comparison and fails it.
        String shown = Screens.find(again.getWindow().getDecorView(), "10:00") != null ? current(again) : null;
        // For 75,000 ms: 75 seconds plus the second that passed, minus the first minute, gives 16,
        // so 01:16 is expected.
        assertEquals(String.format("01:%02d", written / 1000 + 1 - 60), shown);
    }

    /** Opens the class, plays its latest video on mobile data until its first second shows. */
    private Activity play(Activity main) throws Exception {
        Activity page = VideoClass.open(device, main);
        View screen = page.getWindow().getDecorView();
        // The resume button appears once the page has loaded the video.
        assertTrue(Screens.waitFor(10_000, () -> Screens.find(screen, "继续播放") != null));
        Screens.tap(screen, "继续播放");
        // Each poll moves the clock on by one second, so playback advances while the test waits
        // for the 10:00 total to show.
        assertTrue(Screens.waitFor(10_000, () -> {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return Screens.find(screen, "10:00") != null;
        }));
        return page;
    }

    /**
     * Returns the text of the player's current-time label.
     */
    private String current(Activity page) {
        return ((android.widget.TextView) page.findViewById(device.id("tv_current_time"))).getText().toString();
    }
}
