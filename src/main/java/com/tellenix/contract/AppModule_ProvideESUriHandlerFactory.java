/*
 * Dagger factory for IESUriHandler. get() delegates to provideESUriHandler and throws
 * NullPointerException with a message if the lookup returns null. create builds a factory for a
 * module, and the proxy calls the module without the null check.
 */
package com.tellenix.contract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideESUriHandlerFactory implements Factory<IESUriHandler> {
    private final AppModule module;

    public AppModule_ProvideESUriHandlerFactory(AppModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public IESUriHandler get() {
        return Preconditions.checkNotNull(this.module.provideESUriHandler(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<IESUriHandler> create(AppModule module) {
        return new AppModule_ProvideESUriHandlerFactory(module);
    }

    public static IESUriHandler proxyProvideESUriHandler(AppModule instance) {
        return instance.provideESUriHandler();
    }
}
