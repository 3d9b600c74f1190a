/*
 * Supplies the page's CommentApi by passing a Retrofit.Builder from the injected provider to
 * ApiModule.provideApiService. Each of the three components in this package wires one instance
 * through create.
 */
package com.tellenix.page.comment;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ApiServiceFactory2 implements Factory<CommentApi> {
    private final ApiModule module;

    private final Provider<Retrofit.Builder> retrofitBuilderProvider;

    public ApiServiceFactory2(ApiModule module, Provider<Retrofit.Builder> retrofitBuilderProvider) {
        assert module != null;
        this.module = module;
        assert retrofitBuilderProvider != null;
        this.retrofitBuilderProvider = retrofitBuilderProvider;
    }

    @Override
    public CommentApi get() {
        // The builder is requested anew on each call, so every get() asks the module for a new
        // service. A null from the module throws a NullPointerException carrying the message
        // below.
        return Preconditions.checkNotNull(
                module.provideApiService(retrofitBuilderProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<CommentApi> create(
            ApiModule module, Provider<Retrofit.Builder> retrofitBuilderProvider) {
        return new ApiServiceFactory2(module, retrofitBuilderProvider);
    }

    /**
     * Calls the module directly, skipping both the provider and the null check.
     */
    public static CommentApi proxyProvideApiService(
            ApiModule instance, Retrofit.Builder retrofitBuilder) {
        return instance.provideApiService(retrofitBuilder);
    }
}
