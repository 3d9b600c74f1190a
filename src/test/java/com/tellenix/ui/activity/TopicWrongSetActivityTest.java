/*
 * Answers two chapter questions and then checks the wrong-question set from the 我的 tab. The set
 * counts the one missed question, opens it in wrong-question mode, links to a rules page and can
 * be cleared. Each opened screen is finished and closed so that device.top() and the set screen
 * stay in step.
 */
package com.tellenix.ui.activity;

import static com.sytatia.escode.QuestionBank.answer;
import static com.sytatia.escode.QuestionBank.question;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.sytatia.escode.AppRule;
import com.sytatia.escode.AppStart;
import com.sytatia.escode.QuestionBank;
import com.sytatia.shell3.topic.chapterpractice.ChapterPracticeFragment;
import com.tellenix.business.topic.topicModePerformers.WrongTopicModePerformer;
import com.tellenix.func.topic.Topic3Activity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubs.robolectric.Device;
import stubs.robolectric.Screens;

@RunWith(RobolectricTestRunner.class)
public class TopicWrongSetActivityTest {

    @Rule
    public final AppRule appRule = new AppRule();

    private final Device device = new Device(activity -> { });

    @Test
    public void aWrongAnswerLandsInTheWrongSetUntilItIsCleared() throws Exception {
        Activity main = AppStart.loggedIn(device);
        View list = QuestionBank.subPage(main, "章节练习", ChapterPracticeFragment.class);
        Topic3Activity practice = QuestionBank.openChapter(device, list, "生理学", "细胞的基本功能");
        answer(practice, "Na⁺内流");
        // The answer to the second question must not add that question to the set, since the count
        // below is one and the stored question is the first one's stem.
        QuestionBank.showQuestion(practice, 1);
        answer(practice, "Ca²⁺");
        practice.finish();
        device.closeFinished();

        Screens.tap(main.getWindow().getDecorView(), "我的");
        Screens.tap(main.getWindow().getDecorView(), "我的错题");
        device.openStartedActivities(5_000);
        Activity wrongSet = device.top();
        // The count is filled in after the screen opens, so it is polled.
        assertTrue(Screens.waitFor(3_000, () -> Screens.texts(wrongSet).contains("未掌握 1道题")));
        Screens.tap(wrongSet.getWindow().getDecorView(), "章节练习");
        device.openStartedActivities(5_000);
        Topic3Activity wrong = (Topic3Activity) device.top();
        assertTrue(wrong.getTopicModePerformer() instanceof WrongTopicModePerformer);
        // The wrong-mode screen holds only the missed question, which is identified by its stem.
        assertEquals(1, wrong.getTopicEntityList().size());
        assertTrue(Screens.texts(question(wrong)).toString().contains("神经细胞静息电位的形成主要是由于"));
        wrong.finish();
        device.closeFinished();

        // The rules of the wrong set, a page of the site.
        wrongSet.findViewById(device.id("mIvHelp")).performClick();
        device.openStartedActivities(5_000);
        Toolbar rules = device.top().findViewById(device.id("toolbar"));
        // The toolbar title is set once the page loads, hence the poll; contentEquals compares it
        // with the CharSequence title without converting it to a String.
        assertTrue(Screens.waitFor(10_000, () -> "错题规则".contentEquals(rules.getTitle())));
        device.top().finish();
        device.closeFinished();

        Screens.tap(wrongSet.getWindow().getDecorView(), "清空错题");
        // Clearing asks for confirmation first; the empty message and the 0% rate together show
        // the set is empty.
        QuestionBank.tapInDialog("OK");
        assertTrue(Screens.waitFor(5_000, () -> Screens.texts(wrongSet).contains("暂无未掌握题目")));
        List<String> shown = Screens.texts(wrongSet);
        assertTrue(shown.toString(), shown.contains("未掌握 0%"));
    }
}
