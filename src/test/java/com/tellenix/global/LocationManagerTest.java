/*
 * Checks the order of LocationManager's callbacks across a denied and then a granted coarse
 * location permission. A network fix is set as the shadow system service's last known location.
 * The first startLocation, with permission denied, must report a start and then a failure with the
 * permission error code. The second, after the grant, must report a start and then the set
 * coordinates. One callback appends to one list, so the final string records both runs in order.
 */
package com.tellenix.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Context;
import android.location.Location;

import com.amap.api.location.AMapLocation;
import com.sytatia.escode.AppRule;
import com.sytatia.escode.AppStart;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

import stubs.robolectric.Device;
import stubs.robolectric.Screens;

@RunWith(RobolectricTestRunner.class)
public class LocationManagerTest {

    @Rule
    public final AppRule appRule = new AppRule();

    private final Device device = new Device(activity -> { });

    @Test
    public void aLocationStartsThenFailsWithoutPermissionAndGivesTheDevicesFixWithIt() throws Exception {
        AppStart.asGuest(device, "临床执业");
        // The fix is set as the last known network location, which the granted run must report
        // back.
        Location fix = new Location(android.location.LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(39.9042);
        fix.setLongitude(116.4074);
        Shadows.shadowOf((android.location.LocationManager) device.app().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(android.location.LocationManager.NETWORK_PROVIDER, fix);
        List<String> heard = new ArrayList<>();
        // Each callback method adds one entry: "start", "failed <code>", or "latitude,longitude".
        LocationManager.LocationCallback callback = new LocationManager.LocationCallback() {
            @Override
            public void getLocationSuccess(AMapLocation location) {
                heard.add(location.getLatitude() + "," + location.getLongitude());
            }

            @Override
            public void getLocationFailed(int errorCode) {
                heard.add("failed " + errorCode);
            }

            @Override
            public void getLocationStart() {
                heard.add("start");
            }
        };

        // Denying the permission is what makes the first run fail.
        Shadows.shadowOf(device.app()).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager.getInstance().startLocation(device.app(), callback);
        // Two entries means the first run is done: a start and then the failure.
        assertTrue(Screens.waitFor(5_000, () -> heard.size() == 2));
        Shadows.shadowOf(device.app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager.getInstance().startLocation(device.app(), callback);
        // Four entries means the second run added its start and the fix.
        assertTrue(Screens.waitFor(5_000, () -> heard.size() == 4));
        // Double.toString prints 39.9042 and 116.4074 with these same digits, so the string can be
        // compared exactly.
        assertEquals("[start, failed " + AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION + ", start, 39.9042,116.4074]",
                heard.toString());
    }
}
