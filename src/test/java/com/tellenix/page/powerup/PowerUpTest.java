/*
 * Passes the first power-up stage by answering all five questions right and checks the result
 * dialog's score and 下一关 button. It then closes the dialog and checks that the cards reload with
 * the first stage passed and the second one open.
 */
package com.tellenix.page.powerup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sytatia.escode.AppRule;
import com.tellenix.func.topic.QuizPerson;
import com.tellenix.func.topic.Topic3Activity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import stubs.robolectric.Device;
import stubs.robolectric.Screens;

@RunWith(RobolectricTestRunner.class)
public class PowerUpTest {

    @Rule
    public final AppRule appRule = new AppRule();

    private final Device device = new Device(activity -> { });

    @Test
    public void aPassedStageUnlocksTheNextOne() throws Exception {
        PowerUpActivity powerUp = PowerUpPerson.open(device);
        // The second stage waits for the first; the third needs a VIP account.
        assertEquals(Arrays.asList(true, false, false), PowerUpPerson.enabled(powerUp, "开始挑战"));
        assertEquals(Arrays.asList(true), PowerUpPerson.enabled(powerUp, "购买VIP"));

        Topic3Activity stage = PowerUpPerson.startFirstStage(device);
        for (int i = 0; i < 5; i++) {
            QuizPerson.answer(stage, true);
        }
        // confirm submits the answers; the result dialog shows up asynchronously, hence the wait
        // on its texts.
        QuizPerson.confirm();
        assertTrue(Screens.waitFor(10_000, () -> Screens.dialogTexts().contains("下一关")));
        assertTrue(Screens.dialogTexts().containsAll(Arrays.asList("5", "答对5题", "正确率100%")));

        PowerUpPerson.closeResult(device);
        assertTrue(Screens.waitFor(10_000, () -> Screens.texts(powerUp).contains("已经通关")));
        assertTrue(Screens.texts(powerUp).contains("1人已经通过"));
        // The passed first card no longer shows 开始挑战, so the list drops to two entries, and the
        // second stage is now enabled.
        assertEquals(Arrays.asList(true, false), PowerUpPerson.enabled(powerUp, "开始挑战"));
    }
}
