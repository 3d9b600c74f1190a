package com.sytatia.shell3.live;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sytatia.escode.AppStart;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Scanner;

import stubs.robolectric.Device;
import stubs.robolectric.Screens;

/** The 直播 tab as a user reaches it: logged in, the tab tapped, the week's lives loaded. */
public final class LiveTab {
    final Device device;
    final Activity main;
    final View root;
    private final RecyclerView list;

    private LiveTab(Device device, Activity main) {
        this.device = device;
        this.main = main;
        // The tab's own views: the week bar's parent.
        root = (View) main.findViewById(device.id("sh_live_week")).getParent().getParent();
        list = root.findViewById(device.id("recyclerView"));
    }

    public static LiveTab open(Device device) throws Exception {
        Activity main = AppStart.loggedIn(device);
        Screens.tap(main.getWindow().getDecorView(), "直播");
        assertTrue("the live tab does not load", Screens.waitFor(20_000,
                () -> ((TextView) main.findViewById(device.id("sh_live_week"))).length() > 0));
        return new LiveTab(device, main);
    }

    static String weekLabel(int offset) {
        return "第" + (Calendar.getInstance().get(Calendar.WEEK_OF_YEAR) + offset) + "周";
    }

    String week() {
        return ((TextView) root.findViewById(device.id("sh_live_week"))).getText().toString();
    }

    /** Taps 上一周 or 下一周 until the week that many weeks from this one is shown. */
    void showWeek(int offset) {
        while (!week().equals(weekLabel(offset))) {
            int shown = Integer.parseInt(week().replaceAll("\\D", ""));
            int target = Integer.parseInt(weekLabel(offset).replaceAll("\\D", ""));
            String awaited = "第" + (shown + (target < shown ? -1 : 1)) + "周";
            Screens.tap(root, target < shown ? "上一周" : "下一周");
            assertTrue(awaited + " does not load", Screens.waitFor(10_000, () -> week().equals(awaited)));
        }
    }

    /**
     * Shows the week that holds the live, this week or the one before or after (a live a few hours
     * from now falls into another week around Monday 0:00), and returns its row as shown.
     */
    List<String> row(String title) {
        for (int offset : new int[]{0, -1, 1}) {
            showWeek(offset);
            for (List<String> row : rows()) {
                if (row.contains(title)) {
                    return row;
                }
            }
        }
        throw new AssertionError(title + " is in no week around this one");
    }

    /** The rows of the shown week, each as its texts. */
    List<List<String>> rows() {
        List<List<String>> rows = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            rows.add(Screens.texts(rowView(i)));
        }
        return rows;
    }

    /** The row at the position, scrolled into view. */
    private View rowView(int position) {
        list.scrollToPosition(position);
        Screens.waitFor(1_000, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the live's row. */
    public void tap(String title) {
        row(title);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = rowView(i);
            if (Screens.texts(row).contains(title)) {
                Screens.tap(row, title);
                return;
            }
        }
    }

    /** The browser the app opened last and the page that the stand-in server answers for its URL. */
    String[] openedPage() throws Exception {
        device.openStartedActivities(5_000);
        Activity browser = device.top();
        assertTrue(browser.toString(), browser.getClass().getSimpleName().equals("EsBrowserActivity"));
        String url = browser.getIntent().getStringExtra("url");
        try (InputStream in = new URL(url).openStream()) {
            return new String[]{url, new Scanner(in, "UTF-8").useDelimiter("\\A").next()};
        }
    }
}
