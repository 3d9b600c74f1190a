/*
 * Dagger-style factory that builds a replay transformer from three providers. Each get() goes
 * through newInstance and constructs a fresh transformer. It pulls a context, app config and HTTP
 * client from the providers at that moment, so nothing is cached here.
 */
package com.sytatia.shell3.live;

import android.content.Context;

import com.tellenix.contract.IAppStaticConfig;

import dagger.internal.Factory;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class ReplayInfoTransformerFactory implements Factory<ReplayInfoTransformer> {
    private final Provider<Context> contextProvider;

    private final Provider<IAppStaticConfig> configProvider;

    private final Provider<OkHttpClient> clientProvider;

    public ReplayInfoTransformerFactory(
            Provider<Context> contextProvider, Provider<IAppStaticConfig> configProvider, Provider<OkHttpClient> clientProvider) {
        // These null checks run only when the JVM has assertions enabled; otherwise a null
        // provider shows up later as a NullPointerException in newInstance.
        assert contextProvider != null;
        this.contextProvider = contextProvider;
        assert configProvider != null;
        this.configProvider = configProvider;
        assert clientProvider != null;
        this.clientProvider = clientProvider;
    }

    @Override
    public ReplayInfoTransformer get() {
        return newInstance();
    }

    public ReplayInfoTransformer newInstance() {
        return new ReplayInfoTransformer(contextProvider.get(), configProvider.get(), clientProvider.get());
    }

    /**
     * Static entry point that returns the factory typed as its interface.
     */
    public static Factory<ReplayInfoTransformer> create(
            Provider<Context> contextProvider, Provider<IAppStaticConfig> configProvider, Provider<OkHttpClient> clientProvider) {
        return new ReplayInfoTransformerFactory(contextProvider, configProvider, clientProvider);
    }
}
