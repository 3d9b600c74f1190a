package com.tellenix.page.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sytatia.escode.AppStart;

import java.util.Collections;

import stubs.robolectric.Device;
import stubs.robolectric.Screens;

/**
 * The comment thread of the headline article (feed news-101, twelve seeded comments), opened as a
 * logged-in reader does: 资讯, the headline, 评论.
 */
final class NewsThread {

    final Device device;
    final CommentDetailFragment page;
    final RecyclerView list;

    private NewsThread(Device device, CommentDetailFragment page) {
        this.device = device;
        this.page = page;
        this.list = page.mRecyclerView;
    }

    static NewsThread open(Device device) throws Exception {
        Activity main = AppStart.loggedIn(device);
        Screens.tap(main.getWindow().getDecorView(), "资讯");
        Screens.waitFor(10_000, () -> Screens.find(main.getWindow().getDecorView(), "考试动态") != null);
        Screens.tap(main.getWindow().getDecorView(), "2027年医师资格考试报名时间公布");
        device.openStartedActivities(10_000);
        Activity article = device.top();
        assertTrue(Screens.waitFor(10_000, () -> Screens.find(article.getWindow().getDecorView(), "12") != null));
        return openFrom(device, article);
    }

    /** Goes back to the article and opens its thread again, as it now is on the server. */
    NewsThread reopen() throws Exception {
        page.requireActivity().onBackPressed();
        device.closeFinished();
        return openFrom(device, device.top());
    }

    private static NewsThread openFrom(Device device, Activity article) throws Exception {
        NewsThread thread = openThread(device, article);
        assertTrue(Screens.waitFor(10_000, () -> thread.comments() > 0));
        return thread;
    }

    /** Taps the article's 评论 and returns its thread, which may be empty or still loading. */
    static NewsThread openThread(Device device, Activity article) throws Exception {
        Screens.tap(article.getWindow().getDecorView(), "评论");
        assertEquals(Collections.singletonList(CommentDetailActivity.class), device.openStartedActivities(10_000));
        CommentDetailFragment page = (CommentDetailFragment) ((FragmentActivity) device.top())
                .getSupportFragmentManager().findFragmentByTag("comment");
        return new NewsThread(device, page);
    }

    int comments() {
        return ((CommentDetailAdapter) list.getAdapter()).getData().size();
    }

    Comment comment(int position) {
        return ((CommentDetailAdapter) list.getAdapter()).getData().get(position);
    }

    /** The row of the comment, scrolled into view. */
    View row(int position) {
        list.scrollToPosition(position);
        Screens.waitFor(300, () -> false);
        return list.getLayoutManager().findViewByPosition(position);
    }

    String text(int position, String id) {
        return ((TextView) row(position).findViewById(device.id(id))).getText().toString();
    }

    void tapLike(int position) {
        row(position).findViewById(device.id("tv_comments_like")).performClick();
    }
}
