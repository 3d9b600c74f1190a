/*
 * Checks, without any screen, that LiveItemAdapter inserts a month divider before each month's
 * lives into the list it is given and flags the last live of each month. The test reads that same
 * list back after construction and uses getItemViewType to tell live rows from dividers.
 */
package com.sytatia.shell3.live;

import static org.junit.Assert.assertEquals;

import com.sytatia.escode.AppRule;
import com.tellenix.shell_basic.bean.LivePageBean.LiveItemBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LiveItemAdapterTest {
    @Rule
    public final AppRule appRule = new AppRule();

    private static LiveItemBean liveOn(int month, int day, String title) {
        Calendar calendar = Calendar.getInstance();
        // Calendar months are zero-based, hence month - 1; a fixed year and 19:00 local time keep
        // each live well inside its day and month.
        calendar.set(2025, month - 1, day, 19, 0, 0);
        LiveItemBean item = new LiveItemBean(null);
        item.setTitle(title);
        item.setStartTime(calendar.getTimeInMillis());
        return item;
    }

    @Test
    public void eachMonthGetsADividerAndTheLastLiveOfEachMonthIsFlagged() {
        List<LiveItemBean> items = new ArrayList<>(Arrays.asList(liveOn(1, 10, "A"), liveOn(1, 20, "B"),
                liveOn(2, 5, "C"), liveOn(3, 1, "D")));
        LiveItemAdapter adapter = new LiveItemAdapter(items, null);

        List<String> rows = new ArrayList<>();
        List<String> flagged = new ArrayList<>();
        // items.size() is read after construction, so the loop walks the grown list of seven rows,
        // not the four lives passed in.
        for (int i = 0; i < items.size(); i++) {
            LiveItemBean row = items.get(i);
            rows.add(adapter.getItemViewType(i) == LiveItemBean.VIEW_TYPE_LIVE ? row.getTitle() : row.getMonth());
            if (row.isMonthLastItem()) {
                flagged.add(rows.get(i));
            }
        }
        // Four lives over three months give seven rows: January's divider before A and B, then one
        // divider each before C and D.
        assertEquals(Arrays.asList("01月", "A", "B", "02月", "C", "03月", "D"), rows);
        // B, C and D each end their month and are flagged; A is followed by B in the same month
        // and is not.
        assertEquals(Arrays.asList("B", "C", "D"), flagged);
    }
}
