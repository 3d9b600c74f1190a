package com.tellenix.func.testpaper;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.sytatia.escode.AppStart;
import com.tellenix.func.topic.QuizPerson;
import com.tellenix.func.topic.Topic3Activity;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import stubs.robolectric.Device;
import stubs.robolectric.Screens;

/** The logged-in user on the daily test: opens it from the 题库 tab and takes today's paper. */
final class DailyPerson {

    private DailyPerson() {
    }

    static View screen(Device device) {
        return device.top().getWindow().getDecorView();
    }

    /** From the app's start to the daily test's list of papers. */
    static TestPaperActivity openDailyTest(Device device) throws Exception {
        Activity main = AppStart.loggedIn(device);
        // The entry answers once the 题库 tab knows that today's test is open.
        assertTrue(Screens.waitFor(10_000, () -> {
            Screens.tap(main.getWindow().getDecorView(), "每日一练");
            return Shadows.shadowOf(device.app()).peekNextStartedActivity() != null;
        }));
        device.openStartedActivities(10_000);
        assertTrue(Screens.waitFor(10_000, () -> Screens.texts(device.top()).contains("参赛")));
        return (TestPaperActivity) device.top();
    }

    /** Takes today's paper, the first answer wrong and the others right, and hands it in. */
    static void takeTodaysPaper(Device device) throws Exception {
        Screens.tap(screen(device), "参赛");
        device.openStartedActivities(10_000);
        Topic3Activity page = (Topic3Activity) device.top();
        QuizPerson.waitForQuestions(page);
        for (int i = 0; i < page.getTopicEntityList().size(); i++) {
            QuizPerson.answer(page, i != 0);
        }
        QuizPerson.confirm();
    }

    /**
     * Closes the result the paper ends with and comes back to the list, which reloads a moment
     * after the question page is gone.
     */
    static void closeResult(Device device, String closeId) {
        Activity page = device.top();
        ShadowDialog.getLatestDialog().findViewById(device.id(closeId)).performClick();
        assertTrue(Screens.waitFor(5_000, page::isFinishing));
        device.closeFinished();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }
}
