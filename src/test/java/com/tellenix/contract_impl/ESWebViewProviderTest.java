/*
 * Opens the in-app browser from the Mine tab's share row and drives the two JavaScript interfaces
 * that ESWebViewProvider puts on its web view, then a file download. The share details the page
 * reports feed the toolbar's share button. The ESJsInterface bridge shares with its own texts and
 * launches another app by package. Loading a file URL asks for confirmation first and then hands
 * the URL to the system as a VIEW intent. Results are read from a ShareManager listener and from
 * Robolectric's queue of started intents.
 */
package com.tellenix.contract_impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.support.v7.app.AlertDialog;

import com.sytatia.escode.AppRule;
import com.sytatia.escode.AppStart;
import com.sytatia.escode.R;
import com.tencent.smtt.sdk.CookieManager;
import com.tellenix.func.sharesdk.ShareManager;
import com.tellenix.func.sharesdk.SharesHeard;
import com.tellenix.ui.activity.EsBrowserActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubs.robolectric.Device;
import stubs.robolectric.Screens;
import stubs.robolectric.ShadowLoadingWebView;

@RunWith(RobolectricTestRunner.class)
public class ESWebViewProviderTest {

    @Rule
    public final AppRule appRule = new AppRule();

    private final Device device = new Device(activity -> { });

    @Test
    public void thePageGetsTheLoginCookieAndItsScriptsShareAndOpenWechatAndItsFilesDownload() throws Exception {
        Activity main = AppStart.loggedIn(device);
        // Logging in has already put a JSESSIONID cookie for the site's domain into the web view's
        // CookieManager, before any page opens.
        assertTrue(CookieManager.getInstance().getCookie(".brightline.example").startsWith("JSESSIONID="));
        Screens.tap(main.getWindow().getDecorView(), "我的");
        Screens.tap(main.getWindow().getDecorView(), "分享给好友");
        device.openStartedActivities(10_000);
        EsBrowserActivity browser = (EsBrowserActivity) device.top();
        ShadowLoadingWebView page = Shadow.extract(browser.getWebView().getView());
        // Waits up to ten seconds until the provider has run the share-info script on the page,
        // and only then are the interfaces called.
        assertTrue(Screens.waitFor(10_000, () -> page.getScripts().contains(ESWebViewProvider.GetEsWebPageInfoInterface.JS)));

        // What the page's scripts call: the share-info script with the page's description and
        // picture, then the page's buttons.
        ((ESWebViewProvider.GetEsWebPageInfoInterface) page.getJavascriptInterface("GetEsWebPageInfoInterface"))
                .onReceiveShareInfo("邀请好友一起用医考题库刷题", "http://www.edu-app.example/m/share/invite.png");
        // The listener is registered under the page's path, and pick then returns the text shared
        // for a given platform label.
        SharesHeard heard = new SharesHeard();
        ShareManager.getInstance(browser).addListener("/m/share/info_index.htm", heard);
        Screens.tap(browser.findViewById(R.id.toolbar), "分享");
        // The toolbar share ends with the description and picture the page reported through
        // onReceiveShareInfo.
        assertTrue(heard.pick("朋友圈").endsWith(" 邀请好友一起用医考题库刷题 http://www.edu-app.example/m/share/invite.png"));

        ESWebViewProvider.ESJsInterface bridge = (ESWebViewProvider.ESJsInterface) page.getJavascriptInterface("ESJsInterface");
        bridge.share("邀请好友", "医考题库，随时随地刷题备考", "http://www.edu-app.example/m/share/info_index.htm",
                "http://www.edu-app.example/m/share/thumb.png", "Wechat");
        String shared = heard.pick("微信");
        // A query string is added after the page URL, while the title, description and thumbnail
        // pass through unchanged; the leading word is the platform name given to share.
        assertTrue(shared, shared.startsWith("Wechat 邀请好友 http://www.edu-app.example/m/share/info_index.htm?"));
        assertTrue(shared, shared.endsWith(" 医考题库，随时随地刷题备考 http://www.edu-app.example/m/share/thumb.png"));

        // A launcher activity is registered for the package so that startWechat can resolve a
        // launch intent and the started intent names that package.
        ResolveInfo wechat = new ResolveInfo();
        wechat.activityInfo = new ActivityInfo();
        wechat.activityInfo.packageName = "com.tencent.mm";
        wechat.activityInfo.name = "com.tencent.mm.Launcher";
        Shadows.shadowOf(device.app().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.tencent.mm"), wechat);
        bridge.startWechat();
        assertEquals("com.tencent.mm", Shadows.shadowOf(device.app()).getNextStartedActivity().getComponent().getPackageName());

        // A link of the page to a file: the download is offered, then handed to the system.
        String apk = "http://download.edu-app.example/apk/app-1.0.apk";
        // Loading a URL that points at a file brings up a confirmation dialog instead of
        // navigating to it.
        browser.getWebView().loadUrl(apk);
        assertTrue(Screens.waitFor(10_000, () -> Screens.dialogTexts().contains("确定下载?")));
        // The second dialog text begins with the file name taken from the URL's last path segment.
        assertTrue(Screens.dialogTexts().toString(), Screens.dialogTexts().get(1).startsWith("app-1.0.apk"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the click's work run, so the VIEW intent is queued before it
        // is read.
        ShadowLooper.idleMainLooper();
        Intent download = Shadows.shadowOf(device.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(apk, download.getDataString());
    }
}
