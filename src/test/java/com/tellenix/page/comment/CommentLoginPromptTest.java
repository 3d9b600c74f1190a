/*
 * As a guest, opens the comment thread of "news-101" the way an article or question does, through
 * the page navigator. A tap on the first comment's like and a tap on "发送" with typed text must
 * each bring up the "login" dialog fragment in the page's child fragment manager. Neither tap may
 * change the comment's like or clear the text.
 */
package com.tellenix.page.comment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.sytatia.escode.AppRule;
import com.sytatia.escode.AppStart;
import com.tellenix.contract.AppComponent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.robolectric.Device;
import stubs.robolectric.Screens;

@RunWith(RobolectricTestRunner.class)
public class CommentLoginPromptTest {

    @Rule
    public final AppRule appRule = new AppRule();

    private final Device device = new Device(activity -> { });

    @Test
    public void aGuestReadsAThreadAndIsAskedToLogInToLikeOrPost() throws Exception {
        Activity start = AppStart.asGuest(device, "临床执业");
        // as an article or a question opens its thread
        AppComponent.obtain(start).getPageNavigator().startCommentDetail(start, "news-101");
        device.openStartedActivities(10_000);
        // The page is found by the fragment tag "comment" inside the started activity.
        CommentDetailFragment page = (CommentDetailFragment) ((android.support.v4.app.FragmentActivity) device.top())
                .getSupportFragmentManager().findFragmentByTag("comment");
        RecyclerView list = page.mRecyclerView;
        assertTrue(Screens.waitFor(10_000, () -> list.getAdapter().getItemCount() > 0));
        Comment first = ((CommentDetailAdapter) list.getAdapter()).getData().get(0);

        list.getLayoutManager().findViewByPosition(0).findViewById(device.id("tv_comments_like")).performClick();
        // A condition that is always false makes waitFor a fixed pause of about a second, so that
        // the click has time to be handled; the result is ignored.
        Screens.waitFor(1_000, () -> false);
        assertNotNull(page.getChildFragmentManager().findFragmentByTag("login"));
        assertFalse(first.isLike());

        ((android.support.v4.app.DialogFragment) page.getChildFragmentManager().findFragmentByTag("login")).dismiss();
        Screens.waitFor(500, () -> page.getChildFragmentManager().findFragmentByTag("login") == null);
        assertNull(page.getChildFragmentManager().findFragmentByTag("login"));
        EditText edit = page.getView().findViewById(device.id("_edit_text"));
        edit.setText("游客的评论");
        Screens.tap(page.getView(), "发送");
        Screens.waitFor(1_000, () -> false);
        assertNotNull(page.getChildFragmentManager().findFragmentByTag("login"));
        // contentEquals compares the Editable's characters; the text still being there means the
        // comment was neither sent nor cleared.
        assertTrue("the comment stays unsent", "游客的评论".contentEquals(edit.getText()));
    }
}
