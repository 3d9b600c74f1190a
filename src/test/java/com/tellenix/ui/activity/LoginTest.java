/*
 * Walks the login screen, opened from the guest welcome screen, through three attempts. With no
 * password the field shows an error. A wrong password gives a failure toast while the screen stays
 * open. The stub account's password closes both login and welcome. The mine tab must then show the
 * profile the server returned. Every button click goes through tap, so a second click on the same
 * button is not dropped.
 */
package com.tellenix.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.EditText;

import com.sytatia.escode.AppRule;
import com.sytatia.escode.AppStart;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import stubs.robolectric.Device;
import stubs.robolectric.Screens;

/** With the empty password and the wrong password. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Rule
    public final AppRule appRule = new AppRule();

    private final Device device = new Device(activity -> { });

    @Test
    public void onlyThePhoneNumbersPasswordLogsInAndTheMineTabShowsTheServersProfile() throws Exception {
        Activity welcome = AppStart.asGuest(device, "临床执业");
        Screens.tap(welcome.getWindow().getDecorView(), "登录");
        device.openStartedActivities(10_000);
        Activity login = device.top();
        ((EditText) login.findViewById(device.id("et_login_user"))).setText(AppStart.USER);
        tap(login.findViewById(device.id("btn_login")));
        // The empty-password error is set on the TextInputLayout that wraps the field, not shown
        // as a toast.
        assertEquals("请输入密码", ((TextInputLayout) login.findViewById(device.id("til_login_pwd"))).getError());

        ((EditText) login.findViewById(device.id("et_login_pwd"))).setText("654321");
        tap(login.findViewById(device.id("btn_login")));
        // The failure arrives as a toast, so the latest toast is polled for up to thirty seconds.
        assertTrue(Screens.waitFor(30_000, () -> "登录失败，请检查账号和密码".equals(ShadowToast.getTextOfLatestToast())));
        // A failed login must leave the screen open for another try.
        assertFalse(login.isFinishing());

        ((EditText) login.findViewById(device.id("et_login_pwd"))).setText(AppStart.PASSWORD);
        tap(login.findViewById(device.id("btn_login")));
        // Success finishes login and then welcome. Each finished activity is closed on the device
        // before the next wait, so that top() reaches the main screen.
        assertTrue(Screens.waitFor(30_000, login::isFinishing));
        device.closeFinished();
        assertTrue(Screens.waitFor(10_000, welcome::isFinishing));
        device.closeFinished();
        Activity main = device.top();
        Screens.tap(main.getWindow().getDecorView(), "我的");
        // The nickname and the phone-and-exam line load after the tab opens, which is why the test
        // waits. On failure, the message lists every text shown.
        assertTrue(Screens.texts(main).toString(), Screens.waitFor(10_000,
                () -> Screens.texts(main).containsAll(Arrays.asList("考生小王", AppStart.USER + " | 临床执业"))));
    }

    /** A tap, after which the button takes taps again (ButterKnife lets one through per main-loop turn). */
    static void tap(View view) {
        view.performClick();
        // Runs the queued main-loop work so that the click's handling is done before the caller
        // goes on.
        ShadowLooper.idleMainLooper();
    }
}
