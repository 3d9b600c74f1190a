/*
 * Changes the password from the logged-in user's profile screen. It then posts logins straight to
 * the stub server with the old and the new password, and expects each to get a different fixed
 * reply.
 */
package com.tellenix.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.sytatia.escode.AccountSteps;
import com.sytatia.escode.AppRule;
import com.sytatia.escode.AppStart;
import com.tellenix.util.Hashes;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.robolectric.Device;
import stubs.robolectric.Screens;

@RunWith(RobolectricTestRunner.class)
public class ModifyPasswordTest {

    @Rule
    public final AppRule appRule = new AppRule();

    private final Device device = new Device(activity -> { });

    @Test
    public void theNewPasswordAndNotTheOldOneLogsInAfterTheChange() throws Exception {
        Activity main = AppStart.loggedIn(device);
        Screens.tap(main.getWindow().getDecorView(), "我的");
        Screens.tap(main.getWindow().getDecorView(), "考生小王");
        // Each tap only starts an activity; openStartedActivities must run before top() returns
        // the new screen.
        device.openStartedActivities(10_000);
        Screens.tap(device.top().getWindow().getDecorView(), "修改密码");
        device.openStartedActivities(10_000);
        Activity modify = device.top();
        ((EditText) modify.findViewById(device.id("et_old_password"))).setText(AppStart.PASSWORD);
        ((EditText) modify.findViewById(device.id("et_new_password"))).setText("n3wpass");
        ((EditText) modify.findViewById(device.id("et_confirm_password"))).setText("n3wpass");
        Screens.tap(modify.getWindow().getDecorView(), "确认修改");
        // Finishing the screen is the sign that the change went through.
        assertTrue(Screens.waitFor(30_000, modify::isFinishing));

        // The old password must now get one reply from the server and the new password the other;
        // the values are compared as returned.
        assertEquals("3572", login(AppStart.PASSWORD));
        assertEquals("27847", login("n3wpass"));
    }

    /**
     * Posts the fields the app's login form sends, with the password passed through Hashes.hash
     * first, and returns whatever AccountSteps.post gives back.
     */
    private static String login(String password) throws Exception {
        return AccountSteps.post("http://mobile.app.example/mobileUser/login.do", "username", AppStart.USER,
                "password", Hashes.hash(password), "productType", "ZHIYEYISHI");
    }
}
