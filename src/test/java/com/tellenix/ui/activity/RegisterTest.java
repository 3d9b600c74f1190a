/*
 * Registers through the sign-up screen. It checks the user agreement link, tries the already
 * registered AppStart.USER and sees the server refuse it, then registers a new number and logs in
 * with it. The register helper reads each SMS code from the log entries tagged "SMSSDK", so it
 * clears the log first and takes the newest entry.
 */
package com.tellenix.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.sytatia.escode.AppRule;
import com.sytatia.escode.AppStart;
import com.tellenix.contract.AppComponent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubs.robolectric.Device;
import stubs.robolectric.Screens;

/** With a phone number that is already registered. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    @Rule
    public final AppRule appRule = new AppRule();

    private final Device device = new Device(activity -> { });

    @Test
    public void aNewPhoneNumberRegistersWithTheSmsCodeAndThenLogsIn() throws Exception {
        Activity welcome = AppStart.asGuest(device, "临床执业");
        Screens.tap(welcome.getWindow().getDecorView(), "注册");
        device.openStartedActivities(10_000);
        Activity register = device.top();

        Screens.tap(register.getWindow().getDecorView(), "用户协议");
        device.openStartedActivities(10_000);
        // The agreement opens as a web screen over a bundled asset, and the asset itself is read
        // to check that it is the agreement page.
        assertEquals("file:///android_asset/service.html", device.top().getIntent().getStringExtra("url"));
        try (InputStream page = register.getAssets().open("service.html")) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("<title>用户协议</title>"));
        }
        device.top().onBackPressed();
        // Going back and closing finished screens makes the register screen top again for the
        // steps below.
        device.closeFinished();

        register(register, AppStart.USER, "获取验证码");
        // The refusal shows as text on the register screen, which must stay open.
        assertTrue(Screens.waitFor(30_000, () -> Screens.texts(register).contains("该用户已存在")));
        assertFalse(register.isFinishing());

        // Advances the main looper's clock by 36 seconds before the second request, whose button
        // is then found by the text "重新获取" instead of "获取验证码".
        ShadowLooper.idleMainLooper(36, TimeUnit.SECONDS);
        register(register, "13700000001", "重新获取");
        // Finishing the register screen is the sign that registration succeeded; the welcome
        // screen is then used to log in.
        assertTrue(Screens.waitFor(30_000, register::isFinishing));
        device.closeFinished();
        Screens.tap(welcome.getWindow().getDecorView(), "登录");
        device.openStartedActivities(10_000);
        Activity login = device.top();
        ((EditText) login.findViewById(device.id("et_login_user"))).setText("13700000001");
        ((EditText) login.findViewById(device.id("et_login_pwd"))).setText("abc123");
        login.findViewById(device.id("btn_login")).performClick();
        assertTrue(Screens.waitFor(30_000, login::isFinishing));
        // A newly registered account's nickname is its phone number.
        assertEquals("13700000001", AppComponent.obtain(login).getAppInfoBridge().getUserInfo().getNickName());
    }

    /** Asks for a code for the number, reads it where it is sent (the log) and registers. */
    private void register(Activity register, String phone, String askForCode) {
        // Clearing the log keeps an earlier request's message from being read as this request's
        // code.
        ShadowLog.clear();
        ((EditText) register.findViewById(device.id("et_register_user"))).setText(phone);
        Screens.tap(register.getWindow().getDecorView(), askForCode);
        assertTrue(Screens.waitFor(10_000, () -> !ShadowLog.getLogsForTag("SMSSDK").isEmpty()));
        List<ShadowLog.LogItem> sent = ShadowLog.getLogsForTag("SMSSDK");
        // The code is the last four characters of the newest message; for example, a message
        // ending in "4821" yields "4821".
        String message = sent.get(sent.size() - 1).msg;
        ((EditText) register.findViewById(device.id("et_register_identify"))).setText(message.substring(message.length() - 4));
        ((EditText) register.findViewById(device.id("et_register_pwd"))).setText("abc123");
        Screens.tap(register.getWindow().getDecorView(), "注册");
    }
}
