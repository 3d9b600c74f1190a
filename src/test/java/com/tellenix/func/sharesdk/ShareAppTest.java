package com.tellenix.func.sharesdk;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.sytatia.escode.AccountSteps;
import com.sytatia.escode.AppRule;

import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.robolectric.Device;
import stubs.robolectric.Screens;

/** Job 39, from the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class ShareAppTest {

    @Rule
    public final AppRule appRule = new AppRule();

    private final Device device = new Device(activity -> { });

    @Test
    public void theShareSheetOffersThePlatformsAndReportsThatTheShareContentIsNotThere() throws Exception {
        Activity settings = AccountSteps.openSettings(device);
        Screens.tap(settings.getWindow().getDecorView(), "分享软件");
        assertTrue(Screens.dialogTexts().containsAll(Arrays.asList("微信", "朋友圈", "QQ", "QQ空间")));
        Screens.tap(AccountSteps.dialog(), "微信");
        assertTrue(Screens.waitFor(30_000, () -> "获取分享数据内容失败,请重试".equals(ShadowToast.getTextOfLatestToast())));
    }
}
