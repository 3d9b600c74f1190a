package com.tellenix.contract_impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.sytatia.escode.AppRule;
import com.sytatia.escode.AppStart;
import com.sytatia.shell3.MainActivity;
import com.tellenix.contract.AppComponent;
import com.tellenix.ui.activity.Login2Activity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

import stubs.robolectric.Device;
import stubs.robolectric.Screens;

/**
 * Nobody logged in (the welcome screen is up, the main screen below it, where links from outside
 * are opened): the login link and the user's own pages of the Mine tab open the login page.
 */
@RunWith(RobolectricTestRunner.class)
public class LinkNeedsLoginTest {

    @Rule
    public final AppRule appRule = new AppRule();

    private final List<Activity> shown = new ArrayList<>();
    private final Device device = new Device(shown::add);

    @Test
    public void whileNobodyIsLoggedInTheLoginPageOpens() throws Exception {
        AppStart.asGuest(device, "临床执业");
        Activity main = null;
        for (Activity activity : shown) {
            if (activity instanceof MainActivity && !activity.isFinishing()) {
                main = activity;
            }
        }
        drain();
        assertTrue(AppComponent.obtain(main).getESUriHandler().start(main, "everstar://user/login"));
        assertEquals(Login2Activity.class.getName(), drain());

        Screens.tap(main.getWindow().getDecorView(), "我的");
        for (String row : new String[]{"我的金币", "分享给好友"}) {
            Screens.tap(main.getWindow().getDecorView(), row);
            assertEquals(row, Login2Activity.class.getName(), drain());
        }
    }

    /** The class of the last screen the app asked for since the last call. */
    private String drain() {
        String last = null;
        Intent next;
        while ((next = Shadows.shadowOf(device.app()).getNextStartedActivity()) != null) {
            last = last == null ? next.getComponent().getClassName() : last;
        }
        return last;
    }
}
