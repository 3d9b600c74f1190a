/*
 * Opens the daily test before any paper is taken and checks the "今日未参赛共参赛0次" counter and that a
 * paper card holds a single child. It then takes today's paper and checks the score dialog: "80"
 * first and "正确率80%" among the texts. After the result is closed, the list must reload to show one
 * attempt and one participant.
 */
package com.tellenix.func.testpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.sytatia.escode.AppRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubs.robolectric.Device;
import stubs.robolectric.Screens;

@RunWith(RobolectricTestRunner.class)
public class DailyTestTest {

    @Rule
    public final AppRule appRule = new AppRule();

    private final Device device = new Device(activity -> { });

    @Test
    public void todaysPaperIsAnsweredHandedInAndScored() throws Exception {
        DailyPerson.openDailyTest(device);
        assertTrue(Screens.texts(device.top()).contains("今日未参赛共参赛0次"));
        // Each card of the list holds its layout once, not a second blank copy below it.
        ViewGroup card = DailyPerson.screen(device).findViewById(device.id("test_paper_item"));
        // The card's texts are the failure message, so a second, blank copy of the layout shows up
        // as a child count of 2.
        assertEquals(Screens.texts(card).toString(), 1, card.getChildCount());

        DailyPerson.takeTodaysPaper(device);
        assertTrue(Screens.waitFor(10_000, () -> Screens.dialogTexts().contains("答对4题")));
        List<String> result = Screens.dialogTexts();
        // The first dialog text is the score: four of five right gives 80.
        assertEquals("80", result.get(0));
        assertTrue(result.toString(), result.contains("正确率80%"));

        DailyPerson.closeResult(device, "ib_close");
        // The list reloads only after the question page has gone, so the counter is polled instead
        // of read once.
        assertTrue(Screens.waitFor(10_000, () -> Screens.texts(device.top()).contains("今日已参赛共参赛1次")));
        assertTrue(Screens.texts(device.top()).contains("1人参加"));
    }
}
