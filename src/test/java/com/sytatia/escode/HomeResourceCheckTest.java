/*
 * Opens the main screen through its action intent and expects a single dialog saying the question
 * bank is not installed. The test then switches the product to HUSHILOW through the info bridge
 * and waits for the asynchronous result. The dialog must then be gone and the main screen must
 * show the subject's name.
 */
package com.sytatia.escode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.tellenix.contract.AppComponent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import stubs.robolectric.Device;
import stubs.robolectric.Screens;

@RunWith(RobolectricTestRunner.class)
public class HomeResourceCheckTest {

    @Rule
    public final AppRule appRule = new AppRule();

    private final Device device = new Device(activity -> { });

    @Test
    public void theMainScreenAsksToReinstallAMissingQuestionBankUntilASubjectIsInstalled() throws Exception {
        Activity main = device.open(new Intent("ixbebex.page.main").setPackage(device.app().getPackageName()));
        // This waits up to 10 s for any dialog text to appear.
        assertTrue(Screens.waitFor(10_000, () -> !Screens.dialogTexts().isEmpty()));
        assertEquals(Arrays.asList("题库数据未安装成功，请重新下载!", "OK"), Screens.dialogTexts());

        // The lambda can only write into an effectively final holder, so a one-element array is
        // used. Null there means changeProduct has not emitted yet.
        Boolean[] changed = new Boolean[1];
        AppComponent.obtain(main).getAppInfoBridge().changeProduct(main, "HUSHILOW", "护士执业")
                .subscribe(value -> changed[0] = value);
        assertTrue(Screens.waitFor(60_000, () -> changed[0] != null));
        assertTrue(changed[0]);
        // This runs the looper for 3 s so that a reminder dialog which would come back has had
        // time to appear before the empty list is asserted.
        Screens.waitFor(3_000, () -> false);
        assertEquals(Collections.emptyList(), Screens.dialogTexts());
        assertTrue(Screens.texts(main).contains("护士执业"));
    }
}
