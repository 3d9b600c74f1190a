/*
 * Buys the secret paper set for the user and subject on the server before login, then opens its
 * sub-page. The set must be listed without the buy button. Opening the set and then its first
 * paper must start the question screen in exam mode on that paper's question.
 */
package com.sytatia.shell3.topic.secretyati;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.sytatia.escode.AppRule;
import com.sytatia.escode.AppStart;
import com.sytatia.escode.QuestionBank;
import com.tellenix.business.topic.topicModePerformers.ExamModePerformer;
import com.tellenix.func.topic.Topic3Activity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.robolectric.Device;
import stubs.robolectric.Screens;
import stubs.server.Purchases;

@RunWith(RobolectricTestRunner.class)
public class AccurateFragmentBoughtTest {

    @Rule
    public final AppRule appRule = new AppRule();

    private final Device device = new Device(activity -> { });

    @Test
    public void theBoughtSetListsItsChaptersThatOpenInExamMode() throws Exception {
        Purchases.accurateSet(AppRule.server(), AppStart.USER, "ZHIYEYISHI");
        Activity main = AppStart.loggedIn(device);
        View page = QuestionBank.subPage(main, "绝密押题", AccurateFragment.class);
        // The set row shows 0 questions while its paper below shows 2; only these texts are
        // checked.
        assertTrue(Screens.waitFor(5_000, () -> Screens.texts(page).contains("临床执业绝密押题（一）  共0题")));
        // Once the set is owned, the buy button text must be gone from the page.
        assertFalse(Screens.texts(page).contains("立即开通"));

        QuestionBank.tapStarting(page, "临床执业绝密押题（一）");
        // The first tap expands the set; this second one taps the paper inside the same page view.
        QuestionBank.tapStarting(page, "押题密卷 第一套  共2题");
        device.openStartedActivities(5_000);
        Topic3Activity exam = (Topic3Activity) device.top();
        assertTrue(exam.getTopicModePerformer() instanceof ExamModePerformer);
        assertTrue(Screens.texts(exam).toString().contains("急性ST段抬高型心肌梗死"));
    }
}
