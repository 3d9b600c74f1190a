/*
 * Records a bought question set for the user on the stub server, then logs in and opens the set
 * list through the app's page navigator. The test checks that a chapter of the bought set opens
 * with ExamModePerformer driving its questions.
 */
package com.tellenix.ui.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.sytatia.escode.AppRule;
import com.sytatia.escode.AppStart;
import com.sytatia.escode.QuestionBank;
import com.tellenix.business.topic.topicModePerformers.ExamModePerformer;
import com.tellenix.contract.AppComponent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.robolectric.Device;
import stubs.robolectric.Screens;
import stubs.server.Purchases;

@RunWith(RobolectricTestRunner.class)
public class JingZhunYaTiActivityTest {

    @Rule
    public final AppRule appRule = new AppRule();

    private final Device device = new Device(activity -> { });

    @Test
    public void theBoughtSetsChaptersOpenInExamMode() throws Exception {
        // The purchase is recorded on the stub server before the app starts and loads anything.
        Purchases.accurateSet(AppRule.server(), AppStart.USER, "ZHIYEYISHI");
        Activity main = AppStart.loggedIn(device);
        AppComponent.obtain(main).getPageNavigator().start_jinzhunyati(main);
        // The navigator only starts the activity; openStartedActivities brings it up so that top()
        // returns it.
        device.openStartedActivities(5_000);
        View list = device.top().getWindow().getDecorView();
        assertTrue(Screens.waitFor(5_000, () -> Screens.texts(list).contains("临床执业绝密押题（一）")));

        // openChapter taps the set and then the chapter line, and the assertion is on the
        // performer type of what it returns.
        assertTrue(QuestionBank.openChapter(device, list, "临床执业绝密押题（一）", "押题密卷 第一套共2题")
                .getTopicModePerformer() instanceof ExamModePerformer);
    }
}
