package stubs.robolectric;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the AMap location client under Robolectric: its network location needs AMap's
 * location service, which can't be had, and on this host the client never answers. The device's
 * own fix stands in: a start answers the listener, on the main thread, with the last fix of the
 * device's network provider as an AMapLocation (no address: nothing is geocoded), or with an error
 * when the app may not locate or the device has no fix. Declared in robolectric.properties, whose
 * instrumentedPackages lets Robolectric shadow it.
 */
@Implements(className = "com.amap.api.location.AMapLocationClient")
public class ShadowAMapLocationClient {

    private Context context;
    private AMapLocationListener listener;

    @Implementation
    protected void __constructor__(Context context) {
        this.context = context;
    }

    @Implementation
    protected void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    @Implementation
    protected void setLocationOption(AMapLocationClientOption option) {
    }

    @Implementation
    protected void startLocation() {
        AMapLocation answer;
        if (context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            answer = new AMapLocation(LocationManager.NETWORK_PROVIDER);
            answer.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION);
        } else {
            Location fix = ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
                    .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            answer = fix != null ? new AMapLocation(fix) : new AMapLocation(LocationManager.NETWORK_PROVIDER);
            if (fix == null) {
                answer.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION);
            }
        }
        AMapLocationListener target = listener;
        new Handler(Looper.getMainLooper()).post(() -> target.onLocationChanged(answer));
    }

    @Implementation
    protected void onDestroy() {
    }
}
