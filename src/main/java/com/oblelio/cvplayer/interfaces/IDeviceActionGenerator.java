/*
 * Device and system events, such as network type, window focus, audio focus, charging, earphones
 * and screen lock, that feed actions into the player.
 */
package com.oblelio.cvplayer.interfaces;

/**
 * Device and system events sent to the player.
 */
public interface IDeviceActionGenerator {

    void onNetUnable();

    void onWifiEnable();

    void onMobileEnable();

    void onWindowFocusGain();

    void onWindowFocusLoss();

    void onAuditionFocus();

    void onAuditionLossTemporary();

    void onBatteryChargeConnect();

    void onBatterChargeLoss();

    void onEarphonesConnect();

    void onEarphonesDisconnected();

    void onScreenLock();

    void onScreenUnlock();
}
