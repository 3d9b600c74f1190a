/*
 * Checks the update flow at launch: with an installed version code below the server's, logging in
 * brings up the offer dialog, and accepting it downloads the package and hands it to the
 * installer. The install intent is checked for the package MIME type, a readable content uri and
 * its grant flag. The file behind the uri is opened as a zip, and its version entry must read "1.0
 * 1".
 */
package com.ixbebex.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.sytatia.escode.AppRule;
import com.sytatia.escode.AppStart;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.nio.charset.StandardCharsets;
import java.util.zip.ZipInputStream;

import stubs.robolectric.Device;
import stubs.robolectric.Screens;

@RunWith(RobolectricTestRunner.class)
public class LaunchUpdateTest {

    @Rule
    public final AppRule appRule = new AppRule();

    private final Device device = new Device(activity -> { });

    @Test
    public void aNewerServerVersionIsOfferedAtLaunchDownloadedAndHandedToTheInstaller() throws Exception {
        // An older build than the server's latest (1.0, code 1) is installed.
        Shadows.shadowOf(device.app().getPackageManager()).getInternalMutablePackageInfo(device.app().getPackageName()).versionCode = 0;
        // The device's storage has room (Robolectric's reports none).
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100_000, 50_000, 50_000);
        // No tap asks for the update: the offer must appear on its own after this start.
        AppCompatActivity main = (AppCompatActivity) AppStart.loggedIn(device);
        assertTrue(Screens.waitFor(10_000, () -> main.getSupportFragmentManager().findFragmentByTag("DownloadDialog") != null));
        Dialog offer = ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("DownloadDialog")).getDialog();
        // The dialog's texts, collected from its view tree in order, must match exactly, the
        // version number included.
        assertEquals("[发现新版本 1.0, 首个版本, 以后再说, 立即下载]", Screens.texts(offer.getWindow().getDecorView()).toString());
        ((AlertDialog) offer).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Waits up to 20 s for a dialog carrying the given text, then taps the install button of
        // the newest dialog.
        assertTrue(Screens.waitFor(20_000, () -> Screens.dialogTexts().contains("新版本 1.0 已下载完成")));
        Screens.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "立即安装");
        // Robolectric records the started activity instead of starting it, so the install intent
        // can be inspected here.
        Intent install = Shadows.shadowOf(device.app()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer is another app: it gets a content uri it may read, not a file uri.
        assertEquals("content", install.getData().getScheme());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (ZipInputStream apk = new ZipInputStream(device.app().getContentResolver().openInputStream(install.getData()))) {
            // Reads entries in order until the version entry; getNextEntry returns null past the
            // last one, so a package without that entry ends the test with a NullPointerException.
            while (!"META-INF/version".equals(apk.getNextEntry().getName())) {
                // skips the entries before the version
            }
            // readAllBytes stops at the end of the current entry, so only the version text is
            // read.
            assertEquals("1.0 1", new String(apk.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
