/*
 * Opens the settings screen, logs one error through LogUtil so that the log directory holds a file
 * with content, then taps "上传日志". It waits up to 30 s for "上传成功" to appear among the settings
 * screen's texts.
 */
package com.tellenix.net;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.sytatia.escode.AccountSteps;
import com.sytatia.escode.AppRule;
import com.tellenix.util.LogUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.robolectric.Device;
import stubs.robolectric.Screens;

/** From the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class LogUploadTest {

    @Rule
    public final AppRule appRule = new AppRule();

    private final Device device = new Device(activity -> { });

    @Test
    public void theLogFilesReachTheServer() throws Exception {
        Activity settings = AccountSteps.openSettings(device);
        // an error the app logged, which goes to the log directory
        LogUtil.error("LogUploadTest", "the error log holds a line");
        // The tap comes after the error is logged, so the upload takes the file that holds that
        // line.
        Screens.tap(settings.getWindow().getDecorView(), "上传日志");
        assertTrue(Screens.waitFor(30_000, () -> Screens.texts(settings).contains("上传成功")));
    }
}
