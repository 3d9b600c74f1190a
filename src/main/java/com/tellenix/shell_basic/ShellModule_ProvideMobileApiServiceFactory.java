/*
 * Dagger factory that supplies IESMobileApiService by calling ShellModule.provideMobileApiService
 * with a builder taken from its provider; components obtain it through create() and call get()
 * when they need an instance.
 */
package com.tellenix.shell_basic;

import com.tellenix.shell_basic.remote.IESMobileApiService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ShellModule_ProvideMobileApiServiceFactory implements Factory<IESMobileApiService> {
    private final ShellModule module;

    private final Provider<Retrofit.Builder> builderProvider;

    public ShellModule_ProvideMobileApiServiceFactory(
            ShellModule module, Provider<Retrofit.Builder> builderProvider) {
        // These asserts only run when the JVM enables assertions; otherwise null arguments are
        // stored and fail later inside get().
        assert module != null;
        this.module = module;
        assert builderProvider != null;
        this.builderProvider = builderProvider;
    }

    @Override
    public IESMobileApiService get() {
        // Each call pulls a builder from the provider and runs the module method again, since this
        // factory keeps no instance; a null result throws NullPointerException with this message.
        return Preconditions.checkNotNull(
                module.provideMobileApiService(builderProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Static entry point that only calls the constructor, so the same argument rules apply.
     */
    public static Factory<IESMobileApiService> create(
            ShellModule module, Provider<Retrofit.Builder> builderProvider) {
        return new ShellModule_ProvideMobileApiServiceFactory(module, builderProvider);
    }
}
