/*
 * Opens the news tab, finds its page fragment and checks the search box, the headline, the four
 * channel names, the page dots and the first articles held by the list adapter. It then switches
 * the subject through the title's selection screen. The headline flipper of the same page must
 * then be rebuilt with the new subject's single headline.
 */
package com.sytatia.shell3.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.sytatia.escode.AppRule;
import com.sytatia.escode.AppStart;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import stubs.robolectric.Device;
import stubs.robolectric.Screens;

@RunWith(RobolectricTestRunner.class)
public class NewsTabTest {

    @Rule
    public final AppRule appRule = new AppRule();

    private final Device device = new Device(activity -> { });

    @Test
    public void theTabShowsTheHeadlineTheChannelsAndTheNewestArticlesOfTheSubjectChosen() throws Exception {
        Activity main = AppStart.loggedIn(device);
        Screens.tap(main.getWindow().getDecorView(), "资讯");
        // The wait result is not asserted; the checks below fail on their own if the channels
        // never appear.
        Screens.waitFor(10_000, () -> Screens.find(main.getWindow().getDecorView(), "考试动态") != null);

        // newsPage finds the fragment through the main fragment's child manager, so texts from
        // other tabs do not mix into this view.
        View page = newsPage((FragmentActivity) main).getView();
        List<String> texts = Screens.texts(page);
        // The first seven texts are, in order, the search hint, the headline's title and summary,
        // then the four channels.
        assertEquals(Arrays.asList("搜索资讯", "2027年医师资格考试报名时间公布", "网上报名将于1月中旬开始，考生须在规定时间内完成报名和缴费。",
                "考试动态", "政策法规", "备考指导", "考试提醒"), texts.subList(0, 7));
        // one dot for each four channels
        assertEquals(1, ((LinearLayout) page.findViewById(device.id("linearLayout"))).getChildCount());
        // The adapter's data is checked directly rather than the drawn rows, so off-screen
        // articles count too.
        NewsAdapter list = (NewsAdapter) ((RecyclerView) page.findViewById(device.id("recyclerView"))).getAdapter();
        assertEquals(6, list.getData().size());
        // The headline's article is also the list's first item.
        assertEquals("2027年医师资格考试报名时间公布", list.getData().get(0).getTitle());
        assertEquals("医师执业注册管理办法要点解读", list.getData().get(1).getTitle());

        // another subject, from the title: its one headline takes the place of the first subject's two
        Screens.tap(main.getWindow().getDecorView(), "临床执业");
        // Tapping the subject in the title starts the selection screen, which device.top() then
        // returns.
        device.openStartedActivities(10_000);
        Activity select = device.top();
        Screens.tap(select.getWindow().getDecorView(), "护士执业");
        // The selection screen must finish once a subject is chosen; closeFinished is called only
        // after that.
        assertTrue(Screens.waitFor(60_000, select::isFinishing));
        device.closeFinished();
        // page is the view found before the switch, so the new headline must appear in that same
        // fragment view.
        assertTrue(Screens.waitFor(10_000, () -> Screens.find(page, "护士执业资格考试报名须知") != null));
        // One child in the flipper means the new subject's one headline replaced the first
        // subject's two.
        assertEquals(1, ((ViewFlipper) page.findViewById(device.id("view_flipper"))).getChildCount());
    }

    /**
     * Scans the child fragments of the fragment tagged main_fragment and returns the first
     * NewsFragment, or throws AssertionError when none is there.
     */
    private static Fragment newsPage(FragmentActivity main) {
        Fragment mainFragment = main.getSupportFragmentManager().findFragmentByTag("main_fragment");
        for (Fragment page : mainFragment.getChildFragmentManager().getFragments()) {
            if (page instanceof NewsFragment) {
                return page;
            }
        }
        throw new AssertionError("no news page");
    }
}
