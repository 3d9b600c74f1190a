/*
 * Opens ExamRemindActivity from the "资讯" tab's reminder entry. It checks the countdown of days to
 * the exam date in the stub data, the heading and the four items of the list.
 */
package com.tellenix.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.sytatia.escode.AppRule;
import com.sytatia.escode.AppStart;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Collections;

import stubs.robolectric.Device;
import stubs.robolectric.Screens;

@RunWith(RobolectricTestRunner.class)
public class ExamRemindTest {

    @Rule
    public final AppRule appRule = new AppRule();

    private final Device device = new Device(activity -> { });

    /** The written exam of 临床执业 is on 2027-08-21 (stubs/server/data/news/ZHIYEYISHI.json). */
    @Test
    public void theReminderCountsTheDaysToTheExam() throws Exception {
        Activity main = AppStart.loggedIn(device);
        Screens.tap(main.getWindow().getDecorView(), "资讯");
        // The entry appears only after the tab loads, so it is awaited before the tap.
        Screens.waitFor(10_000, () -> Screens.find(main.getWindow().getDecorView(), "考试提醒") != null);
        Screens.tap(main.getWindow().getDecorView(), "考试提醒");
        assertEquals(Collections.singletonList(ExamRemindActivity.class), device.openStartedActivities(10_000));
        Activity remind = device.top();

        // Counts whole days from the device's date, so the expected value changes daily; ten days
        // before the exam it is 10.
        long left = ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse("2027-08-21"));
        TextView timer = remind.findViewById(device.id("mDayTimer"));
        // The timer is filled in after the page opens, so it is polled for up to 30 seconds.
        assertTrue(Screens.waitFor(30_000, () -> String.valueOf(left).contentEquals(timer.getText())));
        assertEquals("距离临床执业考试还有", ((TextView) remind.findViewById(device.id("mTestType"))).getText().toString());
        assertEquals(4, ((RecyclerView) remind.findViewById(device.id("mRecyclerView"))).getAdapter().getItemCount());
    }
}
