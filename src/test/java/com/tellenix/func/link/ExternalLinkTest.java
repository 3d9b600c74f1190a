/*
 * Checks that an incoming view link brings the app up and routes it to a course page. With the app
 * logged in, the test encrypts a JSON params block with AES under the key from MobLinkUtil and
 * opens the link carrying it. The receiving activity must finish at once. The test then drains the
 * started-activity queue and expects the splash screen followed by CourseShoppingGuideActivity
 * with id 2001.
 */
package com.tellenix.func.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.util.Base64;

import com.sytatia.escode.AppRule;
import com.sytatia.escode.AppStart;
import com.tellenix.page.videoguide.CourseShoppingGuideActivity;
import com.tellenix.ui.activity.SplashActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import stubs.robolectric.Device;

@RunWith(RobolectricTestRunner.class)
public class ExternalLinkTest {

    @Rule
    public final AppRule appRule = new AppRule();

    private final Device device = new Device(activity -> { });

    @Test
    public void aSharedLinkBringsTheAppUpAndTheMainScreenOpensItsPage() throws Exception {
        AppStart.loggedIn(device);
        // The link as MobLink hands it: its parameters encrypted with the app's key.
        byte[] key = Arrays.copyOf(MobLinkUtil.getSecretKey().getBytes(StandardCharsets.UTF_8), 16);
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
        // NO_WRAP keeps the Base64 on one line, and Uri.encode then escapes characters such as + /
        // = so the value survives in the query.
        String params = Base64.encodeToString(cipher.doFinal("{\"params\": {\"courseId\": 2001}}"
                .getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        // The loop drains the activities started during login, so the list built below holds only
        // what the link starts.
        while (Shadows.shadowOf(device.app()).getNextStartedActivity() != null) {
            // earlier screens
        }

        assertTrue(device.open(new Intent(Intent.ACTION_VIEW, Uri.parse("everstar://course/buy?params=" + Uri.encode(params))))
                .isFinishing());
        List<String> started = new ArrayList<>();
        Intent next;
        while ((next = Shadows.shadowOf(device.app()).getNextStartedActivity()) != null) {
            // Each start is recorded as its class name, plus its id extra when present, so the
            // route and the course id are compared in one list; the id must be passed as a string
            // extra to read back as 2001.
            started.add(next.getComponent().getClassName() + (next.hasExtra("id") ? " " + next.getStringExtra("id") : ""));
        }
        assertEquals(Arrays.asList(SplashActivity.class.getName(), CourseShoppingGuideActivity.class.getName() + " 2001"), started);
    }
}
