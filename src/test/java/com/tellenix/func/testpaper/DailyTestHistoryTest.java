/*
 * Takes today's paper through DailyPerson, with the first answer wrong and four right, and then
 * checks the daily test's history page. The pager's second page must show 80% accuracy and rank 1.
 * Tapping that page reviews the five questions with the answers given, and "查看错题" opens only the
 * first question. Every step reads the screen through device.top(), so each activity is finished
 * and closed before the next tap.
 */
package com.tellenix.func.testpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;

import com.sytatia.escode.AppRule;
import com.tellenix.bean.TopicEntity;
import com.tellenix.func.topic.QuizPerson;
import com.tellenix.func.topic.Topic3Activity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import stubs.robolectric.Device;
import stubs.robolectric.Screens;

@RunWith(RobolectricTestRunner.class)
public class DailyTestHistoryTest {

    @Rule
    public final AppRule appRule = new AppRule();

    private final Device device = new Device(activity -> { });

    @Test
    public void aTakenPaperIsInTheHistoryAndIsReviewedWithTheGivenAnswersAndItsWrongOnes() throws Exception {
        TestPaperActivity daily = DailyPerson.openDailyTest(device);
        DailyPerson.takeTodaysPaper(device);
        // Four of five right is 4/5 = 80%, the rate the history page is then expected to show.
        assertTrue(Screens.waitFor(10_000, () -> Screens.dialogTexts().contains("答对4题")));
        DailyPerson.closeResult(device, "ib_close");

        ((ViewPager) daily.findViewById(device.id("view_pager"))).setCurrentItem(1);
        // The pager settles and lays the page out as time passes.
        assertTrue(Screens.waitFor(10_000, () -> {
            // Each poll advances the main looper's clock by 100 ms and then reads the page's
            // texts.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return Screens.texts(daily).contains("正确率:80%");
        }));
        // The rank text holds a tab between the colon and the number, and it must match exactly.
        assertTrue(Screens.texts(daily).contains("排名:\t 1"));
        Screens.tap(DailyPerson.screen(device), "正确率:80%");
        device.openStartedActivities(10_000);
        Topic3Activity review = (Topic3Activity) device.top();
        QuizPerson.waitForQuestions(review);
        assertTrue(Screens.texts(review).contains("测试记录"));
        List<TopicEntity> topics = review.getTopicEntityList();
        // takeTodaysPaper answers wrong only at index 0 (i != 0 is false there), so question 0
        // alone must differ from its right answer.
        assertEquals(5, topics.size());
        assertNotEquals(topics.get(0).getRightAnswer(), topics.get(0).getUserAnswer());
        for (TopicEntity topic : topics.subList(1, 5)) {
            assertEquals(topic.getRightAnswer(), topic.getUserAnswer());
        }
        // The review is finished and closed so that device.top() is the history list again for the
        // next tap.
        review.finish();
        device.closeFinished();

        // The wrong answers of the papers: the first question alone, with the answer given (the
        // page joins the answers of every paper kept on the device, so it may stand twice).
        Screens.tap(DailyPerson.screen(device), "查看错题");
        device.openStartedActivities(10_000);
        Topic3Activity wrongs = (Topic3Activity) device.top();
        QuizPerson.waitForQuestions(wrongs);
        // Every entry must be question 0 with the answer given. waitForQuestions has already
        // required a non-empty list, so this loop checks at least one entry.
        for (TopicEntity wrong : wrongs.getTopicEntityList()) {
            assertEquals(topics.get(0).getQuestionId(), wrong.getQuestionId());
            assertEquals(topics.get(0).getUserAnswer(), wrong.getUserAnswer());
        }
    }
}
