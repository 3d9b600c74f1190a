/*
 * Dagger factory for AppRuntimeRecorder. It holds the module and the providers for the context and
 * the static config.
 */
package com.tellenix.contract;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideAppRuntimeRecorderFactory implements Factory<AppRuntimeRecorder> {
    private final AppModule module;
    /**
     * Both providers are read anew on every get() call, not when the factory is built.
     */
    private final Provider<Context> contextProvider;
    private final Provider<IAppStaticConfig> appStaticConfigProvider;

    public AppModule_ProvideAppRuntimeRecorderFactory(AppModule module, Provider<Context> contextProvider, Provider<IAppStaticConfig> appStaticConfigProvider) {
        assert module != null;
        this.module = module;
        assert contextProvider != null;
        this.contextProvider = contextProvider;
        assert appStaticConfigProvider != null;
        this.appStaticConfigProvider = appStaticConfigProvider;
    }

    @Override
    public AppRuntimeRecorder get() {
        // Calls the module on every invocation, so any single-instance behaviour has to come from
        // the component's scoping around this factory. A null result throws NullPointerException.
        return Preconditions.checkNotNull(this.module.provideAppRuntimeRecorder(this.contextProvider.get(), this.appStaticConfigProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<AppRuntimeRecorder> create(AppModule module, Provider<Context> contextProvider, Provider<IAppStaticConfig> appStaticConfigProvider) {
        return new AppModule_ProvideAppRuntimeRecorderFactory(module, contextProvider, appStaticConfigProvider);
    }

    /**
     * Passes the given context and config straight to the module, with no providers and no null
     * check.
     */
    public static AppRuntimeRecorder proxyProvideAppRuntimeRecorder(AppModule instance, Context context, IAppStaticConfig appStaticConfig) {
        return instance.provideAppRuntimeRecorder(context, appStaticConfig);
    }
}
