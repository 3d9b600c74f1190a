/*
 * Opens the question-bank tab and checks its shortcut and sub-tab labels. It then clicks every
 * banner page and records the screen each click starts, keyed by class name. One banner must send
 * a URL to the browser and another must open the test paper screen, and the daily-practice
 * shortcut must open that screen as well.
 */
package com.sytatia.shell3.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.sytatia.escode.AppRule;
import com.sytatia.escode.AppStart;
import com.tellenix.func.testpaper.TestPaperActivity;
import com.tellenix.ui.activity.EsBrowserActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.robolectric.Device;
import stubs.robolectric.Screens;

@RunWith(RobolectricTestRunner.class)
public class TopicLibFragmentTest {

    @Rule
    public final AppRule appRule = new AppRule();

    private final Device device = new Device(activity -> { });

    @Test
    public void theTabShowsItsBannerShortcutsAndSubTabs() throws Exception {
        Activity main = AppStart.loggedIn(device);
        View root = main.getWindow().getDecorView();
        Screens.tap(root, "题库");
        // A condition that is never true makes waitFor run its full 2 000 ms, a fixed pause before
        // the texts are read.
        Screens.waitFor(2_000, () -> false);
        List<String> texts = Screens.texts(main);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("答疑", "高频考题", "每日一练", "闯关",
                "章节练习", "模拟考试", "历年真题", "绝密押题")));

        // The stand-in server's two banners; each opens its link: a web page in the browser and
        // the daily test through the app's own link.
        ViewPager banner = (ViewPager) main.findViewById(device.id("vp_banner"));
        Map<String, Intent> opened = new HashMap<>();
        // Only the ViewPager's attached child views are clicked, and each click's intent is read
        // right after it, pairing intent and banner.
        for (int i = 0; i < banner.getChildCount(); i++) {
            banner.getChildAt(i).performClick();
            Intent next = Shadows.shadowOf(main).getNextStartedActivity();
            // Keying by class name would fold two banners that open the same screen into one
            // entry; the checks need one of each kind.
            opened.put(next.getComponent().getClassName(), next);
        }
        assertEquals("http://m.edu-app.example/join.html",
                opened.get(EsBrowserActivity.class.getName()).getStringExtra("url"));
        assertTrue(opened.toString(), opened.containsKey(TestPaperActivity.class.getName()));

        // The daily test is open today, so its shortcut leads to it.
        Screens.tap(root, "每日一练");
        // The banners' intents were all read in the loop, so the next intent is the shortcut's.
        assertEquals(TestPaperActivity.class.getName(), Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
