/*
 * Dagger module that turns an injected Retrofit builder into the two remote API interfaces, each
 * pinned to its own base address and provided once per fragment scope.
 */
package com.tellenix.shell_basic;

import com.tellenix.contract.dagger.FragmentScope;
import com.tellenix.shell_basic.remote.IESApiService;
import com.tellenix.shell_basic.remote.IESMobileApiService;

import dagger.Module;
import dagger.Provides;

import retrofit2.Retrofit;

/**
 * 应用于壳的模块，提供如下的基础模块
 * 1、基础模块的请求接口{@link IESApiService}，通过{@link #provideShellApiService(Retrofit.Builder)}构造
 * 2、mobile接口{@link IESMobileApiService}，通过{@link #provideMobileApiService(Retrofit.Builder)}构造
 */
@Module
public class ShellModule {

    @Provides
    @FragmentScope
    public IESApiService provideShellApiService(Retrofit.Builder builder) {
        // build() fixes the configuration, and create() returns a proxy whose calls resolve
        // against this base address.
        Retrofit retrofit = builder.baseUrl("http://www.learning-app.example")
                .build();
        return retrofit.create(IESApiService.class);
    }

    @Provides
    @FragmentScope
    public IESMobileApiService provideMobileApiService(Retrofit.Builder builder) {
        // Same flow as above, but with the mobile base address and the mobile interface.
        Retrofit retrofit = builder.baseUrl("http://mobile.learning-app.example")
                .build();
        return retrofit.create(IESMobileApiService.class);
    }

}
