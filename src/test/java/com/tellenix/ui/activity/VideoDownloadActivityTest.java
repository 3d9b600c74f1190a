/*
 * Downloads videos from a video class page over Wi-Fi, pauses one and finishes it from the My
 * Downloads screen, then deletes a completed one. Downloads run as services, so the test calls
 * device.runServices() after each tap and inside polled conditions to move them along. The status
 * helper reads a video's state from VideoDownloadManager.
 */
package com.tellenix.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.sytatia.escode.AppRule;
import com.sytatia.escode.AppStart;
import com.tellenix.enumerate.DownloadStatus;
import com.tellenix.video.db.VideoDBManager;
import com.tellenix.video.download.VideoDownloadManager;
import com.tellenix.video.util.VideoUtil;
import com.tellenix.page.videoclass.VideoClass;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.util.Collections;

import stubs.robolectric.Device;
import stubs.robolectric.Screens;

@RunWith(RobolectricTestRunner.class)
public class VideoDownloadActivityTest {

    @Rule
    public final AppRule appRule = new AppRule();

    private final Device device = new Device(activity -> { });

    @Test
    public void aPausedDownloadIsResumedFromMyDownloadsAndADownloadedOneDeleted() throws Exception {
        Activity main = AppStart.loggedIn(device);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // The app is given an active Wi-Fi connection before the page opens.
        Shadows.shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        Activity page = VideoClass.open(device, main);
        page.findViewById(device.id("ib_download")).performClick();
        // The list shows sizes once loaded; "459 kB" is a file of 458,752 bytes counted in units
        // of 1,000 bytes and rounded.
        assertTrue(Screens.waitFor(10_000, () -> Screens.find(page.findViewById(device.id("rv_download")), "459 kB") != null));
        View list = page.findViewById(device.id("rv_download"));
        Screens.tap(list, "1.1 细胞膜的物质转运");
        device.runServices();
        // The ">= 0" only makes runServices part of the condition, so services run at every poll;
        // the first download is done when the database lists one downloaded video.
        assertTrue(Screens.waitFor(10_000, () -> device.runServices() >= 0 && VideoDBManager.getInstance(main).getDownloadedInfos().size() == 1));
        Screens.tap(list, "1.3 细胞的电活动");
        device.runServices();
        assertTrue(Screens.waitFor(10_000, () -> status("cc0103") == DownloadStatus.Downloading));
        // A second tap on a downloading row pauses it instead of starting it.
        Screens.tap(list, "1.3 细胞的电活动");  // pause
        device.runServices();
        assertTrue(Screens.waitFor(5_000, () -> status("cc0103") == DownloadStatus.Paused));
        page.finish();
        device.closeFinished();

        // a device with 1 MB free: the page shows it less what the paused download still needs
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 256, 256, 256);
        // The same small size is registered for both external storage and the data directory.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 256, 256, 256);
        Screens.tap(main.getWindow().getDecorView(), "我的");
        Screens.tap(main.getWindow().getDecorView(), "我的下载");
        assertEquals(Collections.singletonList(VideoDownloadActivity.class), device.openStartedActivities(5_000));
        Activity downloads = device.top();
        ViewPager pages = downloads.findViewById(device.id("viewpager_download"));
        // The screen must switch to page 1, the list of unfinished downloads.
        assertTrue(Screens.waitFor(5_000, () -> pages.getCurrentItem() == 1));
        TextView freeSpace = downloads.findViewById(device.id("tv_free_space"));
        // The figure shown while paused is kept, to show later that the label changes once the
        // download completes.
        String paused = freeSpace.getText().toString();
        View downloading = pages.getChildAt(1);
        assertTrue(Screens.waitFor(5_000, () -> Screens.find(downloading, "1.3 细胞的电活动") != null));
        Screens.tap(downloading, "1.3 细胞的电活动");  // resume
        // The row leaves the unfinished list once the file is complete, with services run at every
        // poll.
        assertTrue(Screens.waitFor(20_000, () -> device.runServices() >= 0 && Screens.find(downloading, "1.3 细胞的电活动") == null));
        assertEquals(458752, VideoUtil.getVideoFileById("cc0103").length());
        // With nothing left to download the full 1 MB shows: 1,048,576 bytes counted in units of
        // 1,000,000 give 1.05 MB.
        assertEquals("剩余空间：1.05 MB", freeSpace.getText().toString());
        assertFalse(paused, paused.equals(freeSpace.getText().toString()));

        // Page 0 lists completed downloads, and the resumed video must reach it before the other
        // one is deleted.
        View downloaded = pages.getChildAt(0);
        assertTrue(Screens.waitFor(5_000, () -> Screens.find(downloaded, "1.3 细胞的电活动") != null));
        ((View) Screens.find(downloaded, "1.1 细胞膜的物质转运").getParent()).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Screens.waitFor(5_000, () -> Screens.find(downloaded, "1.1 细胞膜的物质转运") == null));
        assertFalse(VideoUtil.getVideoFileById("cc0101").exists());
        // Deleting removes both the file and the database entry and keeps the other downloaded
        // video.
        assertEquals(1, VideoDBManager.getInstance(main).getDownloadedInfos().size());
    }

    /**
     * Returns null when no downloader exists for the id, so a poll compares false instead of
     * failing.
     */
    private static DownloadStatus status(String videoId) {
        return VideoDownloadManager.getInstance().getDownloader(videoId) == null ? null
                : VideoDownloadManager.getInstance().getDownloader(videoId).getDownloadStatus();
    }
}
