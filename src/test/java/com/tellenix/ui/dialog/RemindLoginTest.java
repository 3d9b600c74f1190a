/*
 * Asks for the login prompt through the page navigator while using the app as a guest. It checks
 * the prompt's message, and that its login button starts exactly one activity, the login screen.
 */
package com.tellenix.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.sytatia.escode.AccountSteps;
import com.sytatia.escode.AppRule;
import com.sytatia.escode.AppStart;
import com.tellenix.contract.AppComponent;
import com.tellenix.ui.activity.Login2Activity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import stubs.robolectric.Device;
import stubs.robolectric.Screens;

@RunWith(RobolectricTestRunner.class)
public class RemindLoginTest {

    @Rule
    public final AppRule appRule = new AppRule();

    private final Device device = new Device(activity -> { });

    @Test
    public void theLoginPromptOpensTheLoginScreen() throws Exception {
        Activity welcome = AppStart.asGuest(device, "临床执业");
        // The comment screens ask a guest who comments or likes; they open the prompt themselves,
        // the other pages through the navigator.
        AppComponent.obtain(welcome).getPageNavigator().startRemindLogin(welcome);
        // The condition never holds, so this only lets one second pass for the dialog to show; the
        // result is ignored.
        Screens.waitFor(1_000, () -> false);
        assertTrue(Screens.dialogTexts().contains("登录后才能评论和点赞"));
        Screens.tap(AccountSteps.dialog(), "登录");
        // A singleton list means the login screen is the only activity the button started.
        assertEquals(Collections.singletonList(Login2Activity.class), device.openStartedActivities(10_000));
    }
}
