/*
 * Walks the live tab's schedule week by week through LiveTab. It checks this week's ended and
 * running lives with their replay states, then the first rows of the previous and next weeks under
 * their month dividers. Last comes a week past the schedule, which must show the empty-list prompt
 * instead of rows.
 */
package com.sytatia.shell3.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sytatia.escode.AppRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubs.robolectric.Device;
import stubs.robolectric.Screens;

@RunWith(RobolectricTestRunner.class)
public class LiveScheduleTest {

    @Rule
    public final AppRule appRule = new AppRule();

    private final Device device = new Device(activity -> { });

    /**
     * Formats the two-digit month of the moment daysFromNow days away and appends 月, the form the
     * divider rows show; near a month's start, -7 gives the previous month.
     */
    private static String month(long daysFromNow) {
        return new SimpleDateFormat("MM").format(new Date(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(daysFromNow))) + "月";
    }

    @Test
    public void eachWeekShowsItsLivesUnderTheirMonthAndTheEndedOnesWithTheirReplays() throws Exception {
        LiveTab tab = LiveTab.open(device);
        // The tab opens on the current week, whose label LiveTab.weekLabel builds from
        // Calendar.WEEK_OF_YEAR.
        assertEquals(LiveTab.weekLabel(0), tab.week());
        List<String> ended = tab.row("呼吸系统疾病串讲");
        // An ended live's row carries its teacher, its booking count and the replay button; the
        // row's toString is the failure message.
        assertTrue(ended.toString(), ended.containsAll(Arrays.asList("王明", "36人已预约", "观看回放")));
        assertTrue(tab.row("消化系统疾病串讲").contains("回放准备中"));
        assertTrue(tab.row("心血管系统直播").contains("进入直播"));

        tab.showWeek(-1);
        List<List<String>> lastWeek = tab.rows();
        // The first row of the previous week must be a lone month divider holding only the month
        // text.
        assertEquals(Arrays.asList(month(-7)), lastWeek.get(0));
        // In a live row, index 2 is the title and index 5 the replay state, so reordering texts in
        // the row layout breaks these checks.
        assertEquals("内分泌系统串讲", lastWeek.get(1).get(2));
        assertEquals("回放准备中", lastWeek.get(1).get(5));

        tab.showWeek(1);
        List<List<String>> nextWeek = tab.rows();
        assertEquals(Arrays.asList(month(7)), nextWeek.get(0));
        assertTrue(nextWeek.get(1).containsAll(Arrays.asList("泌尿系统串讲", "预约")));

        // past the schedule: the week without lives says so
        Screens.tap(tab.root, "下一周");
        // tab.root holds only the live tab's own views, so the tap and the text search stay inside
        // the tab.
        assertTrue(Screens.waitFor(10_000, () -> Screens.texts(tab.root).contains("没有找到直播课 点击刷新")));
    }
}
