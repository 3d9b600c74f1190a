/*
 * Top bar that shows the network type and battery state. The constructors inflate the child views.
 * Attaching to a window registers broadcast receivers for connectivity and battery changes, which
 * redraw the icons through setNetStatusChange and setPowerChange, and detaching unregisters them.
 * onSizeChanged refreshes both from current connectivity and from the battery intent kept at
 * registration, and mAttached keeps the receivers from being registered twice.
 */
package com.oblelio.cvplayer.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.oblelio.cvplayer.R;

/**
 * 显示网络状态和电量的顶部布局
 */
public class CVVideoTopLayout extends RelativeLayout {

    private ImageView mNetworkState;
    private ProgressBar mPowerProgressState;
    private ImageView mChargingFlag;
    private LayoutInflater mInflater;
    private VideoNetStatusReceive mVideoNetStatusReceive;
    private VideoPowerStatusReceive mVideoPowerStatusReceive;
    /**
     * Sticky battery intent returned by registerReceiver with the last battery state; null until
     * the view is first attached.
     */
    private Intent mRegisterPowerStatusIntent;

    public CVVideoTopLayout(Context context) {
        super(context);
        mInflater = LayoutInflater.from(context);
        init();
    }

    public CVVideoTopLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mInflater = LayoutInflater.from(context);
        init();
    }

    public CVVideoTopLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mInflater = LayoutInflater.from(context);
        init();
    }

    /**
     * True between attach and detach, so repeated attach calls do not register the receivers
     * again.
     */
    private boolean mAttached;

    private void init() {
        // Inflates with attachToRoot true, so the returned view is this layout and the lookups
        // search its new children.
        View rootView = mInflater.inflate(R.layout.cv_view_full_screen_palyer_view_top_clock_and_net, CVVideoTopLayout.this, true);
        mNetworkState = (ImageView) rootView.findViewById(R.id.iv_status_wifi);
        mPowerProgressState = (ProgressBar) rootView.findViewById(R.id.progress_status_power);
        mChargingFlag = (ImageView) rootView.findViewById(R.id.iv_charing_flag);
    }

    @Override
    public boolean isInEditMode() {
        return true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!mAttached) {
            mAttached = true;
            // 监听网络变化
            if (mVideoNetStatusReceive == null) {
                mVideoNetStatusReceive = new VideoNetStatusReceive();
            }
            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);

            getContext().registerReceiver(mVideoNetStatusReceive, filter);
            // 监听电池变化
            if (mVideoPowerStatusReceive == null) {
                mVideoPowerStatusReceive = new VideoPowerStatusReceive();
            }

            IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            // For ACTION_BATTERY_CHANGED, registerReceiver returns the current sticky intent; it
            // is kept so onSizeChanged can draw the level without waiting for a broadcast.
            mRegisterPowerStatusIntent = getContext().registerReceiver(mVideoPowerStatusReceive, batteryFilter);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // If the size changes before attach, the battery intent is still null and the bar shows
        // level 0, not charging.
        setNetStatusChange(getContext());
        setPowerChange(mRegisterPowerStatusIntent);


    }

    private class VideoNetStatusReceive extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            setNetStatusChange(context);
        }
    }

    private void setNetStatusChange(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetworkInfo = null;
        NetworkInfo mobileNetworkInfo = null;
        if (connectivityManager != null) {
            wifiNetworkInfo = connectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            mobileNetworkInfo = connectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        }
        // Mobile is checked first, so with both mobile and Wi-Fi connected the mobile icon shows.
        // With neither connected, or no ConnectivityManager, the icon is hidden.
        if (mobileNetworkInfo != null && mobileNetworkInfo.isConnected()) {

            mNetworkState.setVisibility(View.VISIBLE);
            mNetworkState.setImageResource(R.drawable.cv_ic_mobile_status);
        } else {
            if (wifiNetworkInfo != null && wifiNetworkInfo.isConnected()) {
                mNetworkState.setVisibility(View.VISIBLE);
                mNetworkState.setImageResource(R.drawable.cv_ic_wifi_status);
            } else {
                mNetworkState.setVisibility(View.GONE);
            }
        }

    }

    private class VideoPowerStatusReceive extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            setPowerChange(intent);
        }
    }

    private void setPowerChange(Intent intent) {
        // 获取当前电量
        int batteryStatus;
        int level = 0;
        boolean isCharging = false;
        if (intent != null) {
            // Missing extras come back as -1, and the level is passed on unscaled, without
            // dividing by EXTRA_SCALE.
            batteryStatus = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            // Both charging and full count as charging here.
            isCharging = batteryStatus == BatteryManager.BATTERY_STATUS_CHARGING
                    || batteryStatus == BatteryManager.BATTERY_STATUS_FULL;
        }
        setPowerState(level, isCharging);
    }

    private void setPowerState(int level, boolean isCharging) {
        // While charging, the bar is emptied and only the flag shows; otherwise the level drives
        // the bar and the flag is hidden.
        if (isCharging) {
            mChargingFlag.setVisibility(View.VISIBLE);
            mPowerProgressState.setProgress(0);
        } else {
            mChargingFlag.setVisibility(View.GONE);
            mPowerProgressState.setProgress(level);

        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mAttached) {
            // Unregistering a receiver that is not registered throws IllegalArgumentException,
            // which is swallowed here. mAttached is reset either way so the next attach registers
            // again.
            try {
                getContext().unregisterReceiver(mVideoNetStatusReceive);
                getContext().unregisterReceiver(mVideoPowerStatusReceive);
            } catch (IllegalArgumentException e) {// 未注册广播不会成功

            }
            mAttached = false;
        }

    }
}
