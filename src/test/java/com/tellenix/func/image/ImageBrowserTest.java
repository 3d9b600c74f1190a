/*
 * Opens a question's picture full screen and closes it with a tap. After logging in under 护士执业,
 * the test opens a chapter's questions, finds the shown stem that contains 查看图片, and calls the
 * first clickable span in it. The image browser that starts must show position 1/1 and hide its
 * status view once the picture has loaded; a single tap in the middle of the picture must then
 * finish the activity. The withText helper searches the view tree for that shown text view.
 */
package com.tellenix.func.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sytatia.escode.AppRule;
import com.sytatia.escode.AppStart;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import stubs.robolectric.Device;
import stubs.robolectric.Screens;

@RunWith(RobolectricTestRunner.class)
public class ImageBrowserTest {

    @Rule
    public final AppRule appRule = new AppRule();

    private final Device device = new Device(activity -> { });

    @Test
    public void aQuestionsPictureOpensFullScreenFromTheServerAndATapClosesIt() throws Exception {
        Activity main = AppStart.loggedIn(device, "护士执业", AppStart.USER, AppStart.PASSWORD);
        Screens.tap(main.getWindow().getDecorView(), "基础护理学");
        Screens.tap(main.getWindow().getDecorView(), "生命体征的评估与护理  共3题");
        device.openStartedActivities(10_000);
        TextView stem = withText(device.top().getWindow().getDecorView(), "查看图片");
        Spanned text = (Spanned) stem.getText();
        // Index 0 takes the first ClickableSpan anywhere in the text; calling onClick directly
        // avoids mapping a touch onto the span.
        ClickableSpan viewImages = text.getSpans(0, text.length(), ClickableSpan.class)[0];
        viewImages.onClick(stem);
        // Exactly one activity, the browser, must start within 5 seconds.
        assertEquals(Collections.singletonList(ImageBrowserActivity.class), device.openStartedActivities(5_000));
        ImageBrowserActivity browser = (ImageBrowserActivity) device.top();
        assertEquals("1/1", ((TextView) browser.findViewById(device.id("tv_position"))).getText().toString());
        View status = browser.findViewById(device.id("tv_status"));
        // The device's clock runs while the picture loads (the loader hands it over in batches).
        assertTrue(Screens.waitFor(10_000, () -> {
            // Each poll moves the device clock on by 50 ms, so timed work in the loader can run
            // between checks.
            ShadowSystemClock.advanceBy(Duration.ofMillis(50));
            return status.getVisibility() == View.GONE;
        }));
        // A tap on the picture.
        View photo = browser.findViewById(device.id("image_view"));
        // A down and an up at the view's centre, 50 ms apart on the uptime clock, make a short
        // tap; 500 ms of main-looper time then lets any delayed tap handling run before finishing
        // is checked.
        long now = SystemClock.uptimeMillis();
        photo.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, photo.getWidth() / 2f, photo.getHeight() / 2f, 0));
        photo.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, photo.getWidth() / 2f, photo.getHeight() / 2f, 0));
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertTrue(browser.isFinishing());
    }

    /** The shown text view whose text holds the words. */
    private static TextView withText(View view, String words) {
        // A match at the view passed in is returned at once, even if it is hidden. A match found
        // among its children counts only if it isShown, so a hidden copy is passed over and the
        // search goes on; null means no shown match.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(words)) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = withText(((ViewGroup) view).getChildAt(i), words);
            if (found != null && found.isShown()) {
                return found;
            }
        }
        return null;
    }
}
