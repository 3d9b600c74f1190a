/*
 * Opens an article from the news tab, taps share, and checks the arguments of the share dialog
 * fragment: the article's title, its page address, and a tag path with its id. The dialog must
 * offer a platform, and tapping that platform must remove the dialog.
 */
package com.tellenix.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import com.sytatia.escode.AppRule;
import com.sytatia.escode.AppStart;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.robolectric.Device;
import stubs.robolectric.Screens;

@RunWith(RobolectricTestRunner.class)
public class NewsShareTest {

    @Rule
    public final AppRule appRule = new AppRule();

    private final Device device = new Device(activity -> { });

    @Test
    public void sharingAnArticleOffersThePlatformsForItsPage() throws Exception {
        Activity main = AppStart.loggedIn(device);
        Screens.tap(main.getWindow().getDecorView(), "资讯");
        Screens.waitFor(10_000, () -> Screens.find(main.getWindow().getDecorView(), "考试动态") != null);
        Screens.tap(main.getWindow().getDecorView(), "2027年医师资格考试报名时间公布");
        device.openStartedActivities(10_000);
        FragmentActivity detail = (FragmentActivity) device.top();
        // The share action appears only after the detail screen loads, so the test waits for it.
        Screens.waitFor(10_000, () -> Screens.find(detail.getWindow().getDecorView(), "分享") != null);

        Screens.tap(detail.getWindow().getDecorView(), "分享");
        // The fragment is looked up by tag straight after the tap, with no wait, so the tap must
        // add it at once.
        DialogFragment share = (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("ShareDialog");
        Bundle args = share.getArguments();
        assertEquals("2027年医师资格考试报名时间公布", args.getString("title"));
        assertEquals("http://www.edu-app.example/qinfomation/ZHIYEYISHI/content/101.do", args.getString("url"));
        // The tag carries the same id, 101, that ends the page address.
        assertEquals("/news/detail?id=101", args.getString("tag"));
        assertTrue(Screens.dialogTexts().contains("微信"));

        Screens.tap(share.getDialog().getWindow().getDecorView(), "微信");
        // Picking a platform removes the fragment, and the wait ends once the tag no longer finds
        // it.
        assertTrue(Screens.waitFor(10_000, () -> detail.getSupportFragmentManager().findFragmentByTag("ShareDialog") == null));
    }
}
