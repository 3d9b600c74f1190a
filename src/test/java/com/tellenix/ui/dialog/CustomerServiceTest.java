/*
 * Opens the customer service sheet from the 我的 tab and checks how its numbers depend on location.
 * Coarse location is requested and granted, and the sheet first shows the general number. Once
 * given a place with an area code it adds a local agent's number. Tapping 当地代理 dials that number
 * and closes the sheet.
 */
package com.tellenix.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

import com.amap.api.location.AMapLocation;
import com.sytatia.escode.AppRule;
import com.sytatia.escode.AppStart;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.Arrays;

import stubs.robolectric.Device;
import stubs.robolectric.Screens;

@RunWith(RobolectricTestRunner.class)
public class CustomerServiceTest {

    @Rule
    public final AppRule appRule = new AppRule();

    private final Device device = new Device(activity -> { });

    @Test
    public void theServiceSheetFindsTheNearestAgentAndCallsIt() throws Exception {
        Activity main = AppStart.loggedIn(device);
        Screens.tap(main.getWindow().getDecorView(), "我的");
        Screens.tap(main.getWindow().getDecorView(), "QQ咨询");
        // The requested permissions must be exactly this one, and allowRequestedPermissions grants
        // it.
        assertEquals(Arrays.asList("android.permission.ACCESS_COARSE_LOCATION"), device.allowRequestedPermissions());
        ChatWithServiceDialog sheet = (ChatWithServiceDialog) ((FragmentActivity) main).getSupportFragmentManager()
                .findFragmentByTag(ChatWithServiceDialog.TAG);
        // The device's own fix has no place (nothing geocodes it here): the sheet asks without one.
        assertTrue(Screens.waitFor(10_000, () -> Screens.dialogTexts().contains("400-800-1234")));
        // The place a geocoding location service finds: Tianhe district, Guangzhou.
        AMapLocation place = new AMapLocation("lbs");
        place.setAdCode("440106");
        // The location callback is called directly with a place whose only set field is the area
        // code, so the local number below comes from that code.
        sheet.getLocationSuccess(place);
        assertTrue(Screens.waitFor(10_000, () -> Screens.dialogTexts().contains("020-38765432")));
        // The numbers shown before the place arrived are still listed.
        assertTrue(Screens.dialogTexts().containsAll(Arrays.asList("800100046", "400-800-1234")));

        // Empties the queue of started screens so the next one read is the one started by the tap
        // below.
        while (Shadows.shadowOf(device.app()).getNextStartedActivity() != null) {
            // earlier screens
        }
        Screens.tap(sheet.getView(), "当地代理");
        // The tap starts an intent whose data is a tel: URI for the local number, and afterwards
        // the sheet is no longer added.
        assertEquals("tel:020-38765432", Shadows.shadowOf(device.app()).getNextStartedActivity().getDataString());
        assertTrue(Screens.waitFor(1_000, () -> !sheet.isAdded()));
    }
}
