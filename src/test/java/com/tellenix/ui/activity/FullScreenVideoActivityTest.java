/*
 * Downloads two videos from the video class page over simulated Wi-Fi and waits until the video
 * database lists both. It then removes the active network and plays one from the downloads page.
 * FullScreenVideoActivity must play it with its title and length. Its episode popup must list both
 * offline videos, and choosing the other one switches playback. The waits call runServices or step
 * the main looper, so downloads and the player clock move on between polls.
 */
package com.tellenix.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.sytatia.escode.AppRule;
import com.sytatia.escode.AppStart;
import com.tellenix.video.db.VideoDBManager;
import com.tellenix.page.videoclass.VideoClass;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import stubs.robolectric.Device;
import stubs.robolectric.Screens;

@RunWith(RobolectricTestRunner.class)
public class FullScreenVideoActivityTest {

    @Rule
    public final AppRule appRule = new AppRule();

    private final Device device = new Device(activity -> { });

    @Test
    public void downloadedVideosPlayFullScreenOffline() throws Exception {
        Activity main = AppStart.loggedIn(device);
        ShadowConnectivityManager network = Shadows.shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE));
        // Only the active network is set here, unlike the download service test, which also sets
        // the Wi-Fi lookup.
        network.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Activity page = VideoClass.open(device, main);
        page.findViewById(device.id("ib_download")).performClick();
        assertTrue(Screens.waitFor(10_000, () -> Screens.find(page.findViewById(device.id("rv_download")), "459 kB") != null));
        for (String video : new String[]{"1.1 细胞膜的物质转运", "1.2 细胞的信号转导"}) {
            // Each tap starts a download service that runServices then runs.
            Screens.tap(page.findViewById(device.id("rv_download")), video);
            device.runServices();
        }
        // Calling runServices on every poll keeps the downloads going; the >= 0 only lets it run
        // inside the condition before the count is checked.
        assertTrue(Screens.waitFor(20_000, () -> device.runServices() >= 0 && VideoDBManager.getInstance(main).getDownloadedInfos().size() == 2));
        page.finish();
        // Closing the page leaves main on top, where the downloads entry is reached.
        device.closeFinished();

        // A null active network means no connection, so the video can only play from its
        // downloaded file.
        network.setActiveNetworkInfo(null);
        Screens.tap(main.getWindow().getDecorView(), "我的");
        Screens.tap(main.getWindow().getDecorView(), "我的下载");
        device.openStartedActivities(5_000);
        ViewPager pages = device.top().findViewById(device.id("viewpager_download"));
        assertTrue(Screens.waitFor(5_000, () -> Screens.find(pages.getChildAt(0), "1.2 细胞的信号转导") != null));
        Screens.tap(pages.getChildAt(0), "1.2 细胞的信号转导");
        // The tap must start exactly one activity, the full-screen player.
        assertEquals(Collections.singletonList(FullScreenVideoActivity.class), device.openStartedActivities(5_000));
        Activity player = device.top();
        View screen = player.getWindow().getDecorView();
        assertTrue(Screens.waitFor(10_000, () -> {
            // One second of simulated time per poll until the position reads 00:01.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return Screens.find(screen, "00:01") != null;
        }));
        assertEquals("1.2 细胞的信号转导", ((TextView) player.findViewById(device.id("tv_video_title"))).getText().toString());
        assertTrue(Screens.texts(player).contains("08:00"));

        Screens.tap(screen, "选集");
        // The episode list is a popup window, reached through the application shadow's latest
        // popup.
        View list = Shadows.shadowOf(device.app()).getLatestPopupWindow().getContentView();
        // The header, then each offline video numbered from 1.
        assertEquals(Arrays.asList("离线视频", "1. 1.1 细胞膜的物质转运", "2. 1.2 细胞的信号转导"), Screens.texts(list));
        Screens.tap(list, "1. 1.1 细胞膜的物质转运");
        // The other video's 10:00 length shows that playback switched before the title is checked.
        assertTrue(Screens.waitFor(10_000, () -> {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return Screens.texts(player).contains("10:00");
        }));
        assertEquals("1.1 细胞膜的物质转运", ((TextView) player.findViewById(device.id("tv_video_title"))).getText().toString());
    }
}
