/*
 * Posts study data to the server as though it came from another phone of the same user
 * ("u-another-phone"): two favourites, a wrong topic, a note and a video position for ZHIYEYISHI,
 * plus one favourite for HUSHILOW. It then logs in on a fresh install and polls the "我的" tab until
 * the counts "错题 1", "收藏 2" and "笔记 1" show. Finally it checks that the video's position was
 * stored in the local video database.
 */
package com.tellenix.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.sytatia.escode.AccountSteps;
import com.sytatia.escode.AppRule;
import com.sytatia.escode.AppStart;
import com.tellenix.video.db.VideoDBManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import stubs.robolectric.Device;
import stubs.robolectric.Screens;

@RunWith(RobolectricTestRunner.class)
public class StudySyncTest {

    @Rule
    public final AppRule appRule = new AppRule();

    private final Device device = new Device(activity -> { });

    @Test
    public void aFreshInstallGetsTheStudyDataTheUserKeptOnTheServerForTheSubject() throws Exception {
        // Kept from another phone of the same user: two favourites, a wrong topic, a note and a
        // video watched to 90 s in this subject, and a favourite in another subject.
        upload("http://mobile.app-server.example/mobileUser/submitMyFavoriteOption.do", "ZHIYEYISHI", "optionInfo", "10101,10102");
        // This favourite belongs to another subject, so "收藏 2" proves that only the two ZHIYEYISHI
        // favourites, 10101 and 10102, are pulled; three would mean the subject was ignored.
        upload("http://mobile.app-server.example/mobileUser/submitMyFavoriteOption.do", "HUSHILOW", "optionInfo", "50101");
        upload("http://mobile.edu-app.example/mobileUser/submitMyWrongTopics.do", "ZHIYEYISHI",
                "wrongs", "[{\"id\":20101,\"sessionId\":1,\"createTime\":1,\"statusQueue\":\"0\",\"deleted\":0}]");
        upload("http://mobile.edu-app.example/mobileUser/submitMyNote.do", "ZHIYEYISHI",
                "notes", "[{\"questionId\":10201,\"content\":\"红细胞寿命120天\",\"time\":1}]");
        upload("http://mobile.edu-app.example/mobileUser/submitVideoPlayInfos.do", "ZHIYEYISHI",
                "infos", "[{\"chapterId\":\"7\",\"videoId\":\"v7\",\"title\":\"细胞\",\"position\":90,\"maxPosition\":90,\"duration\":600}]");

        Activity main = AppStart.loggedIn(device);
        Screens.tap(main.getWindow().getDecorView(), "我的");
        // Each poll taps "我的" again, so that the tab is entered anew and shows the counts as the
        // sync fills them in.
        assertTrue(Screens.texts(main).toString(), Screens.waitFor(30_000, () -> {
            Screens.tap(main.getWindow().getDecorView(), "我的");
            return Screens.texts(main).containsAll(Arrays.asList("错题 1", "收藏 2", "笔记 1"));
        }));
        // The server was given position 90 (seconds), and the local record holds 90_000, the same
        // 90 s in milliseconds.
        assertEquals(90_000, VideoDBManager.getInstance(main).queryVideoPlayInfo("v7").getPosition());
    }

    /**
     * Sends the form fields as name/value pairs: the test user, the other phone's meId, the
     * subject, and the one field named by the caller.
     */
    private static void upload(String url, String productType, String name, String value) throws Exception {
        AccountSteps.post(url, "username", AppStart.USER, "meId", "u-another-phone", "productType", productType, name, value);
    }
}
