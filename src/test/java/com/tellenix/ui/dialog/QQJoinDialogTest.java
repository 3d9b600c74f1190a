/*
 * Starts the app once logged in, then launches it again; on that next start a dialog offers the
 * user's study group. Tapping the dialog's join button must start an activity whose data is a QQ
 * deep link wrapping the group's page URL, and the dialog must close.
 */
package com.tellenix.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.net.Uri;

import com.sytatia.escode.AppRule;
import com.sytatia.escode.AppStart;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import stubs.robolectric.Device;
import stubs.robolectric.Screens;

@RunWith(RobolectricTestRunner.class)
public class QQJoinDialogTest {

    @Rule
    public final AppRule appRule = new AppRule();

    private final Device device = new Device(activity -> { });

    @Test
    public void theNextStartOffersTheUsersStudyGroup() throws Exception {
        AppStart.loggedIn(device);
        // The second launch, after the logged-in start, is the one that shows the group offer.
        device.launch();
        device.openStartedActivities(10_000);
        assertTrue(Screens.waitFor(5_000, () -> Screens.dialogTexts().contains(
                "你的学习表现不错哦！小星为您提供了临床执业学习群:123456789,快来加入和专业老师们一起学习吧。")));
        // The dialog is kept before draining, so that the tap below targets it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Drains every activity started so far, so that the next getNextStartedActivity after the
        // tap returns only the one the join button started.
        while (Shadows.shadowOf(device.app()).getNextStartedActivity() != null) {
            // earlier screens
        }

        Screens.tap(dialog.getWindow().getDecorView(), "加入QQ群");
        // The group's page URL is Uri-encoded and appended to the deep-link prefix as its url
        // parameter.
        assertEquals("mqqopensdkapi://bizAgent/qm/qr?url=" + Uri.encode("http://qm.qq.com/cgi-bin/qm/qr?from=app&p=android&k=http://www.edu-app.example"),
                Shadows.shadowOf(device.app()).getNextStartedActivity().getDataString());
        assertTrue(Screens.waitFor(1_000, () -> !dialog.isShowing()));
    }
}
