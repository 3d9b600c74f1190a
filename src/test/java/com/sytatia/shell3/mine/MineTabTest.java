/*
 * Logs in, opens the mine tab and checks the profile header, the counters and three hidden badges.
 * It then taps each menu row in order and compares the screen each tap starts with the expected
 * one, and ends with the update check toast and the contact dialog.
 */
package com.sytatia.shell3.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.sytatia.escode.AppRule;
import com.sytatia.escode.AppStart;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import stubs.robolectric.Device;
import stubs.robolectric.Screens;

@RunWith(RobolectricTestRunner.class)
public class MineTabTest {

    @Rule
    public final AppRule appRule = new AppRule();

    private final Device device = new Device(activity -> { });

    @Test
    public void theMineTabShowsTheUserAndEachRowLeadsToItsScreen() throws Exception {
        Activity main = AppStart.loggedIn(device);
        Screens.tap(main.getWindow().getDecorView(), "我的");
        // The header must show the user's name, the phone with the subject, and three counters at
        // zero.
        assertTrue(Screens.waitFor(5_000, () -> Screens.texts(main).containsAll(Arrays.asList(
                "考生小王", "13800000000 | 临床执业", "错题 0", "收藏 0", "笔记 0"))));
        // not a question-bank VIP, no private service (so coupons and sharing), no newer version
        assertEquals(View.INVISIBLE, main.findViewById(device.id("iv_vip_icon")).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(device.id("iv_has_service")).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(device.id("iv_update_tips")).getVisibility());

        // LinkedHashMap keeps the tap order as written. Each value is the started screen's class
        // name, with the is_collection_set extra appended when present, so the favourites and
        // notes rows share one activity yet differ by true and false.
        Map<String, String> rows = new LinkedHashMap<>();
        rows.put("考生小王", "UserInfoActivity");
        rows.put("我的错题", "TopicWrongSetActivity");
        rows.put("我的收藏", "ShoucangAndBijiActivity true");
        rows.put("我的笔记", "ShoucangAndBijiActivity false");
        rows.put("我的下载", "VideoDownloadActivity");
        rows.put("我的订单", "OrderListActivity");
        rows.put("我的金币", "EsBrowserActivity");
        rows.put("分享给好友", "EsBrowserActivity");
        rows.put("代理加盟", "EsBrowserActivity");
        rows.put("设置", "SettingActivity3");
        for (Map.Entry<String, String> row : rows.entrySet()) {
            // Draining queued intents first means the intent read after the tap belongs to this
            // row, not to login or the previous row.
            while (Shadows.shadowOf(device.app()).getNextStartedActivity() != null) {
                // earlier screens
            }
            Screens.tap(main.getWindow().getDecorView(), row.getKey());
            Intent started = Shadows.shadowOf(device.app()).getNextStartedActivity();
            String screen = started.getComponent().getShortClassName();
            // The text after the last dot is kept; with no dot, lastIndexOf gives -1 and +1 keeps
            // the whole name.
            screen = screen.substring(screen.lastIndexOf('.') + 1)
                    + (started.hasExtra("is_collection_set") ? " " + started.getBooleanExtra("is_collection_set", false) : "");
            // The row text is the failure message, so a mismatch names the row that led to the
            // wrong screen.
            assertEquals(row.getKey(), row.getValue(), screen);
        }

        // The update check must report that no newer version exists, in line with the hidden
        // update badge.
        Screens.tap(main.getWindow().getDecorView(), "检查更新");
        assertTrue(Screens.waitFor(5_000, () -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast())));
        // The contact row must open a dialog that lists its three contact choices within 1 000 ms.
        Screens.tap(main.getWindow().getDecorView(), "QQ咨询");
        assertTrue(Screens.waitFor(1_000, () -> Screens.dialogTexts().containsAll(Arrays.asList("QQ咨询", "当地代理", "电话咨询"))));
    }
}
