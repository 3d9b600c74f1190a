/*
 * Checks that CCDebugActivity starts from an Intent naming its class, and that its content view
 * holds exactly one text.
 */
package com.tellenix.testapp;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.sytatia.escode.AppRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import stubs.robolectric.Device;
import stubs.robolectric.Screens;

@RunWith(RobolectricTestRunner.class)
public class CCDebugActivityTest {

    @Rule
    public final AppRule appRule = new AppRule();

    private final Device device = new Device(activity -> { });

    @Test
    public void theDebugScreenOpensByItsNameInTheManifest() throws Exception {
        // nothing in the app starts it: a developer does, by its component
        Activity debug = device.open(new Intent().setClassName(device.app(), CCDebugActivity.class.getName()));
        // A singleton list fails if any other text is in the content view.
        assertEquals(Collections.singletonList("CC调试"), Screens.texts(debug.findViewById(android.R.id.content)));
    }
}
