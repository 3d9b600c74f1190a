/*
 * Dagger factory for IAppUpdateComponent. get() delegates to provideAppUpdateComponent and throws
 * NullPointerException when ARouter finds no implementation. The proxy method calls the module
 * directly and returns whatever it gives, null included.
 */
package com.tellenix.contract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideAppUpdateComponentFactory implements Factory<IAppUpdateComponent> {
    private final AppModule module;

    public AppModule_ProvideAppUpdateComponentFactory(AppModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public IAppUpdateComponent get() {
        return Preconditions.checkNotNull(this.module.provideAppUpdateComponent(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<IAppUpdateComponent> create(AppModule module) {
        return new AppModule_ProvideAppUpdateComponentFactory(module);
    }

    public static IAppUpdateComponent proxyProvideAppUpdateComponent(AppModule instance) {
        return instance.provideAppUpdateComponent();
    }
}
