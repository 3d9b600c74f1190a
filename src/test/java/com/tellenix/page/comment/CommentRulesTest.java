/*
 * Runs three rules of the news thread opened through NewsThread. A blank comment is not sent. A
 * like counts once: it is kept when the thread reloads, and the next tap takes it back. The
 * comments load in pages until the end. Each reload comes from NewsThread.reopen, which backs out
 * to the article and opens the thread again, so it shows what the server holds.
 */
package com.tellenix.page.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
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
public class CommentRulesTest {

    @Rule
    public final AppRule appRule = new AppRule();

    private final Device device = new Device(activity -> { });

    @Test
    public void blankCommentsAreNotSentLikesCountOncePagesRunToTheEnd() throws Exception {
        NewsThread first = NewsThread.open(device);

        // a blank comment: the send button does not take the tap
        EditText edit = first.page.getView().findViewById(device.id("_edit_text"));
        View send = first.page.getView().findViewById(device.id("_tv_send"));
        edit.setText("   ");
        // Text of only spaces leaves the send view not clickable. Raw touch events are used below
        // because performClick would call the listener anyway.
        assertFalse(send.isClickable());
        long now = SystemClock.uptimeMillis();
        // A down and an up at (1, 1), 50 ms apart, make one tap on the send view.
        send.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        send.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        Screens.waitFor(1_000, () -> false);
        // The text is unchanged and there are still ten comments, so nothing was sent.
        assertEquals("   ", edit.getText().toString());
        assertEquals(10, first.comments());

        // a like counts once: loaded again, the comment holds it and the next tap takes it back
        first.tapLike(0);
        assertTrue(Screens.waitFor(10_000, () -> first.comment(0).isLike()));
        NewsThread second = first.reopen();
        // After the reload the count reads 3 (2 + 1) and the comment is still liked; after the
        // second tap it drops back to 2.
        assertEquals("3", second.text(0, "tv_comments_like"));
        assertTrue(second.comment(0).isLike());
        second.tapLike(0);
        assertTrue(Screens.waitFor(10_000, () -> !second.comment(0).isLike()));
        NewsThread thread = second.reopen();
        assertEquals("2", thread.text(0, "tv_comments_like"));
        assertFalse(thread.comment(0).isLike());

        // twelve comments: a page of ten, one of two, then the end (scrolled to the row below the last)
        thread.row(10);
        assertTrue(Screens.waitFor(10_000, () -> thread.comments() == 12));
        assertEquals("终于等到报名通知了", thread.comment(11).getContent());
        // Position 12 lies one past the last comment (index 11), which brings the list's end into
        // view and shows "没有更多数据".
        thread.row(12);
        assertTrue(Screens.waitFor(10_000, () -> Screens.find(thread.list, "没有更多数据") != null));
        assertEquals(12, thread.comments());
    }
}
