/*
 * Sets a single product, ZHULIYISHI, and its category, YISHI, in the application meta-data held by
 * the package manager's shadow, then opens the main screen. Tapping the title must show the
 * select_product dialog with the subjects of that category followed by 更多考试科目. Choosing 临床执业 must
 * install ZHIYEYISHI, close the dialog, make it the current product and put its name on the main
 * screen.
 */
package com.sytatia.escode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import com.tellenix.contract.AppComponent;
import com.tellenix.func.resource.ResourceChecker;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.Arrays;

import stubs.robolectric.Device;
import stubs.robolectric.Screens;

@RunWith(RobolectricTestRunner.class)
public class QuickSwitchTest {

    @Rule
    public final AppRule appRule = new AppRule();

    private final Device device = new Device(activity -> { });

    @Test
    public void aSingleSubjectBuildSwitchesInsideItsCategoryFromTheTitle() throws Exception {
        // The shadow hands out its own mutable package info, so the meta-data bundle is changed in
        // place before the main screen is opened.
        Bundle build = Shadows.shadowOf(device.app().getPackageManager())
                .getInternalMutablePackageInfo(device.app().getPackageName()).applicationInfo.metaData;
        build.putString("APK_PRODUCT_TYPE", "ZHULIYISHI");
        build.putString("APK_CATEGORY_TYPE", "YISHI");
        FragmentActivity main = (FragmentActivity) device.open(
                new Intent("ixbebex.page.main").setPackage(device.app().getPackageName()));

        Screens.tap(main.getWindow().getDecorView(), "医考题库");
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("select_product");
        // The list loads asynchronously. The test waits for 更多考试科目 to show before it reads the
        // list.
        assertTrue(Screens.waitFor(5_000, () -> Screens.find(dialog.getView(), "更多考试科目") != null));
        // These are the five subjects of the category in order, with the entry for other subjects
        // last.
        assertEquals(Arrays.asList("临床执业", "临床助理", "乡村全科助理", "口腔执业", "口腔助理", "更多考试科目"), Screens.texts(dialog.getView()));

        Screens.tap(dialog.getView(), "临床执业");
        // The switch is done when the dialog fragment is removed from its activity. The 60 s limit
        // covers the install.
        assertTrue(Screens.waitFor(60_000, () -> !dialog.isAdded()));
        assertTrue(ResourceChecker.isInstalled(device.app(), "ZHIYEYISHI"));
        assertEquals("ZHIYEYISHI", AppComponent.obtain(device.app()).getAppInfoBridge().getProductInfo().getProductType());
        assertTrue(Screens.waitFor(2_000, () -> Screens.find(main.getWindow().getDecorView(), "临床执业") != null));
    }
}
