/*
 * Checks the discussion tab of class 101 at chapter 1001. It taps 讨论, finds the comment fragment
 * nested in the page's fragments and waits for the one seeded comment. It then likes that comment
 * and posts a new one. Both helpers read the list through the CommentAdapter's data, and each
 * check polls because loading, liking and posting finish asynchronously.
 */
package com.tellenix.page.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.sytatia.escode.AppRule;
import com.sytatia.escode.AppStart;
import com.tellenix.page.videoclass.VideoClass;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubs.robolectric.Device;
import stubs.robolectric.Screens;

@RunWith(RobolectricTestRunner.class)
public class VideoChapterCommentTest {

    @Rule
    public final AppRule appRule = new AppRule();

    private final Device device = new Device(activity -> { });

    /** Chapter 1001 of class 101 has one seeded comment. */
    @Test
    public void theDiscussionTabHoldsTheChaptersCommentsToReadPostAndLike() throws Exception {
        Activity main = AppStart.loggedIn(device);
        // as the course tab and my courses open a class
        FragmentActivity page = (FragmentActivity) VideoClass.open(device, main);
        // The tap needs the 讨论 label to be on screen, so the test first waits until Screens.find
        // sees it.
        assertTrue(Screens.waitFor(10_000, () -> Screens.find(page.getWindow().getDecorView(), "讨论") != null));
        Screens.tap(page.getWindow().getDecorView(), "讨论");

        VideoChapterCommentFragment discussion = discussion(page);
        RecyclerView list = discussion.mRecyclerView;
        assertTrue(Screens.waitFor(10_000, () -> comments(list).size() == 1));
        assertEquals("钠钾泵这里要多听几遍", comments(list).get(0).getContent());
        assertEquals(1, comments(list).get(0).getCount());

        list.getLayoutManager().findViewByPosition(0).findViewById(device.id("tv_comments_like")).performClick();
        assertTrue(Screens.waitFor(10_000, () -> comments(list).get(0).isLike()));

        ((EditText) discussion.getView().findViewById(device.id("_edit_text"))).setText("静息电位和动作电位怎么区分");
        Screens.tap(discussion.getView(), "发送");
        assertTrue(Screens.waitFor(10_000, () -> comments(list).size() == 2));
        // After posting, the new comment is first and the seeded one moves to index 1, where its
        // like count is expected to read 2 after the like above.
        assertEquals("静息电位和动作电位怎么区分", comments(list).get(0).getContent());
        assertEquals(2, comments(list).get(1).getLike_count());
    }

    private static List<Comment> comments(RecyclerView list) {
        return ((CommentAdapter) list.getAdapter()).getData();
    }

    /**
     * Searches one level deep only: for each fragment of the activity it scans that fragment's
     * child fragments and returns the first VideoChapterCommentFragment. A discussion fragment
     * added straight to the activity is not found, and the AssertionError is thrown.
     */
    private static VideoChapterCommentFragment discussion(FragmentActivity page) {
        for (Fragment host : page.getSupportFragmentManager().getFragments()) {
            for (Fragment tab : host.getChildFragmentManager().getFragments()) {
                if (tab instanceof VideoChapterCommentFragment) {
                    return (VideoChapterCommentFragment) tab;
                }
            }
        }
        throw new AssertionError("no discussion tab");
    }
}
