/*
 * Turns device and system events (network type, window focus, audio focus, charger, earphones,
 * screen lock) into messages on the Handler given to the constructor. Each callback calls the
 * inherited sendMessage with its own fixed code in the 10000 range and no MessageCallback, so the
 * receiver can tell events apart only by that code.
 */
package com.oblelio.cvplayer.action_generator;

import android.os.Handler;

import com.oblelio.cvplayer.interfaces.IDeviceActionGenerator;

public class DeviceActionGenerator extends BaseActionGenerator implements IDeviceActionGenerator {


    /**
     * The handler passed here is the receiver of every device event code below.
     */
    public DeviceActionGenerator(Handler handler) {
        super(handler);
    }

    @Override
    public void onNetUnable() {
        sendMessage(10000, null);
    }

    @Override
    public void onWifiEnable() {
        sendMessage(10001, null);
    }

    @Override
    public void onMobileEnable() {
        sendMessage(10002, null);
    }

    @Override
    public void onWindowFocusGain() {
        sendMessage(10003, null);
    }

    @Override
    public void onWindowFocusLoss() {
        sendMessage(10004, null);
    }

    @Override
    public void onAuditionFocus() {
        sendMessage(10005, null);
    }

    @Override
    public void onAuditionLossTemporary() {
        sendMessage(10006, null);
    }

    @Override
    public void onBatteryChargeConnect() {
        sendMessage(10008, null);
    }

    @Override
    public void onBatterChargeLoss() {
        sendMessage(10009, null);
    }

    @Override
    public void onEarphonesConnect() {
        sendMessage(10010, null);
    }

    @Override
    public void onEarphonesDisconnected() {
        sendMessage(10011, null);
    }

    @Override
    public void onScreenLock() {
        sendMessage(10012, null);
    }

    @Override
    public void onScreenUnlock() {
        sendMessage(10013, null);
    }
}
