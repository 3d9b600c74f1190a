/*
 * Opens a video page for the logged-in user and starts the network check from the settings popup.
 * It waits until the check activity's log reports the end. The log must name the played video, two
 * video servers checked in turn, the local exit and DNS addresses, and a block-read speed in kB/s.
 * The video id field must be filled in.
 */
package com.tellenix.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.sytatia.escode.AppRule;
import com.sytatia.escode.AppStart;
import com.tellenix.page.videoclass.VideoClass;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.Collections;

import stubs.robolectric.Device;
import stubs.robolectric.Screens;

@RunWith(RobolectricTestRunner.class)
public class NetWorkTestActivityTest {

    @Rule
    public final AppRule appRule = new AppRule();

    private final Device device = new Device(activity -> { });

    @Test
    public void theNetworkCheckOfThePlayedVideoReachesTheVideoService() throws Exception {
        Activity main = AppStart.loggedIn(device);
        Activity page = VideoClass.open(device, main);
        // The resume-play button marks that the video page has loaded.
        assertTrue(Screens.waitFor(10_000, () -> Screens.find(page.getWindow().getDecorView(), "继续播放") != null));

        page.findViewById(device.id("ib_setting")).performClick();
        // The settings popup is not part of the activity's views, so it is reached as the app's
        // latest popup window.
        Shadows.shadowOf(device.app()).getLatestPopupWindow().getContentView().findViewById(device.id("rl_detect_net")).performClick();
        assertEquals(Collections.singletonList(NetWorkTestActivity.class), device.openStartedActivities(5_000));
        Activity check = device.top();
        TextView result = check.findViewById(device.id("tv_result"));
        // The check writes its progress into tv_result, so the test waits up to thirty seconds for
        // the finish text.
        assertTrue(Screens.waitFor(30_000, () -> result.getText().toString().contains("测试结束")));
        String log = result.getText().toString();
        assertEquals("cc0101", ((TextView) check.findViewById(device.id("et_videoId"))).getText().toString());
        assertTrue(log, log.contains("本地出口ip:127.0.0.1"));
        assertTrue(log, log.contains("视频信息 细胞膜的物质转运\n正在检查与服务器 cdn.video.example 的网络状况"));
        assertTrue(log, log.contains("正在检查与服务器 cdn2.video.example 的网络状况"));
        assertTrue(log, log.contains("DNS 地址为: \t127.0.0.1"));
        // (?s) lets .* span newlines. The speed line, made only of digits and dots, must come
        // right after the stream-read line, wherever that pair sits in the log.
        assertTrue(log, log.matches("(?s).*视频流获取成功. 开始块读写\n[0-9.]+ kB/s\n.*"));
    }
}
