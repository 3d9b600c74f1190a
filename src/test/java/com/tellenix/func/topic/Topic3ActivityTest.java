/*
 * Opens chapter practice for one chapter and answers question 1 with option B (the right one is
 * A); the analysis must then show. It moves to question 2, answers C, and leaves through the back
 * dialogs. It then reopens the same chapter and accepts the offer to continue. The practice must
 * come back at pager index 1, and question 0 must still show its earlier answer.
 */
package com.tellenix.func.topic;

import static com.sytatia.escode.QuestionBank.answer;
import static com.sytatia.escode.QuestionBank.question;
import static com.sytatia.escode.QuestionBank.tapInDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.sytatia.escode.AppRule;
import com.sytatia.escode.AppStart;
import com.sytatia.escode.QuestionBank;
import com.sytatia.shell3.topic.chapterpractice.ChapterPracticeFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubs.robolectric.Device;
import stubs.robolectric.Screens;

@RunWith(RobolectricTestRunner.class)
public class Topic3ActivityTest {

    @Rule
    public final AppRule appRule = new AppRule();

    private final Device device = new Device(activity -> { });

    @Test
    public void anAnswerShowsItsAnalysisAndThePracticeGoesOnWhereItWasLeft() throws Exception {
        Activity main = AppStart.loggedIn(device);
        View list = QuestionBank.subPage(main, "章节练习", ChapterPracticeFragment.class);
        Topic3Activity topic = QuestionBank.openChapter(device, list, "生理学", "细胞的基本功能");
        // "1/3" is the page counter: the first of the chapter's three questions.
        assertTrue(Screens.texts(topic).contains("1/3"));
        // Before an answer, the question must not show its right answer.
        assertFalse(Screens.texts(question(topic)).contains("正确答案 A"));

        // Options are chosen by their text. The check below shows that this one is B.
        answer(topic, "Na⁺内流");
        List<String> shown = Screens.texts(question(topic));
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("我的答案 B", "正确答案 A", "解析")));
        QuestionBank.showQuestion(topic, 1);
        assertTrue(Screens.texts(topic).contains("2/3"));
        answer(topic, "Ca²⁺");
        assertTrue(Screens.texts(question(topic)).contains("我的答案 C"));

        // Back leads through two dialogs, answered in this order, before the practice finishes.
        topic.onBackPressed();
        tapInDialog("OK");
        tapInDialog("退出");
        device.closeFinished();

        // The chapter list view kept from the first visit is used again to start the same chapter.
        QuestionBank.tapStarting(list, "细胞的基本功能");
        device.openStartedActivities(5_000);
        Topic3Activity again = (Topic3Activity) device.top();
        // The only prompt on reopening asks whether to continue the last practice.
        assertEquals("是否继续上一次练习?继续练习", Screens.dialogTexts().get(0));
        tapInDialog("是否继续上一次练习?继续练习");
        // Index 1 is where the practice was left, the question shown as "2/3".
        assertEquals(1, QuestionBank.pager(again).getCurrentItem());
        QuestionBank.showQuestion(again, 0);
        assertTrue(Screens.texts(question(again)).contains("我的答案 B"));
    }
}
