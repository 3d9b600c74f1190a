/*
 * Dagger factory for the static config binding. get() calls provideAppConfig and throws
 * NullPointerException with a message if it returns null. proxyProvideAppConfig calls the module
 * directly and skips that null check.
 */
package com.tellenix.contract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideAppConfigFactory implements Factory<IAppStaticConfig> {
    private final AppModule module;

    public AppModule_ProvideAppConfigFactory(AppModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public IAppStaticConfig get() {
        return Preconditions.checkNotNull(this.module.provideAppConfig(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<IAppStaticConfig> create(AppModule module) {
        return new AppModule_ProvideAppConfigFactory(module);
    }

    public static IAppStaticConfig proxyProvideAppConfig(AppModule instance) {
        return instance.provideAppConfig();
    }
}
