/*
 * Grants the user the question-bank VIP on the server, then taps the first past-paper set and
 * confirms the share dialog. It completes the share by calling the set's listener through
 * reflection. The local record count for the user, subject ZHIYEYISHI and id 30 must reach 1, and
 * the second unit must then open in exam mode.
 */
package com.sytatia.shell3.topic.pastexampapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.sytatia.escode.AppRule;
import com.sytatia.escode.AppStart;
import com.sytatia.escode.QuestionBank;
import com.tellenix.business.topic.topicModePerformers.ExamModePerformer;
import com.tellenix.func.sharesdk.ShareManager;
import com.tellenix.func.topic.Topic3Activity;
import com.tellenix.global.RecordManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Map;

import stubs.robolectric.Device;
import stubs.robolectric.Screens;
import stubs.server.Purchases;

@RunWith(RobolectricTestRunner.class)
public class PastExamPapersFragmentTest {

    @Rule
    public final AppRule appRule = new AppRule();

    private final Device device = new Device(activity -> { });

    @Test
    public void theFirstPaperOpensOnceSharedInExamMode() throws Exception {
        // The purchase is set before login, so it is in place when the app first loads the user.
        Purchases.topicVip(AppRule.server(), AppStart.USER);
        Activity main = AppStart.loggedIn(device);
        View list = QuestionBank.subPage(main, "历年真题", PastExamPapersFragment.class);
        QuestionBank.tapStarting(list, "临床执业医师历年真题精选");
        assertEquals("分享解锁", Screens.dialogTexts().get(0));
        QuestionBank.tapInDialog("分享");

        // The share component tells the paper's listener that the share went through.
        Field listeners = ShareManager.class.getDeclaredField("listeners");
        // The same reflection path as in chapter practice, here under the key chapterid30, which
        // matches the record id 30 checked below.
        listeners.setAccessible(true);
        ((Map<String, ShareManager.ShareListener>) listeners.get(ShareManager.getInstance(main)))
                .get("chapterid30").onComplete(null, 0, null);
        // The record count reaching 1 shows the share was stored for this user, subject and paper.
        assertTrue(Screens.waitFor(5_000, () ->
                RecordManager.getInstance(main).getCount(AppStart.USER, "ZHIYEYISHI", "30") == 1));
        // A false condition turns waitFor into a fixed 1 000 ms pause before the next tap.
        Screens.waitFor(1_000, () -> false);

        QuestionBank.tapStarting(list, "第二单元");
        device.openStartedActivities(5_000);
        // The cast holds only if the started activities have made the question screen the top one.
        Topic3Activity exam = (Topic3Activity) device.top();
        assertTrue(exam.getTopicModePerformer() instanceof ExamModePerformer);
        assertTrue(Screens.texts(exam).toString().contains("甲状腺功能亢进症最常见的病因是"));
    }
}
