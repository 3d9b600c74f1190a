/*
 * Answers one question of a chapter practice, then opens the answer card from the question counter
 * and checks its counts. Tapping a number on the card jumps the pager to that question. A restart
 * from the card must clear both the shown answer and the card's counts.
 */
package com.tellenix.ui.dialog;

import static com.sytatia.escode.QuestionBank.answer;
import static com.sytatia.escode.QuestionBank.question;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.sytatia.escode.AppRule;
import com.sytatia.escode.AppStart;
import com.sytatia.escode.QuestionBank;
import com.sytatia.shell3.topic.chapterpractice.ChapterPracticeFragment;
import com.tellenix.func.topic.Topic3Activity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.robolectric.Device;
import stubs.robolectric.Screens;

@RunWith(RobolectricTestRunner.class)
public class TopicCardDialogFragmentTest {

    @Rule
    public final AppRule appRule = new AppRule();

    private final Device device = new Device(activity -> { });

    @Test
    public void theCardCountsTheAnswersJumpsToAQuestionAndRestarts() throws Exception {
        Activity main = AppStart.loggedIn(device);
        View list = QuestionBank.subPage(main, "章节练习", ChapterPracticeFragment.class);
        Topic3Activity topic = QuestionBank.openChapter(device, list, "生理学", "细胞的基本功能");
        answer(topic, "Na⁺内流");

        // The counter text is position over total; tapping it opens the answer card.
        Screens.tap(topic.getWindow().getDecorView(), "1/3");
        // After one answer the card reads 3 in total, 1 answered, 2 unanswered and 0 right, so
        // that first answer counted as wrong.
        assertTrue(Screens.dialogTexts().contains("共3题，已答1题，未答2题，答对0题"));
        // Number 3 on the card moves the pager to index 2, since pager items count from zero.
        QuestionBank.tapInDialog("3");
        assertEquals(2, QuestionBank.pager(topic).getCurrentItem());

        Screens.tap(topic.getWindow().getDecorView(), "3/3");
        QuestionBank.tapInDialog("重新开始");
        // Lets one second pass for the restart to take effect; the never-true condition's result
        // is ignored.
        Screens.waitFor(1_000, () -> false);
        QuestionBank.showQuestion(topic, 0);
        // The earlier answer must no longer show on the first question.
        assertFalse(Screens.texts(question(topic)).contains("我的答案 B"));
        Screens.tap(topic.getWindow().getDecorView(), "1/3");
        // The counts go back to 0 answered and 3 unanswered.
        assertTrue(Screens.dialogTexts().contains("共3题，已答0题，未答3题，答对0题"));
    }
}
