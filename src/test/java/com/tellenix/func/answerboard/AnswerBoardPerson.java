package com.tellenix.func.answerboard;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.sytatia.escode.AppStart;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import stubs.robolectric.Device;
import stubs.robolectric.Screens;

/** The logged-in user on the Q&A board. */
final class AnswerBoardPerson {

    private AnswerBoardPerson() {
    }

    static View screen(Device device) {
        return device.top().getWindow().getDecorView();
    }

    /** From the app's start to the board's questions. */
    static AnswerBoardActivity open(Device device) throws Exception {
        Activity main = AppStart.loggedIn(device);
        Screens.tap(main.getWindow().getDecorView(), "答疑");
        device.openStartedActivities(10_000);
        AnswerBoardActivity board = (AnswerBoardActivity) device.top();
        assertTrue(Screens.waitFor(10_000, () -> Screens.texts(board).contains("共提问3个问题")));
        return board;
    }

    /** Picks a chapter of a unit in the chapter dialog in front. */
    static void chooseChapter(String unit, String chapter) {
        assertTrue(Screens.waitFor(10_000, () -> Screens.dialogTexts().contains(unit)));
        Screens.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), unit);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Screens.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), chapter);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** Waits, letting time pass for the lists to lay out, until the screen shows the text. */
    static boolean waitForText(Activity activity, String text) {
        return Screens.waitFor(10_000, () -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return Screens.texts(activity).contains(text);
        });
    }
}
