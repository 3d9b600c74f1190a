/*
 * Answers the first question of a chapter, adds a note to it through the note dialog, and checks
 * that the note shows on the question. It then closes the practice screen and opens the same
 * chapter again from the list. The note must still be there, so it is kept beyond the closed
 * screen.
 */
package com.tellenix.ui.fragment;

import static com.sytatia.escode.QuestionBank.answer;
import static com.sytatia.escode.QuestionBank.question;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.sytatia.escode.AppRule;
import com.sytatia.escode.AppStart;
import com.sytatia.escode.QuestionBank;
import com.sytatia.shell3.topic.chapterpractice.ChapterPracticeFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.robolectric.Device;
import stubs.robolectric.Screens;

@RunWith(RobolectricTestRunner.class)
public class TopicCellFragmentTest {

    @Rule
    public final AppRule appRule = new AppRule();

    private final Device device = new Device(activity -> { });

    @Test
    public void aNoteIsSavedWithItsQuestion() throws Exception {
        Activity main = AppStart.loggedIn(device);
        View list = QuestionBank.subPage(main, "章节练习", ChapterPracticeFragment.class);
        Activity topic = QuestionBank.openChapter(device, list, "生理学", "细胞的基本功能");
        answer(topic, "K⁺外流");
        Screens.tap(question(topic), "添加笔记");
        // The note editor is the most recently shown dialog.
        Dialog note = ShadowDialog.getLatestDialog();
        ((EditText) note.findViewById(device.id("edit_text"))).setText("静息电位靠K⁺外流");
        QuestionBank.tapInDialog("OK");
        assertTrue(Screens.texts(question(topic)).contains("静息电位靠K⁺外流"));
        topic.finish();
        // The practice screen is closed fully before the chapter is reopened from the same list.
        device.closeFinished();

        QuestionBank.tapStarting(list, "细胞的基本功能");
        device.openStartedActivities(5_000);
        // The reopened screen is a new activity, so the note must have been stored with the
        // question rather than only shown.
        assertTrue(Screens.texts(question(device.top())).contains("静息电位靠K⁺外流"));
    }
}
