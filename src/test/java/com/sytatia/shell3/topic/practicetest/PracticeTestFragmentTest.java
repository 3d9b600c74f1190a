package com.sytatia.shell3.topic.practicetest;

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
public class PracticeTestFragmentTest {

    @Rule
    public final AppRule appRule = new AppRule();

    private final Device device = new Device(activity -> { });

    @Test
    public void aVipOpensAMockPaperInExamMode() throws Exception {
        Purchases.topicVip(AppRule.server(), AppStart.USER);
        Activity main = AppStart.loggedIn(device);
        View list = QuestionBank.subPage(main, "模拟考试", PracticeTestFragment.class);
        assertFalse(Screens.texts(list).contains("开通会员"));

        Topic3Activity exam = QuestionBank.openChapter(device, list, "临床执业医师模拟试卷（一）", "第一单元");
        assertTrue(exam.getTopicModePerformer() instanceof ExamModePerformer);
        assertTrue(Screens.texts(exam).containsAll(java.util.Arrays.asList("交卷", "1/5")));
    }
}
