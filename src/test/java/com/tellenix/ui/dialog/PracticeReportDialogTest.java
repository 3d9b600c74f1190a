/*
 * Answers the three questions of a chapter practice and lets 65 seconds of clock pass, then backs
 * out to reach the practice report. It checks the report's figures, then follows its wrong-answer
 * review. The review must reopen a chapter practice holding just the one question answered
 * wrongly.
 */
package com.tellenix.ui.dialog;

import static com.sytatia.escode.QuestionBank.answer;
import static com.sytatia.escode.QuestionBank.question;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.sytatia.escode.AppRule;
import com.sytatia.escode.AppStart;
import com.sytatia.escode.QuestionBank;
import com.sytatia.shell3.topic.chapterpractice.ChapterPracticeFragment;
import com.tellenix.business.topic.topicModePerformers.ChapterTopicPerformer;
import com.tellenix.func.topic.Topic3Activity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import stubs.robolectric.Device;
import stubs.robolectric.Screens;

@RunWith(RobolectricTestRunner.class)
public class PracticeReportDialogTest {

    @Rule
    public final AppRule appRule = new AppRule();

    private final Device device = new Device(activity -> { });

    @Test
    public void theReportCountsThePracticeAndItsWrongAnswerIsRedone() throws Exception {
        Activity main = AppStart.loggedIn(device);
        View list = QuestionBank.subPage(main, "章节练习", ChapterPracticeFragment.class);
        Topic3Activity topic = QuestionBank.openChapter(device, list, "生理学", "细胞的基本功能");
        answer(topic, "Na⁺内流");
        QuestionBank.showQuestion(topic, 1);
        answer(topic, "Ca²⁺");
        QuestionBank.showQuestion(topic, 2);
        answer(topic, "经载体的易化扩散");
        // Moves the main looper's clock on by 65 seconds, which the report then shows as 01:05.
        ShadowLooper.idleMainLooper(65, TimeUnit.SECONDS);

        topic.onBackPressed();
        // Confirming the leave prompt is what brings up the report dialog.
        QuestionBank.tapInDialog("OK");
        // 3 done, 66 percent right, 2 right, in 1 minute 5 seconds, 1 wrong
        assertEquals(Arrays.asList("共3题", "3", "66", "2", "01:05", "退出", "错题解析", "1"), Screens.dialogTexts());

        QuestionBank.tapInDialog("错题解析");
        // The finished practice screen is closed first so that top() returns the new review screen
        // rather than the old one.
        device.closeFinished();
        device.openStartedActivities(5_000);
        Topic3Activity redo = (Topic3Activity) device.top();
        assertTrue(redo.getTopicModePerformer() instanceof ChapterTopicPerformer);
        // Only the wrongly answered question is carried over, out of the three.
        assertEquals(1, redo.getTopicEntityList().size());
        // The question left is the resting-potential one answered first, so that first answer was
        // the wrong one.
        assertTrue(Screens.texts(question(redo)).toString().contains("神经细胞静息电位的形成主要是由于"));
    }
}
