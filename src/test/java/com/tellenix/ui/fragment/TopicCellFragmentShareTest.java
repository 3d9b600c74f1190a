/*
 * Answers the second question of a chapter practice and taps its share button. The test checks the
 * share dialog's four targets, then reads the arguments of the ShareDialog fragment. The link in
 * those arguments must point to that question's own web page.
 */
package com.tellenix.ui.fragment;

import static com.sytatia.escode.QuestionBank.answer;
import static com.sytatia.escode.QuestionBank.question;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.sytatia.escode.AppRule;
import com.sytatia.escode.AppStart;
import com.sytatia.escode.QuestionBank;
import com.sytatia.shell3.topic.chapterpractice.ChapterPracticeFragment;
import com.tellenix.func.sharesdk.ShareDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import stubs.robolectric.Device;
import stubs.robolectric.Screens;

@RunWith(RobolectricTestRunner.class)
public class TopicCellFragmentShareTest {

    @Rule
    public final AppRule appRule = new AppRule();

    private final Device device = new Device(activity -> { });

    @Test
    public void aQuestionIsSharedWithItsOwnPage() throws Exception {
        FragmentActivity main = (FragmentActivity) AppStart.loggedIn(device);
        View list = QuestionBank.subPage(main, "章节练习", ChapterPracticeFragment.class);
        FragmentActivity topic = QuestionBank.openChapter(device, list, "内科学", "循环系统疾病");
        // Index 1 is the second question of the chapter.
        QuestionBank.showQuestion(topic, 1);
        answer(topic, "依那普利");
        Screens.tap(question(topic), "分享");

        assertTrue(Screens.dialogTexts().containsAll(Arrays.asList("微信", "朋友圈", "QQ", "QQ空间")));
        Bundle shared = null;
        // Scans every fragment of the practice screen; if more than one ShareDialog were present,
        // the last one's arguments would be kept.
        for (Fragment fragment : topic.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ShareDialog) {
                shared = fragment.getArguments();
            }
        }
        // Without a ShareDialog, shared stays null and this line throws.
        assertEquals("快来帮我看看这道题吧!", shared.getString("title"));
        // The link names the question by its id in the query string.
        assertEquals("http://www.edu-app.example/webq/ZHIYEYISHI/202.html?questionId=20202", shared.getString("url"));
    }
}
