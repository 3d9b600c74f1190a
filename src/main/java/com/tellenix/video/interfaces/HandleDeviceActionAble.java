/*
 * Four callbacks, one per event, each without arguments or result.
 */
package com.tellenix.video.interfaces;

/**
 * 处理影响下载的设备和应用事件
 */
public interface HandleDeviceActionAble {

    void handleWifiLost();

    void handleWifiResume();

    void handleAppExit();

    void handleAppCrash();
}
