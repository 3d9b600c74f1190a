/*
 * Dagger component that exposes the app-wide objects bound in AppModule. The constructor stores
 * the first instance in a static field and throws if a second one is constructed, so there can be
 * at most one per process. There are two ways to look it up. The deprecated getInstance returns
 * that static instance. obtain asks the application context's getSystemService for a service named
 * by this class's name, so the application must answer that name. A non-null testAppComponent
 * takes precedence over both.
 */
package com.tellenix.contract;

import android.content.Context;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import com.tellenix.contract.communicate.IAppInfoBridge;
import com.tellenix.contract.debug.IDebugFunction;

import dagger.Component;

import javax.inject.Singleton;

import okhttp3.OkHttpClient;

import org.apache.commons.lang3.Validate;

import retrofit2.Retrofit;

@Component(
        modules = {AppModule.class}
)
@Singleton
@Keep
public abstract class AppComponent {

    // Written only by the constructor, under the class lock.
    private static AppComponent APP_COMPONENT;

    // When set, both getInstance and obtain return it without touching the other lookups.
    @VisibleForTesting
    public static AppComponent testAppComponent;

    // A second construction throws RuntimeException. The message says the class has already been
    // initialised.
    public AppComponent() {
        synchronized (AppComponent.class) {
            if (APP_COMPONENT != null) {
                throw new RuntimeException("这个类已经初始化过了，不需要重复初始化");
            }
            APP_COMPONENT = this;
        }
    }

    /**
     * 务必在主App的Application里面初始化本类
     *
     * @return AppComponent
     */
    @Deprecated
    public static AppComponent getInstance() {
        // The test override is checked before the lock. If nothing has been constructed yet, this
        // throws NullPointerException.
        if (testAppComponent != null) return testAppComponent;
        synchronized (AppComponent.class) {
            if (APP_COMPONENT == null) {
                throw new NullPointerException("AppComponent 必须在Application前面初始化");
            }
        }
        return APP_COMPONENT;
    }

    @NonNull
    public static AppComponent obtain(Context context) {
        if (testAppComponent != null) return testAppComponent;
        // The service name is the fully qualified class name. Validate.notNull throws
        // NullPointerException when the application does not return a component.
        AppComponent appComponent = (AppComponent) context.getApplicationContext().getSystemService(AppComponent.class.getName());
        Validate.notNull(appComponent);
        return appComponent;
    }

    /**
     * 提供全局的运行信息记录
     */
    public abstract AppRuntimeRecorder getAppRuntimeRecorder();

    public abstract Context getContext();

    public abstract OkHttpClient getOkHttpClient();

    public abstract IAppStaticConfig getAppStaticConfig();

    public abstract IAppDynamicConfig getAppDynamicConfig();

    public abstract IOldApplication getOldApplication();

    public abstract IWebViewProvider getWebViewProvider();

    public abstract IPageNavigator getPageNavigator();

    public abstract IESUriHandler getESUriHandler();

    // Nullable to match AppModule, where a missing debug implementation is allowed.
    @Nullable
    public abstract IDebugFunction getDebugFunction();

    // The module's provider for this is not @Singleton, so each call gets a new builder.
    public abstract Retrofit.Builder getRetrofitBuilder();

    public abstract ITopicDataBridge getTopicDataBridge();

    public abstract IShareComponent getShareComponent();

    public abstract IAppUpdateComponent getAppUpdateComponent();

    public abstract IAppInfoBridge getAppInfoBridge();

}
