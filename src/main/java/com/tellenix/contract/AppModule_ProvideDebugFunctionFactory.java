/*
 * Dagger factory for the optional debug function. Unlike the other factories, get() has no null
 * check, matching the @Nullable provider, so it may return null. The proxy behaves the same way.
 */
package com.tellenix.contract;

import android.support.annotation.Nullable;

import com.tellenix.contract.debug.IDebugFunction;

import dagger.internal.Factory;

public final class AppModule_ProvideDebugFunctionFactory implements Factory<IDebugFunction> {
    private final AppModule module;

    public AppModule_ProvideDebugFunctionFactory(AppModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    @Nullable
    public IDebugFunction get() {
        return this.module.provideDebugFunction();
    }

    public static Factory<IDebugFunction> create(AppModule module) {
        return new AppModule_ProvideDebugFunctionFactory(module);
    }

    public static IDebugFunction proxyProvideDebugFunction(AppModule instance) {
        return instance.provideDebugFunction();
    }
}
