/*
 * Dagger factory for IAppInfoBridge. get() calls provideAppInfoBridge and rejects a null result
 * with NullPointerException. create is the only static entry point, and there is no proxy that
 * skips the check.
 */
package com.tellenix.contract;

import com.tellenix.contract.communicate.IAppInfoBridge;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideAppInfoBridgeFactory implements Factory<IAppInfoBridge> {
    private final AppModule module;

    public AppModule_ProvideAppInfoBridgeFactory(AppModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public IAppInfoBridge get() {
        return Preconditions.checkNotNull(this.module.provideAppInfoBridge(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<IAppInfoBridge> create(AppModule module) {
        return new AppModule_ProvideAppInfoBridgeFactory(module);
    }
}
