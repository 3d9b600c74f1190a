/*
 * Submits feedback from the settings screen twice. The first try has only text and is refused with
 * a toast asking for a rating, and the screen stays open. The second try follows ticking
 * checkbox_5; the server accepts it, and the screen closes with a thanks toast.
 */
package com.tellenix.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.sytatia.escode.AccountSteps;
import com.sytatia.escode.AppRule;

import org.robolectric.shadows.ShadowToast;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.robolectric.Device;
import stubs.robolectric.Screens;

/** From the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class SoftFeedbackTest {

    @Rule
    public final AppRule appRule = new AppRule();

    private final Device device = new Device(activity -> { });

    @Test
    public void feedbackNeedsATagAndIsThenReceived() throws Exception {
        Activity settings = AccountSteps.openSettings(device);
        Screens.tap(settings.getWindow().getDecorView(), "意见反馈");
        device.openStartedActivities(10_000);
        Activity feedback = device.top();
        ((EditText) feedback.findViewById(device.id("et_advice"))).setText("希望增加夜间模式");
        Screens.tap(feedback.getWindow().getDecorView(), "提交");
        // The toast is checked right after the tap with no wait, so the refusal happens on the tap
        // itself.
        assertEquals("请对软件进行评价", ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());

        feedback.findViewById(device.id("checkbox_5")).performClick();
        Screens.tap(feedback.getWindow().getDecorView(), "提交");
        // Sending does not finish on the tap, so the test polls for up to 30 seconds until the
        // screen is finishing.
        assertTrue(Screens.waitFor(30_000, feedback::isFinishing));
        assertEquals("反馈成功，感谢您的支持", ShadowToast.getTextOfLatestToast());
    }
}
