/*
 * Dagger module that supplies the bindings behind AppComponent. Most services are looked up
 * through ARouter navigation by interface type, so their implementations are whatever ARouter has
 * registered for that interface. The context comes from the constructor. The OkHttpClient is built
 * by an IOkHttpProvider from the context, the static config and an optional debug function. The
 * Retrofit builder wraps that client with an RxJava call adapter on the io scheduler and a Gson
 * converter. AppRuntimeRecorder is the only provider marked @Singleton.
 */
package com.tellenix.contract;

import android.content.Context;
import android.support.annotation.Nullable;

import com.alibaba.android.arouter.launcher.ARouter;
import com.tellenix.contract.communicate.IAppInfoBridge;
import com.tellenix.contract.debug.IDebugFunction;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.schedulers.Schedulers;

@Module
@Singleton
public class AppModule {

    private final Context context;

    /**
     * The field is assigned before the null check, but a null context still fails construction
     * with NullPointerException.
     */
    public AppModule(Context context) {
        this.context = context;
        if (context == null) {
            throw new NullPointerException("context==null");
        }
    }

    @Provides
    Context provideContext() {
        return context;
    }

    @Provides
    public IAppInfoBridge provideAppInfoBridge() {
        // ARouter may return null for an unregistered interface. This provider is not @Nullable,
        // so its factory rejects null with NullPointerException.
        return ARouter.getInstance().navigation(IAppInfoBridge.class);
    }

    @Provides
    public IOkHttpProvider provideOkHttpClientProvider() {
        return ARouter.getInstance().navigation(IOkHttpProvider.class);
    }

    @Provides
    public OkHttpClient provideOkHttpClient(Context context, IOkHttpProvider provider, IAppStaticConfig config, @Nullable IDebugFunction debugFunction) {
        return provider.getOkHttpClient(context, config, debugFunction);
    }

    @Provides
    IAppStaticConfig provideAppConfig() {
        return ARouter.getInstance().navigation(IAppStaticConfig.class);
    }

    @Provides
    IAppDynamicConfig provideAppDynamicConfig() {
        return ARouter.getInstance().navigation(IAppDynamicConfig.class);
    }

    /**
     * The only provider allowed to return null, so the app runs without a debug implementation.
     */
    @Provides
    @Nullable
    IDebugFunction provideDebugFunction() {
        return ARouter.getInstance().navigation(IDebugFunction.class);
    }

    @Provides
    IOldApplication provideOldApplication() {
        return ARouter.getInstance().navigation(IOldApplication.class);
    }

    @Provides
    IWebViewProvider providerWebViewProvider() {
        return ARouter.getInstance().navigation(IWebViewProvider.class);
    }

    @Provides
    IPageNavigator providerPageNavigator() {
        return ARouter.getInstance().navigation(IPageNavigator.class);
    }

    @Provides
    IESUriHandler provideESUriHandler() {
        return ARouter.getInstance().navigation(IESUriHandler.class);
    }

    /**
     * Scoped to the component, so a single recorder is shared. It is built with the APK version
     * code from the static config.
     */
    @Provides
    @Singleton
    AppRuntimeRecorder provideAppRuntimeRecorder(Context context,
                                                 IAppStaticConfig appConfig) {
        return new AppRuntimeRecorder(context, appConfig.getApkVersionCode());
    }

    @Provides
    Retrofit.Builder providerRetrofit(OkHttpClient okHttpClient) {
        // RxJava calls are subscribed on the io scheduler and bodies are converted with Gson. The
        // caller still has to set a base URL before calling build().
        return new Retrofit.Builder()
                .addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io()))
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient);
    }

    @Provides
    ITopicDataBridge provideTopicDataBridge() {
        return ARouter.getInstance().navigation(ITopicDataBridge.class);
    }

    @Provides
    IShareComponent provideShareComponent() {
        return ARouter.getInstance().navigation(IShareComponent.class);
    }

    @Provides
    IAppUpdateComponent provideAppUpdateComponent() {
        return ARouter.getInstance().navigation(IAppUpdateComponent.class);
    }
}
