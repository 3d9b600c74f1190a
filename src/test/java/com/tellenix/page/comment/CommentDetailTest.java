/*
 * Opens the headline article's comment thread through NewsThread as a logged-in reader. It checks
 * the first page, likes the top comment, and posts a comment that appears first in the list. It
 * then backs out to the "政策法规" channel, opens an article nobody has commented on and posts its
 * first comment. Each step waits on the adapter's data, which the thread reloads from the server.
 */
package com.tellenix.page.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.sytatia.escode.AppRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.robolectric.Device;
import stubs.robolectric.Screens;

@RunWith(RobolectricTestRunner.class)
public class CommentDetailTest {

    @Rule
    public final AppRule appRule = new AppRule();

    private final Device device = new Device(activity -> { });

    @Test
    public void anArticlesThreadListsPostsAndLikesComments() throws Exception {
        NewsThread thread = NewsThread.open(device);
        // Ten rows, not all twelve seeded comments, because the thread loads in pages of ten.
        assertEquals(10, thread.comments());
        assertEquals("准备开始第二轮复习了", thread.comment(0).getContent());
        assertEquals(2, thread.comment(0).getLike_count());

        thread.tapLike(0);
        assertTrue(Screens.waitFor(10_000, () -> thread.comment(0).isLike()));

        ((EditText) thread.page.getView().findViewById(device.id("_edit_text"))).setText("报名材料已经备齐");
        Screens.tap(thread.page.getView(), "发送");
        // The new comment takes position 0, so the thread lists the newest first and the old top
        // comment moves to 1.
        assertTrue(Screens.waitFor(10_000, () -> "报名材料已经备齐".equals(thread.comment(0).getContent())));
        assertEquals("138****0000", thread.text(0, "tv_username"));
        assertEquals("准备开始第二轮复习了", thread.comment(1).getContent());
        // the list came again from the server, with the like counted
        assertTrue(thread.comment(1).isLike());
        // The like count goes from 2 to 3, read from the reloaded list, which shows the like was
        // stored on the server.
        assertEquals("3", thread.text(1, "tv_comments_like"));

        // an article that no one has commented on yet takes the first comment
        thread.page.requireActivity().onBackPressed();
        device.closeFinished();
        device.top().onBackPressed();
        device.closeFinished();
        Screens.tap(device.top().getWindow().getDecorView(), "政策法规");
        device.openStartedActivities(10_000);
        View channel = device.top().getWindow().getDecorView();
        assertTrue(Screens.waitFor(10_000, () -> Screens.find(channel, "多点执业备案的办理方式") != null));
        Screens.tap(channel, "多点执业备案的办理方式");
        device.openStartedActivities(10_000);
        Activity article = device.top();
        assertTrue(Screens.waitFor(10_000, () -> Screens.find(article.getWindow().getDecorView(), "评论") != null));
        // openThread is used, not open, because openFrom waits for at least one comment, which an
        // empty thread never has.
        NewsThread empty = NewsThread.openThread(device, article);
        assertTrue(Screens.waitFor(10_000, () -> Screens.find(empty.page.getView(), "暂无数据") != null));
        ((EditText) empty.page.getView().findViewById(device.id("_edit_text"))).setText("第一个来评论");
        Screens.tap(empty.page.getView(), "发送");
        // The empty thread holds exactly one comment after the post.
        assertTrue(Screens.waitFor(10_000, () -> empty.comments() == 1));
        assertEquals("第一个来评论", empty.comment(0).getContent());
    }
}
