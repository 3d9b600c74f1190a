/*
 * Helpers that walk the logged-in user through the power-up challenge screens. open goes from the
 * app's start to PowerUpActivity and waits for the first stage card. startFirstStage taps 开始挑战 and
 * waits for the quiz questions, and closeResult closes the score dialog and returns to the cards.
 * enabled reads the enabled flag of each view showing a given text, in view-tree order, and the
 * tests compare these flags with the expected open and locked stages.
 */
package com.tellenix.page.powerup;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sytatia.escode.AppStart;
import com.tellenix.func.topic.QuizPerson;
import com.tellenix.func.topic.Topic3Activity;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubs.robolectric.Device;
import stubs.robolectric.Screens;

/** The logged-in user on the power-up challenge. */
final class PowerUpPerson {

    private PowerUpPerson() {
    }

    /** From the app's start to the stage cards. */
    static PowerUpActivity open(Device device) throws Exception {
        Activity main = AppStart.loggedIn(device);
        Screens.tap(main.getWindow().getDecorView(), "闯关");
        device.openStartedActivities(10_000);
        PowerUpActivity powerUp = (PowerUpActivity) device.top();
        assertTrue(Screens.waitFor(10_000, () -> Screens.texts(powerUp).contains("第一关 生理学")));
        return powerUp;
    }

    /** Whether each shown button with the text, in stage order, can be tapped. */
    static List<Boolean> enabled(Activity activity, String text) {
        List<Boolean> enabled = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), text, enabled);
        return enabled;
    }

    /**
     * Depth-first with the parent before its children, so the flags come out in the cards' order
     * in the view tree; the loop condition also ends at once for views that are not ViewGroups.
     */
    private static void collect(View view, String text, List<Boolean> enabled) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            enabled.add(view.isEnabled());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), text, enabled);
        }
    }

    static Topic3Activity startFirstStage(Device device) throws Exception {
        Screens.tap(device.top().getWindow().getDecorView(), "开始挑战");
        device.openStartedActivities(10_000);
        Topic3Activity stage = (Topic3Activity) device.top();
        QuizPerson.waitForQuestions(stage);
        return stage;
    }

    /** Closes the stage's score and comes back to the cards, which reload when the page is gone. */
    static void closeResult(Device device) {
        Activity page = device.top();
        ShadowDialog.getLatestDialog().findViewById(device.id("ib_close")).performClick();
        // The page must be finishing before closeFinished removes it, and idling the looper
        // afterwards lets the cards' reload run.
        assertTrue(Screens.waitFor(5_000, page::isFinishing));
        device.closeFinished();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }
}
