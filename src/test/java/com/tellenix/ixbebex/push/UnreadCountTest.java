/*
 * Logs in, opens the "我的" tab and feeds two push messages to the app through the push SDK's
 * message handler (Pushes.arrive), then taps the notification of the first one (Pushes.tap). The
 * test checks that the tab's badge counts both messages, that the tap brings the count down to
 * one, and that the tap starts EsBrowserActivity with the message's "url". Pushes.badge keeps only
 * the texts of the tab layout that are not the five tab labels, so a badge of "2" means the count
 * is the only extra text there.
 */
package com.tellenix.ixbebex.push;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.sytatia.escode.AppRule;
import com.sytatia.escode.AppStart;
import com.tellenix.ui.activity.EsBrowserActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

import stubs.robolectric.Device;
import stubs.robolectric.Screens;

@RunWith(RobolectricTestRunner.class)
public class UnreadCountTest {

    @Rule
    public final AppRule appRule = new AppRule();

    private final Device device = new Device(activity -> { });

    @Test
    public void aTappedNotificationOpensItsLinkAndIsNoLongerUnread() throws Exception {
        Activity main = AppStart.loggedIn(device);
        Screens.tap(main.getWindow().getDecorView(), "我的");
        String first = "{'msg_id': 'n1', 'body': {'text': '模考排名已出', 'after_open': 'go_url',"
                + " 'url': 'http://www.edu-app.example/rank.html'}}";
        Pushes.arrive(main, first);
        Pushes.arrive(main, "{'msg_id': 'n2', 'body': {'text': '新题已上线'}}");
        assertTrue(Screens.waitFor(10_000, () -> Pushes.badge(main, device).equals("2")));
        // Drains the activities started while logging in, so that the loop after the tap sees only
        // what the tap starts; the empty body is enough because each call removes one intent.
        while (Shadows.shadowOf(device.app()).getNextStartedActivity() != null) {
            // earlier screens
        }

        // The tap goes through the application context, not the main activity, because a
        // notification click handler receives it that way.
        Pushes.tap(device.app(), first);
        // The count falls from "2" to "1": n1 is now read, while n2 is still unread.
        assertTrue(Screens.waitFor(5_000, () -> Pushes.badge(main, device).equals("1")));
        List<String> opened = new ArrayList<>();
        Intent next;
        while ((next = Shadows.shadowOf(device.app()).getNextStartedActivity()) != null) {
            // Each started intent becomes "class name + url extra", so one string matches both the
            // screen and the link; the list's text is also the failure message.
            opened.add(next.getComponent().getShortClassName() + " " + next.getStringExtra("url"));
        }
        // The app comes up, and its main screen opens the link.
        assertTrue(opened.toString(), opened.contains(EsBrowserActivity.class.getName() + " http://www.edu-app.example/rank.html"));
    }
}
