/*
 * Dagger factory for the dynamic config binding. get() calls the module and throws
 * NullPointerException if the result is null. create wraps a module in a new factory, and the
 * proxy method calls the module without the null check.
 */
package com.tellenix.contract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideAppDynamicConfigFactory implements Factory<IAppDynamicConfig> {
    private final AppModule module;

    public AppModule_ProvideAppDynamicConfigFactory(AppModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public IAppDynamicConfig get() {
        return Preconditions.checkNotNull(this.module.provideAppDynamicConfig(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<IAppDynamicConfig> create(AppModule module) {
        return new AppModule_ProvideAppDynamicConfigFactory(module);
    }

    public static IAppDynamicConfig proxyProvideAppDynamicConfig(AppModule instance) {
        return instance.provideAppDynamicConfig();
    }
}
