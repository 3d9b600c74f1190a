/*
 * First logs the test user in directly on the server from the meId "u-another-phone", so that the
 * account is bound to another phone. It then reaches the login screen as a guest, enters the
 * credentials and expects an unbind dialog, then a login dialog. The login screen must close, and
 * the user info must hold the server's nickname.
 */
package com.tellenix.net.async;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.sytatia.escode.AccountSteps;
import com.sytatia.escode.AppRule;
import com.sytatia.escode.AppStart;
import com.tellenix.contract.AppComponent;
import com.tellenix.util.Hashes;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.robolectric.Device;
import stubs.robolectric.Screens;

@RunWith(RobolectricTestRunner.class)
public class UnbindTelephoneTest {

    @Rule
    public final AppRule appRule = new AppRule();

    private final Device device = new Device(activity -> { });

    @Test
    public void anAccountBoundToAnotherPhoneIsUnboundAndThenLogsIn() throws Exception {
        // The password is sent through Hashes.hash, and the server's reply must equal "27847"
        // before the app's own login starts.
        assertEquals("27847", AccountSteps.post("http://mobile.app.example/mobileUser/login.do", "username", AppStart.USER,
                "password", Hashes.hash(AppStart.PASSWORD), "meId", "u-another-phone", "productType", "ZHIYEYISHI"));
        Activity welcome = AppStart.asGuest(device, "临床执业");
        Screens.tap(welcome.getWindow().getDecorView(), "登录");
        // Waits for the login screen that the tap starts, so that device.top() returns it on the
        // next line.
        device.openStartedActivities(10_000);
        Activity login = device.top();
        ((EditText) login.findViewById(device.id("et_login_user"))).setText(AppStart.USER);
        ((EditText) login.findViewById(device.id("et_login_pwd"))).setText(AppStart.PASSWORD);
        login.findViewById(device.id("btn_login")).performClick();

        // Because the account is bound to the other meId, the login attempt brings up the "解除绑定"
        // dialog instead of logging in.
        assertTrue(Screens.waitFor(30_000, () -> Screens.dialogTexts().contains("解除绑定")));
        Screens.tap(AccountSteps.dialog(), "解除绑定");
        assertTrue(Screens.waitFor(30_000, () -> Screens.dialogTexts().contains("马上登录")));
        Screens.tap(AccountSteps.dialog(), "马上登录");

        // The login screen finishing shows that the login after the unbind went through.
        assertTrue(Screens.waitFor(30_000, login::isFinishing));
        assertEquals("考生小王", AppComponent.obtain(login).getAppInfoBridge().getUserInfo().getNickName());
    }
}
