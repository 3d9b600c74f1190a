/*
 * Checks on the simulated device that marking a chapter practice question as a favourite survives
 * closing the question page and opening the same chapter again from the list.
 */
package com.tellenix.business.topic.topicModePerformers;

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

import stubs.robolectric.Device;
import stubs.robolectric.Screens;

@RunWith(RobolectricTestRunner.class)
public class TopicModePerformerTest {

    @Rule
    public final AppRule appRule = new AppRule();

    private final Device device = new Device(activity -> { });

    @Test
    public void aFavouriteIsKeptWhenTheQuestionPageOpensAgain() throws Exception {
        Activity main = AppStart.loggedIn(device);
        View list = QuestionBank.subPage(main, "章节练习", ChapterPracticeFragment.class);
        Activity topic = QuestionBank.openChapter(device, list, "生理学", "细胞的基本功能");
        // The favourite toggle starts unselected, so the selected state seen later can only come
        // from the tap.
        assertFalse(Screens.find(topic.getWindow().getDecorView(), "收藏").isSelected());
        Screens.tap(topic.getWindow().getDecorView(), "收藏");
        assertTrue(Screens.find(topic.getWindow().getDecorView(), "收藏").isSelected());
        // The page is finished and closed so that the next tap starts a fresh activity, which has
        // to load the favourite from what was stored.
        topic.finish();
        device.closeFinished();

        QuestionBank.tapStarting(list, "细胞的基本功能");
        device.openStartedActivities(5_000);
        Activity again = device.top();
        // The reopened page may load its state after it is shown, so the check polls for up to two
        // seconds.
        assertTrue(Screens.waitFor(2_000, () -> Screens.find(again.getWindow().getDecorView(), "收藏").isSelected()));
    }
}
