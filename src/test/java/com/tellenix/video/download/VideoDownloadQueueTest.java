/*
 * Queues three videos for download over Wi-Fi, pauses the first while it runs, and resumes it
 * later. An observer records the order in which videos start and finish downloading. The test
 * checks that only one downloads at a time, that the oldest goes first, and that the paused video
 * keeps its place ahead of the third.
 */
package com.tellenix.video.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.sytatia.escode.AppRule;
import com.sytatia.escode.AppStart;
import com.tellenix.enumerate.DownloadStatus;
import com.tellenix.video.interfaces.VideoDownloadObserver;
import com.tellenix.video.model.VideoDownloadInfo;
import com.tellenix.page.videoclass.VideoClass;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.robolectric.Device;
import stubs.robolectric.Screens;

@RunWith(RobolectricTestRunner.class)
public class VideoDownloadQueueTest {

    @Rule
    public final AppRule appRule = new AppRule();

    private final Device device = new Device(activity -> { });
    /**
     * The ids in the order they entered the downloading state, with runs of the same id counted
     * once.
     */
    private final List<String> started = new ArrayList<>();
    /**
     * The ids in the order they finished.
     */
    private final List<String> finished = new ArrayList<>();

    @Test
    public void oneDownloadsAtATimeOldestFirstAndAPausedOneKeepsItsPlace() throws Exception {
        Activity main = AppStart.loggedIn(device);
        // Makes Wi-Fi the connected active network before the download page opens.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        Shadows.shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        VideoDownloadManager.getInstance().registeDownloadObserver(new VideoDownloadObserver() {
            @Override
            public void onStatusChange(String videoId, DownloadStatus status, VideoDownloadInfo info) {
                // Only the downloading and finished states are recorded; any other state leaves
                // list null and is ignored.
                List<String> list = status == DownloadStatus.Downloading ? started : status == DownloadStatus.Finished ? finished : null;
                // A repeated report for the same video is counted once, but a video starting again
                // after another one, such as cc0101 after cc0102, is counted again.
                if (list != null && (list.isEmpty() || !list.get(list.size() - 1).equals(videoId))) {
                    list.add(videoId);
                }
            }

            @Override
            public void onProgressChange(String videoId, VideoDownloadInfo info) {
            }
        });
        Activity page = VideoClass.open(device, main);
        page.findViewById(device.id("ib_download")).performClick();
        // A file size showing in the list marks that the download list has loaded.
        assertTrue(Screens.waitFor(10_000, () -> Screens.find(page.findViewById(device.id("rv_download")), "459 kB") != null));
        View list = page.findViewById(device.id("rv_download"));

        // The three videos are tapped in order, and pending service work runs after each tap so
        // that each one is queued before the next.
        for (String video : new String[]{"1.1 细胞膜的物质转运", "1.2 细胞的信号转导", "1.3 细胞的电活动"}) {
            Screens.tap(list, video);
            device.runServices();
        }
        assertTrue(Screens.waitFor(10_000, () -> started.contains("cc0101")));
        // Pausing the running first video frees the slot, so the second starts next.
        Screens.tap(list, "1.1 细胞膜的物质转运");  // pause
        device.runServices();
        assertTrue(Screens.waitFor(10_000, () -> started.contains("cc0102")));
        Screens.tap(list, "1.1 细胞膜的物质转运");  // resume
        // runServices() is always called, on each poll, to keep the downloads moving; the
        // condition that matters is that three have finished.
        assertTrue(Screens.waitFor(30_000, () -> device.runServices() >= 0 && finished.size() == 3));

        // cc0102 finishes first because it ran while cc0101 was paused; the resumed cc0101 then
        // runs before cc0103.
        assertEquals(Arrays.asList("cc0102", "cc0101", "cc0103"), finished);
        // cc0101 appears twice because it started, was paused, and started again.
        assertEquals(Arrays.asList("cc0101", "cc0102", "cc0101", "cc0103"), started);
    }
}
