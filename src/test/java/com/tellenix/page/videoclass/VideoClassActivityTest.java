package com.tellenix.page.videoclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.sytatia.escode.AppRule;
import com.sytatia.escode.AppStart;
import com.tellenix.video.db.VideoDBManager;
import com.tellenix.video.model.VideoPlayInfoBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

import stubs.robolectric.Device;
import stubs.robolectric.Screens;

@RunWith(RobolectricTestRunner.class)
public class VideoClassActivityTest {

    @Rule
    public final AppRule appRule = new AppRule();

    private final Device device = new Device(activity -> { });

    @Test
    public void theClassPlaysItsChapterAndRecordsAndUploadsTheProgress() throws Exception {
        Activity main = AppStart.loggedIn(device);
        // as the course tab and my courses open a class
        Activity page = VideoClass.open(device, main);
        View screen = page.getWindow().getDecorView();
        assertTrue(Screens.waitFor(10_000, () -> Screens.find(screen, "继续播放") != null));
        assertTrue(Screens.texts(page).contains("生理学精讲班:第一章 细胞的基本功能"));

        Screens.tap(screen, "继续播放");
        // the clock moves by seconds: the first second played shows, then 92 more pass
        assertTrue(Screens.waitFor(10_000, () -> {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return Screens.find(screen, "00:01") != null;
        }));
        assertTrue(Screens.texts(page).contains("10:00"));
        for (int second = 1; second < 93; second++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        assertTrue(Screens.texts(page).contains("已播:15%"));

        page.onBackPressed();
        device.closeFinished();
        VideoPlayInfoBean record = VideoDBManager.getInstance(main).queryVideoPlayInfo("1001", "cc0101");
        // 93 s played (1 + 92), or 94 where a slow machine showed the first second a tick late;
        // saved at the last tick or a few ms later, as the clock stood
        assertEquals(93_500, record.getPosition(), 600);
        assertEquals(600_000, record.getDuration());
        String uploaded = "http://mobile.edu-app.example/mobileUser/videoPlayInfos.do?productType=ZHIYEYISHI&username=" + AppStart.USER;
        assertTrue(Screens.waitFor(10_000, () -> read(uploaded).matches("(?s).*\"videoId\":\"cc0101\",\"title\":\"1.1 细胞膜的物质转运\",\"maxPosition\":9[234].*")));

        // a class of a course the user has not bought is refused
        Activity refused = VideoClass.start(device, main, "3011", "30111");
        assertTrue(Screens.waitFor(10_000, () -> Screens.texts(refused).contains("课程过期或者已经被停用")));
    }

    private static String read(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }
}
