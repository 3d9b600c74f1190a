/*
 * Runs a first start up to choosing 护士执业, then works on the welcome screen left on top. Back must
 * not close that screen, and 登录 must open Login2Activity. Submitting the credentials must finish
 * both the login and the welcome screens and store the account's nickname. After this, a relaunch
 * must start MainActivity alone.
 */
package com.sytatia.escode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.sytatia.shell3.MainActivity;
import com.tellenix.contract.AppComponent;
import com.tellenix.page.welcome.WelcomeActivity;
import com.tellenix.ui.activity.Login2Activity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import stubs.robolectric.Device;
import stubs.robolectric.Screens;

@RunWith(RobolectricTestRunner.class)
public class LoggedInStartTest {

    @Rule
    public final AppRule appRule = new AppRule();

    private final Device device = new Device(activity -> { });

    @Test
    public void theWelcomeGateClosesOnLoginAndALoggedInStartOpensOnlyTheMainScreen() throws Exception {
        device.launch();
        device.allowRequestedPermissions();
        // The list of started screens is not checked here; ColdStartTest checks it.
        device.openStartedActivities(30_000);
        Screens.tap(device.top().getWindow().getDecorView(), "护士执业");
        assertTrue(Screens.waitFor(60_000, device.top()::isFinishing));
        // Once the selection screen has finished and is closed, the welcome screen must be the one
        // on top.
        device.closeFinished();

        Activity welcome = device.top();
        assertEquals(WelcomeActivity.class, welcome.getClass());
        // Back is sent straight to the activity; the gate must ignore it.
        welcome.onBackPressed();
        assertTrue("Back leaves the welcome gate open", !welcome.isFinishing());
        Screens.tap(welcome.getWindow().getDecorView(), "登录");
        assertEquals(Collections.singletonList(Login2Activity.class), device.openStartedActivities(10_000));
        Activity login = device.top();
        ((EditText) login.findViewById(device.id("et_login_user"))).setText("13800000000");
        ((EditText) login.findViewById(device.id("et_login_pwd"))).setText("123456");
        // Clicking the button after both fields are filled submits the login; the test then waits
        // up to 30 s for the login screen to finish.
        login.findViewById(device.id("btn_login")).performClick();
        assertTrue(Screens.waitFor(30_000, login::isFinishing));
        device.closeFinished();

        // A successful login must finish the welcome screen as well, not only the login screen.
        assertTrue(welcome.isFinishing());
        // The nickname is read back through the info bridge, which shows that the login result was
        // stored.
        assertEquals("考生小王", AppComponent.obtain(device.app()).getAppInfoBridge().getUserInfo().getNickName());
        device.closeFinished();
        device.launch();
        // A singleton list means no welcome screen is stacked once the user is logged in.
        assertEquals(Collections.singletonList(MainActivity.class), device.openStartedActivities(30_000));
    }
}
