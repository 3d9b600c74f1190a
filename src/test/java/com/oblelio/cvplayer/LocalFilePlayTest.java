/*
 * Downloads a class video from the page's download list, then reopens the class and checks that it
 * plays from the file without the button the first visit waited for. The file's first 8 bytes show
 * its state: the encoded mark while stored, a plain MP4 header while playing, and the mark again
 * after the page closes.
 */
package com.oblelio.cvplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.sytatia.escode.AppRule;
import com.sytatia.escode.AppStart;
import com.tellenix.video.db.VideoDBManager;
import com.tellenix.video.util.VideoUtil;
import com.tellenix.page.videoclass.VideoClass;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.RandomAccessFile;
import java.util.concurrent.TimeUnit;

import stubs.robolectric.Device;
import stubs.robolectric.Screens;

@RunWith(RobolectricTestRunner.class)
public class LocalFilePlayTest {

    @Rule
    public final AppRule appRule = new AppRule();

    private final Device device = new Device(activity -> { });

    @Test
    public void aDownloadedVideoPlaysFromItsFileWithoutAskingForMobileData() throws Exception {
        Activity main = AppStart.loggedIn(device);
        Activity page = openClass(main);
        View screen = page.getWindow().getDecorView();
        assertTrue(Screens.waitFor(10_000, () -> Screens.find(screen, "继续播放") != null));
        page.findViewById(device.id("ib_download")).performClick();
        // Waits for the list to show the video's size, then picks the item by its title and
        // confirms the dialog that follows.
        assertTrue(Screens.waitFor(10_000, () -> Screens.find(page.findViewById(device.id("rv_download")), "393 kB") != null));
        Screens.tap(page.findViewById(device.id("rv_download")), "1.1 细胞膜的物质转运");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // runServices is called on each poll so the download can proceed, until the database lists
        // one downloaded video.
        assertTrue(Screens.waitFor(20_000, () -> device.runServices() >= 0 && VideoDBManager.getInstance(main).getDownloadedInfos().size() == 1));
        assertEquals("everstar", header());
        // Closing the page and removing finished activities lets the class be opened anew from the
        // main screen.
        page.finish();
        device.closeFinished();

        Activity again = openClass(main);
        View played = again.getWindow().getDecorView();
        assertTrue(Screens.waitFor(10_000, () -> {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return Screens.find(played, "00:01") != null;
        }));
        // The text the first visit waited for is absent: playback began on its own.
        assertNull(Screens.find(played, "继续播放"));
        assertEquals("\0\0\0 ftyp", header());
        again.finish();
        device.closeFinished();
        // Finishing the page puts the mark back on the stored file.
        assertEquals("everstar", header());
    }

    private Activity openClass(Activity main) throws Exception {
        return VideoClass.open(device, main);
    }

    /** The first 8 bytes of the downloaded file: an MP4 header, or the mark of an encoded file. */
    private static String header() throws Exception {
        byte[] head = new byte[8];
        // The path comes from the app's helper for the video id cc0101; readFully throws if the
        // file is shorter than 8 bytes.
        try (RandomAccessFile file = new RandomAccessFile(VideoUtil.getVideoFileById("cc0101"), "r")) {
            file.readFully(head);
        }
        // ISO-8859-1 maps each byte to one char, so zero bytes and binary content stay comparable
        // as text.
        return new String(head, "ISO-8859-1");
    }
}
