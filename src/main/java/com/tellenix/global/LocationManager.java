/*
 * Requests a single low-power location fix from the AMap location client and reports start,
 * success or failure to a LocationCallback held by one shared instance. startLocation passes the
 * application context to requestLocation. requestLocation stores the callback, signals the start,
 * builds a one-shot client and destroys it after its first result. The callback sits in one field
 * shared by all requests, so a newer request or setLocationListener call replaces the listener
 * that earlier, still-pending clients will report to.
 */
package com.tellenix.global;

import android.content.Context;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

public class LocationManager{

    private static final String TAG = "LocationManager";

    private static final LocationManager INSTANCE = new LocationManager();

    public static LocationManager getInstance() {
        return INSTANCE;
    }

    /**
     * The callback every in-flight client reads at result time; a null value means results are
     * only logged.
     */
    private LocationCallback listener;

    private LocationManager(){

    }

    /**
     * 发起定位请求
     */
    public void startLocation(Context context, LocationCallback listener) {
        // The client receives the application context rather than the caller's, so a short-lived
        // context passed in is not kept by the client.
        requestLocation(context.getApplicationContext(), listener);
    }

    private void requestLocation(final Context context, LocationCallback listener) {
        final AMapLocationClient client = new AMapLocationClient(context);
        // 创建定位参数类
        AMapLocationClientOption option = new AMapLocationClientOption();
        // 设置定位模式为低功耗。
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        // One-shot mode means the client delivers one result, and the listener below then destroys
        // the client.
        option.setOnceLocation(true);
        // 设置定位监听, before the start is told to it
        setLocationListener(listener);
        if (this.listener != null) {
            this.listener.getLocationStart();
        }
        // 设置定位回调
        client.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation loc) {
                // A null location reaches no callback method, but the client is still destroyed
                // below.
                if (null != loc) {
                    // An error code of 0 counts as success; any other code goes to
                    // getLocationFailed with that code and is logged with its error info.
                    if(loc.getErrorCode() == 0){
                        loc.getAddress();
                        loc.getCountry();
                        loc.getProvince();
                        loc.getCity();
                        loc.getDistrict();
                        loc.getStreet();
                        loc.getCityCode();
                        loc.getAdCode();
                        Log.i(TAG, loc.toStr());
                        if (LocationManager.this.listener != null) {
                            LocationManager.this.listener.getLocationSuccess(loc);
                        }
                    }else{
                        if (LocationManager.this.listener != null) {
                            LocationManager.this.listener.getLocationFailed(loc.getErrorCode());
                        }
                        //定位失败
                        Log.e(TAG, "location Error, ErrCode:"
                                + loc.getErrorCode() + ", errInfo:"
                                + loc.getErrorInfo());
                    }
                }
                // Runs after every result, null or not, so each request's client is released after
                // its single callback.
                client.onDestroy();
            }
        });
        //设置定位参数
        client.setLocationOption(option);
        // Called only after the option and listener are set, so the first result already uses
        // battery-saving, one-shot mode.
        client.startLocation();
    }

    public void setLocationListener(LocationCallback listener) {
        this.listener = listener;
    }


    /**
     * 定位回调监听。
     *
     */
    public interface LocationCallback {
        /**
         * 定位成功。
         *
         * @param location 定位成功的结果。
         */
        void getLocationSuccess(AMapLocation location);

        /**
         * 定位失败。
         *
         * @param errorCode 错误码。
         */
        void getLocationFailed(int errorCode);
        
        /**
         * 开始定位
         */
        void getLocationStart();
    }
}
