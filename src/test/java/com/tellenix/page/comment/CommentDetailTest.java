package com.tellenix.page.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
        assertEquals(10, thread.comments());
        assertEquals("准备开始第二轮复习了", thread.comment(0).getContent());
        assertEquals(2, thread.comment(0).getLike_count());

        thread.tapLike(0);
        assertTrue(Screens.waitFor(10_000, () -> thread.comment(0).isLike()));

        ((EditText) thread.page.getView().findViewById(device.id("_edit_text"))).setText("报名材料已经备齐");
        Screens.tap(thread.page.getView(), "发送");
        assertTrue(Screens.waitFor(10_000, () -> "报名材料已经备齐".equals(thread.comment(0).getContent())));
        assertEquals("138****0000", thread.text(0, "tv_username"));
        assertEquals("准备开始第二轮复习了", thread.comment(1).getContent());
        // the list came again from the server, with the like counted
        assertTrue(thread.comment(1).isLike());
        assertEquals("3", thread.text(1, "tv_comments_like"));
    }
}
