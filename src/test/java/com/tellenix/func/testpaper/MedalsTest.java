/*
 * Hands in today's paper and closes its result, after which a medal dialog must follow. Closing
 * that dialog must bring up the reward dialog for one medal. Then the toolbar's first menu item
 * opens the medal wall, which counts one medal at "第2阶段" and offers no "领取勋章". Each dialog appears
 * after the previous one has closed, so the test polls Screens.dialogTexts for each.
 */
package com.tellenix.func.testpaper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.Toolbar;

import com.sytatia.escode.AppRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.robolectric.Device;
import stubs.robolectric.Screens;

@RunWith(RobolectricTestRunner.class)
public class MedalsTest {

    @Rule
    public final AppRule appRule = new AppRule();

    private final Device device = new Device(activity -> { });

    @Test
    public void aMedalWonOnTodaysPaperIsAnnouncedWithItsRewardAndCountedOnTheWall() throws Exception {
        TestPaperActivity daily = DailyPerson.openDailyTest(device);
        DailyPerson.takeTodaysPaper(device);
        assertTrue(Screens.waitFor(10_000, () -> Screens.dialogTexts().contains("答对4题")));
        DailyPerson.closeResult(device, "ib_close");

        // The medal announcement only comes after the result dialog is closed, so it is awaited
        // here.
        assertTrue(Screens.waitFor(10_000, () -> Screens.dialogTexts().contains("恭喜你获得1枚勋章")));
        // The tap goes to the announcement's own window, found as the latest dialog.
        Screens.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "关闭");
        assertTrue(Screens.waitFor(5_000,
                () -> Screens.dialogTexts().contains("累计1枚勋章即可领取：题库VIP体验1天（开通会员后可用）")));

        Toolbar toolbar = daily.findViewById(device.id("toolbar"));
        // Runs the first menu item's action by its id, as a tap would. The medal wall is reached
        // only if that entry comes first in the menu.
        toolbar.getMenu().performIdentifierAction(toolbar.getMenu().getItem(0).getItemId(), 0);
        assertTrue(Screens.waitFor(5_000, () -> Screens.dialogTexts().contains("已获得1枚勋章")));
        assertTrue(Screens.dialogTexts().toString(), Screens.dialogTexts().contains("第2阶段"));
        // With one medal, the wall must not show the "领取勋章" text.
        assertFalse(Screens.dialogTexts().contains("领取勋章"));
    }
}
