/*
 * Hands link strings to the app's IESUriHandler from the logged-in main screen and checks the
 * screen each one starts. The started intent is turned into one string, the activity class
 * followed by each extra as key=value, and compared with the expected string. Links the handler
 * refuses must make start return false.
 */
package com.tellenix.contract_impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.sytatia.escode.AppRule;
import com.sytatia.escode.AppStart;
import com.tellenix.contract.AppComponent;
import com.tellenix.contract.IESUriHandler;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.LinkedHashMap;
import java.util.Map;

import stubs.robolectric.Device;

/** Links of banners and pushed messages, opened by the main screen as the app hands them on. */
@RunWith(RobolectricTestRunner.class)
public class AppLinksTest {

    @Rule
    public final AppRule appRule = new AppRule();

    private final Device device = new Device(activity -> { });

    @Test
    public void eachAcceptedLinkOpensItsScreen() throws Exception {
        Activity main = AppStart.loggedIn(device);
        IESUriHandler links = AppComponent.obtain(main).getESUriHandler();
        // The LinkedHashMap keeps the links in insertion order, so they are tried in the listed
        // order. Each key is a link and each value is the expected class with its extras.
        Map<String, String> screens = new LinkedHashMap<>();
        screens.put("everstar://user/register", "com.tellenix.ui.activity.RegisterActivity");
        screens.put("everstar://book/shop?productId=3001", "com.tellenix.page.book.shop.BuyBookActivity product_id=3001");
        screens.put("everstar://course/buy?courseId=2001", "com.tellenix.page.videoguide.CourseShoppingGuideActivity id=2001");
        screens.put("everstar://tiku/meiriyilian", "com.tellenix.func.testpaper.TestPaperActivity");
        screens.put("everstar://tiku/answerboard", "com.tellenix.func.answerboard.AnswerBoardActivity");
        screens.put("everstar://tiku/powerup", "com.tellenix.page.powerup.PowerUpActivity");
        // A plain web address opens the in-app browser, with the address passed as its url extra.
        screens.put("http://www.edu-app.example/other/ctgz.html",
                "com.tellenix.ui.activity.EsBrowserActivity url=http://www.edu-app.example/other/ctgz.html");
        for (Map.Entry<String, String> link : screens.entrySet()) {
            // Empties the queue of started intents so that the intent read after start is the one
            // this link caused.
            while (Shadows.shadowOf(device.app()).getNextStartedActivity() != null) {
                // earlier screens
            }
            // start returns true when the handler accepted the link.
            assertTrue(link.getKey(), links.start(main, link.getKey()));
            Intent started = Shadows.shadowOf(device.app()).getNextStartedActivity();
            String screen = started.getComponent().getClassName();
            // Intents without extras give an empty array, so the expected string is then the bare
            // class name. Each link listed carries at most one extra.
            for (String extra : started.getExtras() == null ? new String[0] : started.getExtras().keySet().toArray(new String[0])) {
                screen += " " + extra + "=" + started.getExtras().get(extra);
            }
            assertEquals(link.getKey(), link.getValue(), screen);
        }
        // a book link without its book, and a link of another app
        assertFalse(links.start(main, "everstar://book/shop"));
        assertFalse(links.start(main, "weixin://dl/chat"));
    }
}
