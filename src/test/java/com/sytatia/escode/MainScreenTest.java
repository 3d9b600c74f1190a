/*
 * Opens the main screen through its action intent and checks the five tab labels, which must be
 * the last five texts on screen. It then taps each tab in turn. After each tap, exactly one page
 * under the main fragment must be visible, and it must be of the matching class. The loop ends
 * back on 题库.
 */
package com.sytatia.escode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.sytatia.shell3.course.CourseFragment;
import com.sytatia.shell3.live.LiveFragment;
import com.sytatia.shell3.mine.MineFragment;
import com.sytatia.shell3.news.NewsFragment;
import com.sytatia.shell3.topic.TopicLibFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.robolectric.Device;
import stubs.robolectric.Screens;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Rule
    public final AppRule appRule = new AppRule();

    private final Device device = new Device(activity -> { });

    @Test
    public void theFiveTabsSwitchTheirPages() throws Exception {
        FragmentActivity main = (FragmentActivity) device.open(
                new Intent("ixbebex.page.main").setPackage(device.app().getPackageName()));
        List<String> texts = Screens.texts(main);
        // subList takes the last five texts, so the labels must come last and in this order.
        assertEquals(Arrays.asList("题库", "课程", "直播", "资讯", "我的"), texts.subList(texts.size() - 5, texts.size()));
        assertEquals(TopicLibFragment.class, shownPage(main));

        // tabs and pages are parallel arrays: step i taps tabs[i] and expects pages[i]. 题库 comes
        // last, so returning to the first page is checked as well.
        String[] tabs = {"课程", "直播", "资讯", "我的", "题库"};
        Class<?>[] pages = {CourseFragment.class, LiveFragment.class, NewsFragment.class, MineFragment.class, TopicLibFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            Screens.tap(main.getWindow().getDecorView(), tabs[i]);
            // This runs the looper for half a second so that the page switch started by the tap is
            // done before the visible page is read.
            Screens.waitFor(500, () -> false);
            // The tab name is the failure message, so a failure says which tap went wrong.
            assertEquals(tabs[i], pages[i], shownPage(main));
        }
        assertTrue(Screens.texts(main).contains("登录"));
    }

    /**
     * Collects the classes of the visible child fragments of the fragment tagged main_fragment and
     * asserts there is exactly one. None, or two pages shown at once, fails with the list as the
     * message.
     */
    private static Class<?> shownPage(FragmentActivity main) {
        Fragment mainFragment = main.getSupportFragmentManager().findFragmentByTag("main_fragment");
        List<Class<?>> shown = new ArrayList<>();
        for (Fragment page : mainFragment.getChildFragmentManager().getFragments()) {
            if (page.isVisible()) {
                shown.add(page.getClass());
            }
        }
        assertEquals(shown.toString(), 1, shown.size());
        return shown.get(0);
    }
}
