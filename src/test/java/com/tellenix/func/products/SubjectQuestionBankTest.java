/*
 * Logs in under 口腔助理 and checks that this subject's own question bank is shown. The
 * chapter-practice page lists its units, opening 口腔组织病理学 lists that unit's chapters with their
 * question counts, and the mock-exam page lists the subject's paper.
 */
package com.tellenix.func.products;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.sytatia.escode.AppRule;
import com.sytatia.escode.AppStart;
import com.sytatia.escode.QuestionBank;
import com.sytatia.shell3.topic.chapterpractice.ChapterPracticeFragment;
import com.sytatia.shell3.topic.practicetest.PracticeTestFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import stubs.robolectric.Device;
import stubs.robolectric.Screens;

@RunWith(RobolectricTestRunner.class)
public class SubjectQuestionBankTest {

    @Rule
    public final AppRule appRule = new AppRule();

    private final Device device = new Device(activity -> { });

    @Test
    public void anotherSubjectGetsItsOwnQuestionBank() throws Exception {
        Activity main = AppStart.loggedIn(device, "口腔助理", AppStart.USER, AppStart.PASSWORD);
        View chapters = QuestionBank.subPage(main, "章节练习", ChapterPracticeFragment.class);
        assertTrue(Screens.texts(chapters).containsAll(Arrays.asList("口腔组织病理学", "口腔预防医学")));
        QuestionBank.tapStarting(chapters, "口腔组织病理学");
        // Each chapter shows as its name, two spaces and its question count, and the texts are
        // matched exactly in that form.
        assertTrue(Screens.texts(chapters).containsAll(Arrays.asList("牙体组织  共2题", "牙周组织  共1题")));
        View papers = QuestionBank.subPage(main, "模拟考试", PracticeTestFragment.class);
        assertTrue(Screens.texts(papers).contains("口腔执业助理医师模拟试卷（一）"));
    }
}
