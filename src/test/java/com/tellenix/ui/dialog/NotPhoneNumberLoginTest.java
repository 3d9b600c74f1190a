/*
 * Logs a guest in with a non-phone account through the login screen's dialog, run under
 * Robolectric. The test starts as a guest and taps the welcome screen's login button to reach the
 * login screen. From there it opens the dialog, types a user name and password and submits.
 * Success is judged two ways: the login screen starts finishing, and the app's stored user info
 * then holds the account's nickname.
 */
package com.tellenix.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;

import com.sytatia.escode.AppRule;
import com.sytatia.escode.AppStart;
import com.tellenix.contract.AppComponent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.robolectric.Device;
import stubs.robolectric.Screens;

@RunWith(RobolectricTestRunner.class)
public class NotPhoneNumberLoginTest {

    @Rule
    public final AppRule appRule = new AppRule();

    private final Device device = new Device(activity -> { });

    @Test
    public void anAccountNameLogsInFromTheDialogOfTheLoginScreen() throws Exception {
        Activity welcome = AppStart.asGuest(device, "临床执业");
        Screens.tap(welcome.getWindow().getDecorView(), "登录");
        // The started login screen must be brought up here so that top() returns it on the next
        // line.
        device.openStartedActivities(10_000);
        FragmentActivity login = (FragmentActivity) device.top();
        Screens.tap(login.getWindow().getDecorView(), "非手机号账号登录");
        // The dialog is looked up by its fragment tag, and its own window's decor view is used so
        // that the field lookups and the tap search the dialog, not the activity behind it.
        View dialog = ((DialogFragment) login.getSupportFragmentManager()
                .findFragmentByTag(NotPhoneNumberLoginDialog.TAG)).getDialog().getWindow().getDecorView();
        ((EditText) dialog.findViewById(device.id("mEtUserName"))).setText("kaoyou_li");
        ((EditText) dialog.findViewById(device.id("mEtPassword"))).setText("abc123");
        Screens.tap(dialog, "登录");

        // The login screen finishing is the sign that the login went through; the wait polls for
        // up to 30 seconds.
        assertTrue(Screens.waitFor(30_000, login::isFinishing));
        assertEquals("考友小李", AppComponent.obtain(login).getAppInfoBridge().getUserInfo().getNickName());
    }
}
