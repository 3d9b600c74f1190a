/*
 * Routed update component that offers two separate update paths. One is the server version list,
 * reached through AppVersionManager and LaunchUpdateChecker. The other is the Bugly Beta upgrade
 * library, which initBugly configures and the two bugly check methods trigger. checkVersion starts
 * a check on the given context, onLaunchCkeckVersion starts a launch check and returns its
 * subscription, and onCheckVersion returns an observable of the newest version info.
 */
package com.ixbebex.update;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.BuglyStrategy;
import com.tencent.bugly.beta.Beta;
import com.tellenix.contract.IAppUpdateComponent;
import com.tellenix.contract.communicate.IAppVersionManager;

import rx.Observable;
import rx.Subscription;

/**
 * 升级相关的组件
 */
@Route(path = "/update/app_update_component", name = "升级组件")
public class AppUpdateComponentImpl implements IAppUpdateComponent {

    private static final String BUGLY_APP_ID = "YOUR_BUGLY_APP_ID";

    @Override
    public void checkVersion(Context context) {
        AppVersionManager.getInstance(context).checkAppVersion(context);
    }

    @Override
    public void init(Context context) {

    }

    @Override
    public Subscription onLaunchCkeckVersion(AppCompatActivity activity, String productType) {
        return new LaunchUpdateChecker(activity).subscribeVersions(productType);
    }

    @Override
    public Observable<IAppVersionManager.IAppVersionInfo> onCheckVersion(Context context) {
        return AppVersionManager.getInstance(context).observeAppVersion();
    }

    @Override
    public void initBugly(Context context, boolean isDebugEnable, String appChannel, Class<?> activity) {
        // 设置是否自动初始化
        Beta.autoInit = true;
        // 设置是否自动检查升级为false
        Beta.autoCheckUpgrade = false;
        // 设置是否显示通知栏
        Beta.enableNotification = true;

        //热更新功能
        Beta.enableHotfix = false;

        //APK的信息页。关闭
        Beta.canShowApkInfo = false;

        // The unchecked cast requires the argument to be an Activity subclass. That class is added
        // to the screens where Beta may show its upgrade dialog.
        Beta.canShowUpgradeActs.add((Class<? extends android.app.Activity>) activity);

        BuglyStrategy strategy = new BuglyStrategy();
        strategy.setAppChannel(appChannel);
        Bugly.init(context, BUGLY_APP_ID, isDebugEnable, strategy);
    }

    @Override
    public void buglyCheckVersion(Context context) {
        Beta.checkUpgrade();
    }

    @Override
    public void autobuglyCheckVersion(Context context) {
        // Passes false for both of Beta's flags (manual and silent), unlike the no-argument call
        // in buglyCheckVersion.
        Beta.checkUpgrade(false, false);
    }

    @Override
    public boolean hasNewVersion() {
        return Beta.getUpgradeInfo() != null;
    }

}
