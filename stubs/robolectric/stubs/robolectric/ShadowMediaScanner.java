package stubs.robolectric;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaStore;

import java.io.File;

/**
 * Stand-in for the device's media scanner under Robolectric, which has none: the platform scans a
 * file that an app hands to the camera (an app of an older target hands it a file URI), and here
 * the scan leaves the file's own URI. Declared in robolectric.properties.
 */
@Implements(MediaStore.class)
public class ShadowMediaScanner extends ShadowMediaStore {

    @Implementation
    protected static Uri scanFile(ContentResolver resolver, File file) {
        return Uri.fromFile(file);
    }
}
