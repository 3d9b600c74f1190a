/*
 * Logs in and opens course 301's guide through the page navigator, then taps its "课程评论" tab. Its
 * comment page is found nested inside a fragment of the guide. The two seeded comments load, the
 * first is liked, and a posted comment is checked to come first. The test also checks that the
 * liked comment, now second, keeps its like and a count of 1.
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
import com.tellenix.contract.AppComponent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubs.robolectric.Device;
import stubs.robolectric.Screens;

@RunWith(RobolectricTestRunner.class)
public class CourseCommentTest {

    @Rule
    public final AppRule appRule = new AppRule();

    private final Device device = new Device(activity -> { });

    /** Course 301's thread is course301 (two seeded comments). */
    @Test
    public void aCoursesGuideHoldsItsCommentsToReadPostAndLike() throws Exception {
        Activity main = AppStart.loggedIn(device);
        // as the course tab opens a course
        AppComponent.obtain(main).getPageNavigator().startCourseShopGuide(main, "301", null, null);
        device.openStartedActivities(10_000);
        FragmentActivity guide = (FragmentActivity) device.top();
        assertTrue(Screens.waitFor(10_000, () -> Screens.find(guide.getWindow().getDecorView(), "课程评论") != null));
        Screens.tap(guide.getWindow().getDecorView(), "课程评论");

        CourseCommentFragment page = commentPage(guide);
        RecyclerView list = page.mRecyclerView;
        // The seeded thread holds two comments, with "真题串讲部分很有用" first.
        assertTrue(Screens.waitFor(10_000, () -> comments(list).size() == 2));
        assertEquals("真题串讲部分很有用", comments(list).get(0).getContent());

        list.getLayoutManager().findViewByPosition(0).findViewById(device.id("tv_comments_like")).performClick();
        assertTrue(Screens.waitFor(10_000, () -> comments(list).get(0).isLike()));

        ((EditText) page.getView().findViewById(device.id("_edit_text"))).setText("适合零基础吗");
        Screens.tap(page.getView(), "发送");
        assertTrue(Screens.waitFor(10_000, () -> comments(list).size() == 3));
        assertEquals("适合零基础吗", comments(list).get(0).getContent());
        // The post pushed the liked comment to index 1, where it shows one like and is still
        // marked liked.
        assertEquals(1, comments(list).get(1).getLike_count());
        assertTrue(comments(list).get(1).isLike());
    }

    /**
     * Course comments use CommentAdapter, not the CommentDetailAdapter of the news thread.
     */
    private static List<Comment> comments(RecyclerView list) {
        return ((CommentAdapter) list.getAdapter()).getData();
    }

    /**
     * Looks one level down, through the child fragments of each fragment in the guide, because the
     * comment page sits inside a host fragment. Throws an AssertionError if none of them is a
     * CourseCommentFragment.
     */
    private static CourseCommentFragment commentPage(FragmentActivity guide) {
        for (Fragment host : guide.getSupportFragmentManager().getFragments()) {
            for (Fragment page : host.getChildFragmentManager().getFragments()) {
                if (page instanceof CourseCommentFragment) {
                    return (CourseCommentFragment) page;
                }
            }
        }
        throw new AssertionError("no course comments");
    }
}
