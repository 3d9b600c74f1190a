/*
 * Sets up Umeng analytics from the app's static config: the key and the channel, for a phone
 * device, with no push secret.
 */
package com.tellenix.func.sdk;

import android.content.Context;

import com.tellenix.contract.AppComponent;
import com.tellenix.contract.IAppStaticConfig;
import com.umeng.commonsdk.UMConfigure;

/**
 * 统计 SDK 的初始化：友盟统计用安装包的 key 和渠道。
 */
public class AppSdkInitializer {

    private AppSdkInitializer() {
    }

    public static void init(Context context, boolean isDebug) {
        Context appContext = context.getApplicationContext();
        IAppStaticConfig config = AppComponent.obtain(appContext).getAppStaticConfig();
        // Logging is set before init so init's own output follows isDebug.
        UMConfigure.setLogEnabled(isDebug);
        UMConfigure.init(appContext, config.getUmengAnalysisApkKey(), config.getApkChannel(), UMConfigure.DEVICE_TYPE_PHONE, null);
    }
}
