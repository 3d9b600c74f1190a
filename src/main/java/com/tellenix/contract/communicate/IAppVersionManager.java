package com.tellenix.contract.communicate;

import android.content.Context;

import rx.Observable;

/**
 * App 版本信息
 */
public interface IAppVersionManager {

    /**
     * Emits the latest version on the server, or null when it can't be had.
     */
    Observable<IAppVersionInfo> observeAppVersion();

    /**
     * 检查更新，有新版本时提示用户
     */
    void checkAppVersion(Context context);

    interface IAppVersionInfo {

        int getVersionCode();

        String getVersionName();

        String getUpdateDesc();
    }
}
