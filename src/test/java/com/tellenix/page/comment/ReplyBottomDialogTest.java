/*
 * Drives a news thread's first comment through its reply dialog. It checks the row's reply count
 * and preview, then clicks the row to open the dialog and waits for the adapter to load the one
 * seeded reply. It then posts a reply, which must land last with the logged-in user as creator and
 * raise the row's count to two, and finally likes the first reply.
 */
package com.tellenix.page.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.sytatia.escode.AppRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.robolectric.Device;
import stubs.robolectric.Screens;

@RunWith(RobolectricTestRunner.class)
public class ReplyBottomDialogTest {

    @Rule
    public final AppRule appRule = new AppRule();

    private final Device device = new Device(activity -> { });

    @Test
    public void aCommentsRepliesAreListedPostedAndLiked() throws Exception {
        NewsThread thread = NewsThread.open(device);
        assertEquals("查看全部1条评论", thread.text(0, "tv_reply_count"));
        assertEquals("139****0006:一起刷题", thread.text(0, "tv_reply"));

        thread.row(0).findViewById(device.id("rl_item")).performClick();
        // The dialog is taken as the latest one Robolectric saw shown, so no other dialog may open
        // between the row click and this line.
        ReplyBottomDialog dialog = (ReplyBottomDialog) ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(device.id("recycleView"));
        ReplyAdapter replies = (ReplyAdapter) list.getAdapter();
        assertTrue(Screens.waitFor(10_000, () -> replies.getData().size() == 1));
        assertEquals("一起刷题", replies.getData().get(0).content);

        ((EditText) dialog.findViewById(device.id("_edit_text"))).setText("我也是，每天两章");
        Screens.tap(dialog.getWindow().getDecorView(), "发送");
        assertTrue(Screens.waitFor(10_000, () -> replies.getData().size() == 2));
        Reply mine = replies.getData().get(1);
        assertEquals("我也是，每天两章", mine.content);
        assertEquals("13800000000", mine.creator_id);
        assertEquals("查看全部2条评论", thread.text(0, "tv_reply_count"));

        list.getLayoutManager().findViewByPosition(0).findViewById(device.id("tv_comments_like")).performClick();
        Reply first = replies.getData().get(0);
        // first is read from the list right after the click and the wait polls isLike on that same
        // object, so this passes only if the like updates that Reply in place.
        assertTrue(Screens.waitFor(10_000, first::isLike));
    }
}
