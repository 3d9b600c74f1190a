/*
 * Drives a first run of the app under Robolectric, from launch through the permission prompt and
 * the choice of a subject, and then a second launch. The splash screen's permission request is
 * answered by hand. The test pauses the activity, delivers a denial through
 * onRequestPermissionsResult and resumes it, so the explanation dialog can be tapped through.
 * After a subject is tapped, the test checks that its resources are installed, that it is the
 * current product and that its chapters are cached. A relaunch must then stop at the welcome
 * screen, without the product selection screen.
 */
package com.sytatia.escode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.pm.PackageManager;

import androidx.test.platform.app.InstrumentationRegistry;

import com.sytatia.shell3.MainActivity;
import com.tellenix.business.ChapterCacheManager;
import com.tellenix.bean.xml.Chapter;
import com.tellenix.contract.AppComponent;
import com.tellenix.func.products.ProductSelectActivity;
import com.tellenix.func.resource.ResourceChecker;
import com.tellenix.page.welcome.WelcomeActivity;
import com.tellenix.ui.activity.SplashActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.robolectric.Device;
import stubs.robolectric.Screens;

@RunWith(RobolectricTestRunner.class)
public class ColdStartTest {

    @Rule
    public final AppRule appRule = new AppRule();

    private final Device device = new Device(activity -> { });

    @Test
    public void firstStartStacksTheSubjectChoiceWhichInstallsTheSubjectFromTheServer() throws Exception {
        device.launch();
        // The user first denies in the system's dialog, which pauses the splash and resumes it after
        // the answer: the app explains once and asks again only when the user taps 确定.
        Activity splash = device.top();
        Instrumentation system = InstrumentationRegistry.getInstrumentation();
        // The shadow records the permissions and request code the splash asked for. Nothing under
        // Robolectric answers that request, so the test builds the reply itself.
        ShadowActivity.PermissionsRequest request = Shadows.shadowOf(splash).getLastRequestedPermission();
        system.callActivityOnPause(splash);
        // onRequestPermissionsResult pairs permissions and grant results by index, so the array
        // holds one PERMISSION_DENIED for each requested permission.
        int[] denied = new int[request.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        for (String permission : request.requestedPermissions) {
            // Setting the rationale flag to true for each permission makes the denial one the user
            // may still be asked about again, rather than a final refusal.
            Shadows.shadowOf(splash.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        system.callActivityOnResume(splash);
        // The condition is never true, so this just runs the main looper for the full second and
        // lets the dialog raised on resume appear before its texts are read.
        Screens.waitFor(1_000, () -> false);
        List<String> explanation = Screens.dialogTexts();
        assertTrue(explanation.toString(), explanation.contains("确定") && explanation.contains("退出"));
        // assertSame shows the splash made no new permission request before the user answered the
        // explanation.
        assertSame(request, Shadows.shadowOf(splash).getLastRequestedPermission());
        QuestionBank.tapInDialog("确定");
        QuestionBank.tapInDialog("OK");
        // The permissions asked for after 确定 must be the whole of SplashActivity.PERMISSION_LIST,
        // in the same order.
        assertEquals(Arrays.asList(SplashActivity.PERMISSION_LIST), device.allowRequestedPermissions());
        // The three screens are expected in this start order, with the subject choice on top.
        assertEquals(Arrays.asList(MainActivity.class, WelcomeActivity.class, ProductSelectActivity.class),
                device.openStartedActivities(30_000));

        Screens.tap(device.top().getWindow().getDecorView(), "临床执业");
        // Choosing a subject must finish the selection screen. The 60 s limit leaves time for the
        // download and install.
        assertTrue(Screens.waitFor(60_000, device.top()::isFinishing));
        assertTrue(ResourceChecker.isInstalled(device.app(), "ZHIYEYISHI"));
        assertEquals("临床执业", AppComponent.obtain(device.app()).getAppInfoBridge().getProductInfo().getProductName());
        List<String> chapters = new ArrayList<>();
        for (Chapter chapter : ChapterCacheManager.getInstance(device.app()).getChapters()) {
            chapters.add(chapter.getName());
        }
        // The chapter names are copied out so that a failure message prints the whole list.
        assertTrue(chapters.toString(), chapters.contains("章节练习"));

        device.closeFinished();
        device.launch();
        // After the finished screens are closed, a second launch must start only the main and
        // welcome screens.
        assertEquals(Arrays.asList(MainActivity.class, WelcomeActivity.class), device.openStartedActivities(30_000));
    }
}
