/*
 * Fails the first power-up stage by getting two of its five answers wrong and checks the 60%
 * result. It opens 查看错题 to review the two wrong answers, then goes back and checks the cards: they
 * show the accuracy, keep the next stage locked and enable only 再次挑战.
 */
package com.tellenix.page.powerup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.sytatia.escode.AppRule;
import com.tellenix.bean.TopicEntity;
import com.tellenix.func.topic.QuizPerson;
import com.tellenix.func.topic.Topic3Activity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import stubs.robolectric.Device;
import stubs.robolectric.Screens;

@RunWith(RobolectricTestRunner.class)
public class PowerUpWrongAnswersTest {

    @Rule
    public final AppRule appRule = new AppRule();

    private final Device device = new Device(activity -> { });

    @Test
    public void aFailedStageShowsItsWrongAnswersAndKeepsTheNextLocked() throws Exception {
        PowerUpActivity powerUp = PowerUpPerson.open(device);
        Topic3Activity stage = PowerUpPerson.startFirstStage(device);
        for (int i = 0; i < 5; i++) {
            // i >= 2 answers questions 0 and 1 wrong and 2 through 4 right: 3 of 5 correct gives
            // 正确率60%.
            QuizPerson.answer(stage, i >= 2);
        }
        QuizPerson.confirm();
        assertTrue(Screens.waitFor(10_000, () -> Screens.dialogTexts().contains("再次挑战")));
        assertTrue(Screens.dialogTexts().contains("正确率60%"));

        Screens.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "查看错题");
        device.openStartedActivities(10_000);
        Topic3Activity review = (Topic3Activity) device.top();
        QuizPerson.waitForQuestions(review);
        assertTrue(Screens.texts(review).contains("我的错题"));
        // The review holds just the two wrongly answered questions, each with a user answer that
        // differs from the right one.
        assertEquals(2, review.getTopicEntityList().size());
        for (TopicEntity topic : review.getTopicEntityList()) {
            assertNotEquals(topic.getRightAnswer(), topic.getUserAnswer());
        }

        // Finishing the review and idling the looper brings PowerUpActivity back, and its cards
        // then reload.
        review.finish();
        device.closeFinished();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(Screens.waitFor(10_000, () -> Screens.texts(powerUp).contains("我的准确率60%")));
        assertEquals(Arrays.asList(false, false), PowerUpPerson.enabled(powerUp, "开始挑战"));
        assertEquals(Arrays.asList(true), PowerUpPerson.enabled(powerUp, "再次挑战"));
    }
}
