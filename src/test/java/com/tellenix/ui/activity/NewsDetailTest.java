/*
 * Opens a headline from the news tab and checks that the detail screen's web view loaded the
 * article's page. It then taps comments and checks the intent this starts: the comment thread
 * activity with the article's feed id. webView searches the view tree for the web view, which the
 * screen may add only after it opens.
 */
package com.tellenix.ui.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.sytatia.escode.AppRule;
import com.sytatia.escode.AppStart;
import com.tellenix.page.comment.CommentDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.Collections;

import stubs.robolectric.Device;
import stubs.robolectric.Screens;

@RunWith(RobolectricTestRunner.class)
public class NewsDetailTest {

    @Rule
    public final AppRule appRule = new AppRule();

    private final Device device = new Device(activity -> { });

    @Test
    public void theHeadlineOpensTheArticlePageAndItsCommentThread() throws Exception {
        Activity main = AppStart.loggedIn(device);
        Screens.tap(main.getWindow().getDecorView(), "资讯");
        // The category label marks that the news list is on screen before the headline is tapped.
        Screens.waitFor(10_000, () -> Screens.find(main.getWindow().getDecorView(), "考试动态") != null);
        Screens.tap(main.getWindow().getDecorView(), "2027年医师资格考试报名时间公布");
        assertEquals(Collections.singletonList(NewsDetailActivity.class), device.openStartedActivities(10_000));
        Activity detail = device.top();
        Screens.waitFor(10_000, () -> webView(detail.getWindow().getDecorView()) != null);
        assertEquals("http://www.edu-app.example/qinfomation/ZHIYEYISHI/content/101.do",
                Shadows.shadowOf(webView(detail.getWindow().getDecorView())).getLastLoadedUrl());

        Screens.tap(detail.getWindow().getDecorView(), "评论");
        // The started intent is only peeked at, and the comment activity is not opened, so that
        // its class and extras can be read.
        Screens.waitFor(10_000, () -> Shadows.shadowOf(device.app()).peekNextStartedActivity() != null);
        Intent thread = Shadows.shadowOf(device.app()).peekNextStartedActivity();
        assertEquals(CommentDetailActivity.class.getName(), thread.getComponent().getClassName());
        assertEquals("news-101", thread.getStringExtra("feed_id"));
    }

    /**
     * Searches depth first, children in order, and returns the first WebView found, or null if
     * there is none. A WebView is returned before its own children are looked at.
     */
    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
