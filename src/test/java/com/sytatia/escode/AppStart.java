package com.sytatia.escode;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import stubs.robolectric.Device;
import stubs.robolectric.Screens;

/**
 * The first start as a person makes it, for the tests of the screens behind it: the launcher, the
 * permissions allowed, a subject chosen (its question bank installed from the stand-in server) and,
 * given a user, the login from the welcome screen. Returns the main screen.
 */
public final class AppStart {

    public static final String USER = "13800000000";
    public static final String PASSWORD = "123456";

    private AppStart() {
    }

    /** Starts the app, chooses the subject and stays a guest (the welcome screen closed by Back is not possible: it is left below). */
    public static Activity asGuest(Device device, String subject) throws Exception {
        device.launch();
        device.allowRequestedPermissions();
        device.openStartedActivities(30_000);
        Screens.tap(device.top().getWindow().getDecorView(), subject);
        Activity select = device.top();
        assertTrue("the subject is not installed", Screens.waitFor(60_000, select::isFinishing));
        device.closeFinished();
        return device.top();
    }

    /** Starts the app, chooses the subject and logs in from the welcome screen; returns the main screen. */
    public static Activity loggedIn(Device device, String subject, String user, String password) throws Exception {
        Activity welcome = asGuest(device, subject);
        Screens.tap(welcome.getWindow().getDecorView(), "登录");
        device.openStartedActivities(10_000);
        Activity login = device.top();
        ((EditText) login.findViewById(device.id("et_login_user"))).setText(user);
        ((EditText) login.findViewById(device.id("et_login_pwd"))).setText(password);
        login.findViewById(device.id("btn_login")).performClick();
        assertTrue("the login does not end", Screens.waitFor(30_000, login::isFinishing));
        device.closeFinished();
        assertTrue("the welcome screen stays", Screens.waitFor(10_000, welcome::isFinishing));
        device.closeFinished();
        return device.top();
    }

    public static Activity loggedIn(Device device) throws Exception {
        return loggedIn(device, "临床执业", USER, PASSWORD);
    }
}
