/*
 * Runs a mock exam end to end on the simulated device: the user opens the first unit of a mock
 * paper, lets its timer run, answers all five questions and hands in. It then checks the score
 * dialog and that the clock shown stops moving after handing in. Last, it checks that reopening
 * the unit reports the test as already done.
 */
package com.tellenix.business.topic.topicModePerformers;

import static com.sytatia.escode.QuestionBank.answer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.sytatia.escode.AppRule;
import com.sytatia.escode.AppStart;
import com.sytatia.escode.QuestionBank;
import com.sytatia.shell3.topic.practicetest.PracticeTestFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import stubs.robolectric.Device;
import stubs.robolectric.Screens;
import stubs.server.Purchases;

@RunWith(RobolectricTestRunner.class)
public class ExamModePerformerTest {

    @Rule
    public final AppRule appRule = new AppRule();

    private final Device device = new Device(activity -> { });

    @Test
    public void handingInScoresThePaperAndStopsItsTimer() throws Exception {
        // The purchase is recorded on the stub server for the test user before AppStart.loggedIn,
        // so it is already in place when the app starts.
        Purchases.topicVip(AppRule.server(), AppStart.USER);
        Activity main = AppStart.loggedIn(device);
        View list = QuestionBank.subPage(main, "模拟考试", PracticeTestFragment.class);
        Activity exam = QuestionBank.openChapter(device, list, "临床执业医师模拟试卷（一）", "第一单元");
        // Idling the main looper for 65 seconds advances the exam clock to 01:05.
        ShadowLooper.idleMainLooper(65, TimeUnit.SECONDS);
        assertTrue(Screens.texts(exam).contains("01:05"));

        // Two of five right; each answer moves on, the last one asks to hand in.
        for (String option : new String[]{"60～100次/分", "病毒性肝炎", "出血", "血清铁", "格列本脲"}) {
            answer(exam, option);
        }
        assertEquals("已完成，是否交卷?", Screens.dialogTexts().get(0));
        QuestionBank.tapInDialog("OK");
        // Another 30 seconds pass after handing in. The checks below still expect 01:05, which
        // shows the timer stopped.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        // The score dialog lists the time used, 2 right, 2 of 5 shown as 40 percent, the question
        // count of 5, and 5 minus 2 = 3 wrong ones to review.
        assertEquals(Arrays.asList("耗时01:05", "2", "40%", "总共5题", "确定", "不合格！请继续努力!", "2", "错题解析", "3"),
                Screens.dialogTexts());
        assertTrue(Screens.texts(exam).contains("01:05"));
        QuestionBank.tapInDialog("确定");
        // Closing finished activities returns to the list, where tapping the same unit again
        // brings up the completed-test dialog.
        device.closeFinished();
        QuestionBank.tapStarting(list, "第一单元");
        device.openStartedActivities(5_000);
        assertEquals("您的测试已完成~查看记录", Screens.dialogTexts().get(0));
    }
}
