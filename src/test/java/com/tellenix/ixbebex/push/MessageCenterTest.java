/*
 * Delivers six pushes while the "我的" tab is shown. They carry different extras: infinity, the
 * logged-in username, another username, an indate, and two user_type values. The badge must settle
 * at 2. The message centre must then list "考试大纲已更新" first with its "公告" label, seven texts in all
 * with "消息中心" as the seventh, and both "你的错题已同步" and "新课上线". Closing the centre must clear the
 * badge and switch the icon to the read drawable.
 */
package com.tellenix.ixbebex.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.sytatia.escode.AppRule;
import com.sytatia.escode.AppStart;
import com.sytatia.escode.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import stubs.robolectric.Device;
import stubs.robolectric.Screens;

@RunWith(RobolectricTestRunner.class)
public class MessageCenterTest {

    @Rule
    public final AppRule appRule = new AppRule();

    private final Device device = new Device(activity -> { });

    @Test
    public void theCentreListsTheUsersMessagesAnnouncementsFirstAndReadsThem() throws Exception {
        Activity main = AppStart.loggedIn(device);
        Screens.tap(main.getWindow().getDecorView(), "我的");
        // Pushes.arrive takes the message as JSON written with single quotes.
        Pushes.arrive(main, "{'msg_id': 'a1', 'body': {'text': '考试大纲已更新'}, 'extra': {'infinity': '1'}}");
        Pushes.arrive(main, "{'msg_id': 'm1', 'body': {'text': '你的错题已同步'}, 'extra': {'username': '13800000000'}}");
        Pushes.arrive(main, "{'msg_id': 'm2', 'body': {'text': '给另一位考生'}, 'extra': {'username': '13900000000'}}");
        Pushes.arrive(main, "{'msg_id': 'm3', 'body': {'text': '已过期的活动'}, 'extra': {'indate': '1000'}}");
        Pushes.arrive(main, "{'msg_id': 'm4', 'body': {'text': '只给开通服务的考生'}, 'extra': {'user_type': '1'}}");
        Pushes.arrive(main, "{'msg_id': 'm5', 'body': {'text': '新课上线'}, 'extra': {'user_type': '2'}}");
        // The badge updates after the pushes are handled, so it is polled until it reads "2".
        assertTrue(Screens.waitFor(10_000, () -> Pushes.badge(main, device).equals("2")));

        Pushes.openMessageCentre(main, device);
        device.openStartedActivities(5_000);
        Activity centre = device.top();
        assertTrue(centre instanceof MessageCenterActivity);
        assertTrue(Screens.waitFor(5_000, () -> Screens.texts(centre).contains("考试大纲已更新")));
        List<String> texts = Screens.texts(centre);
        // The first two texts are the announcement's text and its "公告" label.
        assertEquals(Arrays.asList("考试大纲已更新", "公告"), texts.subList(0, 2));
        // The size and the seventh text are compared as one list, so a failure prints all the
        // texts.
        assertEquals(texts.toString(), Arrays.asList(7, "消息中心"), Arrays.asList(texts.size(), texts.get(6)));
        assertTrue(texts.containsAll(Arrays.asList("你的错题已同步", "新课上线")));
        // The fourth text must end in "未读", which marks a listed message as unread.
        assertTrue(texts.get(3), texts.get(3).endsWith("未读"));

        centre.finish();
        device.closeFinished();
        // After the centre closes, the badge must empty and the icon must show read.
        assertTrue(Screens.waitFor(5_000, () -> Pushes.badge(main, device).isEmpty()));
        assertEquals(R.drawable.sh_ic_msg_center_readed, Pushes.messageIcon(main, device));
    }
}
