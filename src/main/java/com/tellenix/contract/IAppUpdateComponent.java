/*
 * ARouter provider contract for app updates: a manual check, a check at launch that returns its
 * Subscription, a check exposed as an Observable of version info, and a second update service that
 * initBugly sets up.
 */
package com.tellenix.contract;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.tellenix.contract.communicate.IAppVersionManager;

import rx.Observable;
import rx.Subscription;

/**
 * 升级相关的组件
 */
public interface IAppUpdateComponent extends IProvider {

    /**
     * 手动检查更新
     */
    void checkVersion(Context context);

    /**
     * 启动时检查更新
     */
    Subscription onLaunchCkeckVersion(AppCompatActivity activity, String productType);

    /**
     * Hands the check result back as an Observable of IAppVersionInfo instead of acting on it.
     */
    Observable<IAppVersionManager.IAppVersionInfo> onCheckVersion(Context context);

    void initBugly(Context context, boolean isDebugEnable, String appChannel, Class<?> activity);

    void buglyCheckVersion(Context context);

    void autobuglyCheckVersion(Context context);

    boolean hasNewVersion();
}
