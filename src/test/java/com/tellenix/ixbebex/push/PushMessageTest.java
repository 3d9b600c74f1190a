/*
 * Checks how the "我的" tab reacts to three pushes. A notification for the logged-in user and
 * product raises the badge to 1 and switches the icon to unread. A custom push with a url shows a
 * CustomMessageDialog with "立即前往", after which the store must hold two messages, one unread. A
 * custom push with an img_url shows a MessagePicDialog and leaves the badge at 1.
 */
package com.tellenix.ixbebex.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.sytatia.escode.AppRule;
import com.sytatia.escode.AppStart;
import com.sytatia.escode.R;
import com.tellenix.ixbebex.push.view.CustomMessageDialog;
import com.tellenix.ixbebex.push.view.MessagePicDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.robolectric.Device;
import stubs.robolectric.Screens;

@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    @Rule
    public final AppRule appRule = new AppRule();

    private final Device device = new Device(activity -> { });

    @Test
    public void aNotificationIsCountedAndACustomMessageIsShownThenRead() throws Exception {
        Activity main = AppStart.loggedIn(device);
        Screens.tap(main.getWindow().getDecorView(), "我的");
        // Before any push, the message icon is the read drawable.
        assertEquals(R.drawable.sh_ic_msg_center_readed, Pushes.messageIcon(main, device));

        Pushes.arrive(main, "{'msg_id': 'n1', 'body': {'text': '本周模考已开放'},"
                + " 'extra': {'username': '13800000000', 'product_type': 'ZHIYEYISHI'}}");
        // The badge changes only once the push is handled, so it is polled.
        assertTrue(Screens.waitFor(10_000, () -> Pushes.badge(main, device).equals("1")));
        assertEquals(R.drawable.sh_ic_msg_center_no_read, Pushes.messageIcon(main, device));

        Pushes.arrive(main, "{'msg_id': 'c1', 'display_type': 'custom', 'body': {'text': '今晚八点直播串讲'},"
                + " 'extra': {'url': 'http://www.edu-app.example/live.html'}}");
        assertTrue(Screens.waitFor(5_000, () -> Screens.dialogTexts().contains("今晚八点直播串讲")));
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown instanceof CustomMessageDialog);
        assertTrue(Screens.dialogTexts().contains("立即前往"));
        // A DAO built from PushModule reads the stored messages for the store checks below, which
        // run through Pushes.offMainThread inside the poll.
        MessageDao dao = new PushModule().provideMessageDao(main);
        // Both are stored, the shown one read.
        assertTrue(Screens.waitFor(5_000, () -> Pushes.offMainThread(() -> dao.queryMessages("13800000000", false, "ZHIYEYISHI").size() == 2
                && dao.queryUnreadMessageCount("13800000000", false, "ZHIYEYISHI") == 1)));
        // The custom dialog is dismissed only after the store check, so the next dialog found is
        // the picture push's.
        shown.dismiss();

        Pushes.arrive(main, "{'msg_id': 'c2', 'display_type': 'custom', 'body': {'text': '图书五折'},"
                + " 'extra': {'img_url': 'http://www.edu-app.example/webq/HUSHILOW/xueyaji.png'}}");
        // The picture dialog is awaited by its type, since a picture push may carry no text to
        // match.
        assertTrue(Screens.waitFor(5_000, () -> ShadowDialog.getLatestDialog() instanceof MessagePicDialog));
        // The badge stays at "1" after both custom pushes.
        assertEquals("1", Pushes.badge(main, device));
    }
}
