/*
 * Builds MainActivity straight through Robolectric and reads, from the activity's shadow, which
 * screen each toolbar tap and navigator call asks to start. The started screens are not opened.
 * The home intent with the login link is then used to build a second MainActivity, and the test
 * checks that the link is followed once and not again after recreation.
 */
package com.sytatia.escode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.sytatia.shell3.MainActivity;
import com.tellenix.contract.AppComponent;
import com.tellenix.contract.IPageNavigator;
import com.tellenix.func.products.ProductSelectActivity;
import com.tellenix.ui.activity.Login2Activity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import stubs.robolectric.Screens;

@RunWith(RobolectricTestRunner.class)
public class PageNavigatorTest {

    @Rule
    public final AppRule appRule = new AppRule();

    @Test
    public void theHomeToolbarAndTheNavigatorOpenTheirScreens() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        IPageNavigator navigator = AppComponent.obtain(main).getPageNavigator();

        Screens.tap(main.getWindow().getDecorView(), "登录");
        // getNextStartedActivity removes the intent it returns. Each check therefore sees only the
        // screen started by the step just before it.
        assertEquals(Login2Activity.class.getName(), next(main).getComponent().getClassName());
        Screens.tap(main.getWindow().getDecorView(), "医考题库");
        assertEquals(ProductSelectActivity.class.getName(), next(main).getComponent().getClassName());
        // startHomePage must ask for MainActivity and carry the link unchanged as the intent data.
        navigator.startHomePage(main, Uri.parse("everstar://user/login"));
        Intent home = next(main);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("everstar://user/login", home.getDataString());

        // The link opens once, and not again when the home page is recreated.
        ActivityController<MainActivity> linked = Robolectric.buildActivity(MainActivity.class, home).setup();
        // The main screen built from that intent must follow its link to the login screen on
        // creation.
        assertEquals(Login2Activity.class.getName(), next(linked.get()).getComponent().getClassName());
        // A null intent after recreate means the recreated activity did not follow the link again.
        assertNull(next(linked.recreate().get()));
    }

    /**
     * Returns null when the activity has asked to start nothing since the last read.
     */
    private static Intent next(Activity activity) {
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }
}
