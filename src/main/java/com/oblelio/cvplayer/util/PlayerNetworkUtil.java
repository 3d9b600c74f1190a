/*
 * Static helpers that ask ConnectivityManager whether any network is active and whether Wi-Fi or
 * mobile data is connected or connecting. getNetworkState turns this into one of the three
 * NETWORN_ constants and prefers Wi-Fi. Each call fetches the service from the given context, and
 * nothing is cached between calls.
 */
package com.oblelio.cvplayer.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;

public class PlayerNetworkUtil {

    public static final int NETWORN_NONE = 0;
    public static final int NETWORN_WIFI = 1;
    public static final int NETWORN_MOBILE = 2;
    private static String LOG_TAG = "NetWorkHelper";
    public static Uri uri = Uri.parse("content://telephony/carriers");

    /**
     * 判断网络连接是否已开
     */
    public static boolean isNetworkAvailable(Context context) {

        boolean bisConnFlag = false;

        // If the system service is missing, the method logs and returns false.
        ConnectivityManager conManager = (ConnectivityManager) context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        if (conManager == null) {
            PlayerLog.e(LOG_TAG, "couldn't get connectivity manager");
            Log.d(LOG_TAG, "network is not available");
        } else {
            NetworkInfo network = conManager.getActiveNetworkInfo();
            // This needs an active network that reports itself available, which is not the same
            // test as being connected.
            bisConnFlag = network != null && network.isAvailable();
        }
        return bisConnFlag;
    }

    public static boolean isMobileDataEnable(Context con) {
        boolean isMobileDataEnable = false;

        ConnectivityManager cm = (ConnectivityManager) con.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getNetworkInfo returns null on devices with no mobile network type, and that case counts
        // as disabled.
        NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (info == null) {
            isMobileDataEnable = false;
        } else {
            // A link that is still connecting already counts as enabled.
            isMobileDataEnable = info.isConnectedOrConnecting();
        }

        return isMobileDataEnable;
    }

    public static boolean isWifiDataEnable(Context con) {
        boolean isWifiDataEnable = false;

        ConnectivityManager cm = (ConnectivityManager) con.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        isWifiDataEnable = info != null && info.isConnectedOrConnecting();

        return isWifiDataEnable;
    }

    /**
     * 获得网络状态
     */
    public static int getNetworkState(Context context) {
        int netType = NETWORN_NONE;
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wi-Fi is checked first, so when both Wi-Fi and mobile are up the result is NETWORN_WIFI.
        NetworkInfo.State wifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
        if (wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING) {
            netType = NETWORN_WIFI;
        } else {
            NetworkInfo mobileInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            // Missing mobile info becomes a null state, which fails both comparisons and leaves
            // NETWORN_NONE.
            NetworkInfo.State mobile = mobileInfo == null ? null : mobileInfo.getState();

            if (mobile == NetworkInfo.State.CONNECTED || mobile == NetworkInfo.State.CONNECTING) {
                netType = NETWORN_MOBILE;
            }
        }
        return netType;
    }
}
