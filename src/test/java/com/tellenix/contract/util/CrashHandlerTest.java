/*
 * Raises an uncaught exception on a worker thread of the running app and checks what the crash
 * handler leaves behind. It expects exactly one log file in the product's crash directory, a
 * System.exit with status 1, the main activity finishing, and an alarm that relaunches the app's
 * launch activity. A SecurityManager installed only around the crash records the exit status.
 */
package com.tellenix.contract.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;

import com.sytatia.escode.AppRule;
import com.sytatia.escode.AppStart;
import com.tellenix.func.resource.ResourceFileIndex;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubs.robolectric.Device;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    @Rule
    public final AppRule appRule = new AppRule();

    private final Device device = new Device(activity -> { });

    @Test
    public void aCrashIsLoggedOnceInTheCrashDirectoryAndTheAppEndsAndRestarts() throws Exception {
        Activity main = AppStart.loggedIn(device);
        File crashDir = new ResourceFileIndex(main, "ESCOLLECTION").getCrashLogDir();
        // The app's last crash was a minute ago: long enough for a restart.
        crashDir.setLastModified(System.currentTimeMillis() - 60_000);
        // The process's exit is refused, so that the test's JVM stays.
        List<Integer> exits = new ArrayList<>();
        // checkPermission is left empty so that every other permission check passes while this
        // manager is installed; only the exit is intercepted.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                exits.add(status);
                throw new SecurityException("the test's JVM stays");
            }
        });
        try {
            Thread worker = new Thread(() -> {
                throw new IllegalStateException("a fault on a worker thread");
            });
            // The uncaught-exception handler runs on the dying worker thread itself, so join waits
            // until the log, the finish and the alarm are done before the checks.
            worker.start();
            worker.join();
        } finally {
            // The manager is removed in finally so that a failure inside the block does not leave
            // it in place for later tests.
            System.setSecurityManager(null);
        }

        File[] logs = crashDir.listFiles();
        // Exactly one file is expected: the crash is written once, even though the exit was
        // refused.
        assertEquals(1, logs.length);
        String log = new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8);
        // The log opens with header lines before the stack trace: a first line, the package name,
        // a blank line, then the version name and version code.
        assertTrue(log, log.startsWith("13800000000\ncom.sytatia.escode\n\nversionName: 1.0\nversionCode: 1\n"));
        assertTrue(log, log.contains("java.lang.IllegalStateException: a fault on a worker thread"));
        // A single recorded exit with status 1 shows that the handler ended the process once.
        assertEquals(Collections.singletonList(1), exits);
        assertTrue(main.isFinishing());
        // The restart alarm's PendingIntent must name the same component that the package's launch
        // intent starts.
        ShadowAlarmManager.ScheduledAlarm restart = Shadows.shadowOf(
                (AlarmManager) main.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(device.app().getPackageManager().getLaunchIntentForPackage(device.app().getPackageName()).getComponent(),
                Shadows.shadowOf(restart.operation).getSavedIntent().getComponent());
    }
}
