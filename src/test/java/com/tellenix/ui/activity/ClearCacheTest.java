/*
 * Writes a file into the app's cache directory, then clears the cache from settings. It checks the
 * success text, that the file is gone and that the shown cache size falls to 0 B.
 */
package com.tellenix.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.sytatia.escode.AccountSteps;
import com.sytatia.escode.AppRule;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.robolectric.Device;
import stubs.robolectric.Screens;

/** From the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class ClearCacheTest {

    @Rule
    public final AppRule appRule = new AppRule();

    private final Device device = new Device(activity -> { });

    @Test
    public void theCachedFilesAreDeletedAndTheSizeShowsNothingLeft() throws Exception {
        Activity settings = AccountSteps.openSettings(device);
        // The file sits in a subdirectory, so clearing must reach nested files too.
        File image = new File(settings.getCacheDir(), "picasso-cache/cover.jpg");
        image.getParentFile().mkdirs();
        // 2048 zero bytes give the cache a size above zero before clearing.
        Files.write(image.toPath(), new byte[2048]);
        Screens.tap(settings.getWindow().getDecorView(), "清除缓存");
        // The clearing is confirmed through the dialog's OK button.
        Screens.tap(AccountSteps.dialog(), "OK");
        assertTrue(Screens.texts(settings).contains("清除成功"));
        assertFalse(image.exists());
        TextView size = settings.findViewById(device.id("Tv_cache_size"));
        // The size text changes only after the deletion, so it is polled.
        assertTrue(Screens.waitFor(5_000, () -> "0 B".equals(size.getText().toString())));
    }
}
