/*
 * Walks the profile picture flow. From the 我的 tab, the header opens UserInfoActivity, the user
 * icon opens the image_selection sheet, and 拍照 asks for the camera permission. With that granted,
 * the test answers for the camera and crop apps: it checks each for-result intent, writes a file
 * where the intent asks, and returns RESULT_OK. The sheet must be gone after the crop result.
 */
package com.tellenix.func.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;

import com.sytatia.escode.AppRule;
import com.sytatia.escode.AppStart;
import com.tellenix.ui.activity.UserInfoActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import stubs.robolectric.Device;
import stubs.robolectric.Screens;

@RunWith(RobolectricTestRunner.class)
public class ImageSelectionTest {

    @Rule
    public final AppRule appRule = new AppRule();

    private final Device device = new Device(activity -> { });

    @Test
    public void aPhotoTakenAfterTheCameraIsAllowedIsCroppedToTheHostsSizeAndHandedToIt() throws Exception {
        Activity main = AppStart.loggedIn(device);
        Screens.tap(main.getWindow().getDecorView(), "我的");
        main.findViewById(device.id("rl_header")).performClick();
        assertEquals(Collections.singletonList(UserInfoActivity.class), device.openStartedActivities(10_000));
        FragmentActivity profile = (FragmentActivity) device.top();
        profile.findViewById(device.id("rl_user_icon")).performClick();
        // The sheet is a fragment added under the tag image_selection, so the test waits for that
        // tag before reaching its dialog.
        assertTrue(Screens.waitFor(5_000, () -> profile.getSupportFragmentManager().findFragmentByTag("image_selection") != null));
        ImageSelectionDialogFragment sheet = (ImageSelectionDialogFragment) profile.getSupportFragmentManager().findFragmentByTag("image_selection");
        Screens.tap(sheet.getDialog().getWindow().getDecorView(), "拍照");
        // The camera permission must be among those the app requested after 拍照 was tapped.
        assertTrue(device.allowRequestedPermissions().contains(Manifest.permission.CAMERA));

        // The camera app writes the photo where it was asked to.
        ShadowActivity system = Shadows.shadowOf(profile);
        Intent camera = system.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera intent names its output file in EXTRA_OUTPUT; the three bytes written only
        // make that file exist.
        File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        system.receiveResult(camera, Activity.RESULT_OK, null);

        // The crop app crops that photo to the size the profile asked for.
        Intent crop = system.getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop must read the photo file itself and ask for a 300 by 300 output; with defaults
        // of 0, a missing extra fails the check.
        assertEquals(Uri.fromFile(photo), crop.getData());
        assertEquals(300, crop.getIntExtra("outputX", 0));
        assertEquals(300, crop.getIntExtra("outputY", 0));
        File cropped = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        Files.write(cropped.toPath(), new byte[]{4, 5, 6});
        system.receiveResult(crop, Activity.RESULT_OK, null);

        // The sheet closes once the host has the picture.
        Screens.waitFor(1_000, () -> false);
        assertNull(profile.getSupportFragmentManager().findFragmentByTag("image_selection"));
    }
}
