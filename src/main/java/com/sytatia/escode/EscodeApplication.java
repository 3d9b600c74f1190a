/*
 * On start the application initialises ARouter, builds the Dagger AppComponent and attaches the
 * old application object. It then sets up push, external launch handling, update reporting and the
 * WebView provider, some of them from manifest meta-data. The component is kept in a field and
 * returned from getSystemService when asked for by AppComponent's class name.
 */
package com.sytatia.escode;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.sytatia.shell3.MainActivity;
import com.tellenix.app_foundation.launch.ExternalLaunchManager;
import com.tellenix.contract.AppComponent;
import com.tellenix.contract.AppModule;
import com.tellenix.contract.DaggerAppComponent;
import com.tellenix.contract.IAppStaticConfig;
import com.tellenix.ixbebex.push.Message;
import com.tellenix.ixbebex.push.UmengPushComponent;

/**
 * The app: builds the component graph, which the pages fetch with
 * {@link AppComponent#obtain(Context)}, and starts the services the pages rely on.
 */
public class EscodeApplication extends Application {

    private AppComponent appComponent;

    @Override
    public void onCreate() {
        super.onCreate();
        // Every binding of the component is an ARouter service, so the routes come first.
        ARouter.init(this);
        appComponent = DaggerAppComponent.builder().appModule(new AppModule(this)).build();
        // The static config is read once and supplies the debug flag and the channel used below.
        IAppStaticConfig config = appComponent.getAppStaticConfig();

        appComponent.getOldApplication().attach(this);
        // metaData() never returns null, so missing keys give null strings and false booleans
        // instead of a NullPointerException.
        Bundle metaData = metaData();
        UmengPushComponent.init(this, config.isDebug(), new UmengPushComponent.PushConfig(
                metaData.getString("UMENG_PUSH_KEY"),
                metaData.getString("UMENG_PUSH_SECRET"),
                metaData.getString("MI_PUSH_KEY"),
                metaData.getString("MI_PUSH_SECRET"),
                null,
                null,
                metaData.getBoolean("MI_PUSH_ENABLE"),
                metaData.getBoolean("HUAWEI_PUSH_ENABLE")), new UmengPushComponent.PushClickListener() {
            @Override
            protected void onPushClick(Context context, Message message) {
                // A tapped notification opens the app from outside; the main activity opens the link.
                ExternalLaunchManager.openExternal(context, TextUtils.isEmpty(message.url) ? null : message.url);
            }
        });
        ExternalLaunchManager.init(this, MainActivity.class, new ExternalLaunchManager.LaunchHandler() {
            @Override
            public boolean handleLaunch(Activity topActivity, String triggerAction) {
                // The launch counts as handled only if the uri handler reports that it started
                // something for this action from the top activity.
                return appComponent.getESUriHandler().start(topActivity, triggerAction);
            }
        });
        appComponent.getAppUpdateComponent().initBugly(this, config.isDebug(), config.getApkChannel(), MainActivity.class);
        appComponent.getWebViewProvider().init(this);
    }

    private Bundle metaData() {
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? new Bundle() : info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return new Bundle();
        }
    }

    @Override
    public Object getSystemService(String name) {
        // Only this exact name returns the component; before onCreate has run, appComponent is
        // still null and null is returned. Every other name goes to the normal system services.
        if (AppComponent.class.getName().equals(name)) {
            return appComponent;
        }
        return super.getSystemService(name);
    }
}
