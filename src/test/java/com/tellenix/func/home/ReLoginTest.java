/*
 * Checks that the account being taken by another phone logs the user out on the next start. After
 * a normal login, the test calls the server's unbind address for the account and logs the same
 * account in with another device id. It then relaunches the app, which must show a 重新登录 dialog
 * with the stored login already cleared; tapping that button must start only WelcomeActivity.
 */
package com.tellenix.func.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sytatia.escode.AccountSteps;
import com.sytatia.escode.AppRule;
import com.sytatia.escode.AppStart;
import com.tellenix.contract.AppComponent;
import com.tellenix.page.welcome.WelcomeActivity;
import com.tellenix.util.Hashes;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import stubs.robolectric.Device;
import stubs.robolectric.Screens;

@RunWith(RobolectricTestRunner.class)
public class ReLoginTest {

    @Rule
    public final AppRule appRule = new AppRule();

    private final Device device = new Device(activity -> { });

    @Test
    public void theNextStartLogsOutToTheWelcomeScreenOnceAnotherPhoneHasTakenTheAccount() throws Exception {
        AppStart.loggedIn(device);
        // The unbind call comes first; the login that follows uses the device id u-another-phone
        // and sends the password through Hashes.hash.
        AccountSteps.get("http://www.edu-app.example/user/" + AppStart.USER + "/" + AppStart.PASSWORD + "/unbind.do");
        AccountSteps.post("http://mobile.app.example/mobileUser/login.do", "username", AppStart.USER,
                "password", Hashes.hash(AppStart.PASSWORD), "meId", "u-another-phone", "productType", "ZHIYEYISHI");

        device.launch();
        device.openStartedActivities(30_000);
        assertTrue(Screens.waitFor(30_000, () -> Screens.dialogTexts().contains("重新登录")));
        // The login flag must already be false while the dialog is up, before any button is
        // tapped.
        assertFalse(AppComponent.obtain(device.app()).getAppInfoBridge().getUserInfo().hasLogin());
        Screens.tap(AccountSteps.dialog(), "重新登录");
        // openStartedActivities returns the classes it started, and exactly one, the welcome
        // screen, must follow the tap.
        assertEquals(Collections.singletonList(WelcomeActivity.class), device.openStartedActivities(10_000));
    }
}
