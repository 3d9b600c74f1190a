/*
 * Plays a class video, switches to full screen, sets double speed and then another definition, and
 * checks the shown time after each step. Time advances only as the main looper is idled a second
 * at a time, so the label follows that clock. current reads the label from the full-screen view,
 * the last child of the content frame.
 */
package com.oblelio.cvplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.oblelio.cvplayer.playerview.CVFullScreenPlayerView;
import com.sytatia.escode.AppRule;
import com.sytatia.escode.AppStart;
import com.tellenix.page.videoclass.VideoClass;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import stubs.robolectric.Device;
import stubs.robolectric.Screens;

@RunWith(RobolectricTestRunner.class)
public class CVPlayerTest {

    @Rule
    public final AppRule appRule = new AppRule();

    private final Device device = new Device(activity -> { });

    @Test
    public void fullScreenTheSpeedAndTheDefinitionChangeWhatPlays() throws Exception {
        Activity main = AppStart.loggedIn(device);
        Activity page = VideoClass.open(device, main);
        View screen = page.getWindow().getDecorView();
        assertTrue(Screens.waitFor(10_000, () -> Screens.find(screen, "继续播放") != null));
        Screens.tap(screen, "继续播放");
        assertTrue(Screens.waitFor(10_000, () -> {
            // Each poll advances the looper clock by a second, letting playback progress until the
            // label shows one second.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return Screens.find(screen, "00:01") != null;
        }));

        page.findViewById(device.id("ib_full_screen")).performClick();
        View full = page.findViewById(android.R.id.content);
        // Full screen adds its player view as the last child of the content frame, which is where
        // current and the taps below look.
        assertTrue(((android.view.ViewGroup) full).getChildAt(((android.view.ViewGroup) full).getChildCount() - 1) instanceof CVFullScreenPlayerView);
        Screens.tap(full, "倍速");
        Screens.tap(Shadows.shadowOf(device.app()).getLatestPopupWindow().getContentView(), "2.0X");
        // Ten seconds of looper time at double speed.
        seconds(10);
        // 20 s of the video, after the first one (the clock and the ticks of the time shown may be
        // apart by up to a second)
        assertTrue(current(page), current(page).matches("00:2[01]"));

        // the controls hid while it played: a tap on the picture shows them
        View picture = ((android.view.ViewGroup) full).getChildAt(((android.view.ViewGroup) full).getChildCount() - 1);
        long now = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at one point make a tap; the 400 ms idle lets the work it
        // posts run.
        picture.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        picture.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100, 100, 0));
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        TextView definition = page.findViewById(device.id("tv_video_definition"));
        assertEquals("高清", definition.getText().toString());
        Screens.tap(full, "高清");
        View definitions = Shadows.shadowOf(device.app()).getLatestPopupWindow().getContentView();
        // The popup must list these two definitions first and in this order; further entries are
        // not checked.
        assertEquals(Arrays.asList("清晰", "高清"), Screens.texts(definitions).subList(0, 2));
        Screens.tap(definitions, "清晰");
        // prepared again in the other definition, from where it was
        assertTrue(Screens.waitFor(10_000, () -> {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            // mm:ss labels of equal width compare correctly as strings, so the time must get past
            // 00:21.
            return current(page).compareTo("00:21") > 0;
        }));
        // Together with the lower bound, keeps the time close to where it was before the switch.
        assertTrue(current(page), current(page).compareTo("00:30") < 0);
        assertEquals("清晰", definition.getText().toString());
    }

    /**
     * Advances the main looper clock in one-second steps, running what each second posts.
     */
    private static void seconds(int count) {
        for (int i = 0; i < count; i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
    }

    private String current(Activity page) {
        View full = page.findViewById(android.R.id.content);
        // The time label is looked up inside the full-screen view.
        TextView time = ((android.view.ViewGroup) full).getChildAt(((android.view.ViewGroup) full).getChildCount() - 1).findViewById(device.id("tv_current_time"));
        return time.getText().toString();
    }
}
