package com.tellenix.func.sharesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.sytatia.escode.AppRule;
import com.sytatia.escode.AppStart;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.friends.Wechat;
import stubs.robolectric.Device;
import stubs.robolectric.Screens;

@RunWith(RobolectricTestRunner.class)
public class ShareAppTest {

    @Rule
    public final AppRule appRule = new AppRule();

    private final Device device = new Device(activity -> { });

    @Test
    public void thePickedPlatformSharesTheServersContentWithTheSharersLink() throws Exception {
        Activity main = AppStart.loggedIn(device);
        Screens.tap(main.getWindow().getDecorView(), "我的");
        Screens.tap(main.getWindow().getDecorView(), "设置");
        device.openStartedActivities(10_000);
        Activity settings = device.top();
        List<String> outcomes = new ArrayList<>();
        ShareManager.getInstance(settings).addListener("shareApk", new ShareManager.ShareListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
                outcomes.add(platform.getClass().getSimpleName() + " " + result.get("title") + " " + result.get("url"));
            }

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                outcomes.add("error " + throwable);
            }

            @Override
            public void onCancel(Platform platform, int action) {
                outcomes.add("cancel");
            }
        });

        settings.findViewById(device.id("rl_share_app")).performClick();
        Screens.waitFor(1_000, () -> !Screens.dialogTexts().isEmpty());
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("[微信, 朋友圈, QQ, QQ空间]", Screens.dialogTexts().toString());
        Screens.tap(sheet.getWindow().getDecorView(), "微信");
        assertFalse(sheet.isShowing());
        assertTrue(Screens.waitFor(10_000, () -> !outcomes.isEmpty()));
        assertEquals(1, outcomes.size());
        assertTrue(outcomes.get(0), outcomes.get(0).startsWith(Wechat.class.getSimpleName()
                + " 医考题库：临床执业医师 http://www.edu-app.example/webq/share/ZHIYEYISHI.html?ShareUserName="));
    }
}
