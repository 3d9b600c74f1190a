/*
 * Simulates Wi-Fi through Robolectric's connectivity shadow, loads the video class page's download
 * list and taps one video. Exactly one service must run, and it shows a notification for one
 * video. Moving the device to mobile data and broadcasting the change must pause the download. The
 * notification then changes, the row's icon becomes the resume drawable and the file is left
 * partly written. shown reads the title of the single notification.
 */
package com.tellenix.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ImageView;

import com.sytatia.escode.AppRule;
import com.sytatia.escode.AppStart;
import com.sytatia.escode.R;
import com.tellenix.video.util.VideoUtil;
import com.tellenix.page.videoclass.VideoClass;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubs.robolectric.Device;
import stubs.robolectric.Screens;

@RunWith(RobolectricTestRunner.class)
public class VideoDownloadServiceTest {

    @Rule
    public final AppRule appRule = new AppRule();

    private final Device device = new Device(activity -> { });

    @Test
    public void theServiceDownloadsOnWifiAndPausesWhenWifiIsLost() throws Exception {
        Activity main = AppStart.loggedIn(device);
        // The shadow lets the test set what ConnectivityManager reports.
        ShadowConnectivityManager network = Shadows.shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE));
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        network.setActiveNetworkInfo(wifi);
        // The active network and the lookup by TYPE_WIFI are set alike so both calls report the
        // same Wi-Fi.
        network.setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        Activity page = VideoClass.open(device, main);
        page.findViewById(device.id("ib_download")).performClick();
        // The list shows sizes only once loaded, so waiting for this one means the rows can be
        // tapped.
        assertTrue(Screens.waitFor(10_000, () -> Screens.find(page.findViewById(device.id("rv_download")), "459 kB") != null));

        // on Wi-Fi no question is asked
        Screens.tap(page.findViewById(device.id("rv_download")), "1.3 细胞的电活动");
        // The tap must have started exactly one service, which runServices then runs.
        assertEquals(1, device.runServices());
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(Screens.waitFor(10_000, () -> "正在缓存1个视频".equals(shown(notifications))));

        // Wi-Fi is lost: the device goes on over mobile data
        network.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        // Wi-Fi is also reported disconnected, so a lookup by type agrees with the new active
        // network.
        network.setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        // Changing the shadow sends no broadcast, so the test sends CONNECTIVITY_ACTION itself.
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(Screens.waitFor(10_000, () -> "网络未连接，下载已暂停".equals(shown(notifications))));
        // The row is the parent of the title view found by its text, and the status icon is looked
        // up inside that row.
        View row = (View) Screens.find(page.findViewById(device.id("rv_download")), "1.3 细胞的电活动").getParent();
        ImageView status = row.findViewById(device.id("iv_status"));
        // getCreatedFromResId gives the drawable resource the ImageView was last set from.
        assertTrue(Screens.waitFor(5_000, () -> Shadows.shadowOf(status.getDrawable()).getCreatedFromResId() == R.drawable.ic_resume));
        long partial = VideoUtil.getVideoFileById("cc0103").length();
        // 458752 bytes read as decimal kilobytes rounds to the 459 kB the list shows, so a length
        // between zero and that means the download began and stopped short.
        assertTrue(String.valueOf(partial), partial > 0 && partial < 458752);
    }

    /**
     * Returns null when there are no notifications or several, so a stray extra notification makes
     * the polls above fail.
     */
    private static String shown(NotificationManager notifications) {
        Notification[] all = Shadows.shadowOf(notifications).getAllNotifications().toArray(new Notification[0]);
        return all.length == 1 ? String.valueOf(all[0].extras.getCharSequence(Notification.EXTRA_TITLE)) : null;
    }
}
