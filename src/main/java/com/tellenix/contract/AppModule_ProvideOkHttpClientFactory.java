/*
 * Adapts AppModule.provideOkHttpClient to a Dagger Factory that DaggerAppComponent builds through
 * create(). Each get() pulls a fresh value from every provider, in the order context,
 * IOkHttpProvider, static config, debug function. It passes them to the module and turns a null
 * result into a NullPointerException with the given message. Nothing is cached, so every get()
 * asks the module again.
 */
package com.tellenix.contract;

import android.content.Context;

import com.tellenix.contract.debug.IDebugFunction;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class AppModule_ProvideOkHttpClientFactory implements Factory<OkHttpClient> {
  private final AppModule module;
  
  private final Provider<Context> contextProvider;
  
  /**
   * This provider yields the IOkHttpProvider helper, not the OkHttpClient; the client is what
   * get() returns.
   */
  private final Provider<IOkHttpProvider> okHttpProvider;
  
  private final Provider<IAppStaticConfig> staticConfigProvider;
  
  private final Provider<IDebugFunction> debugFunctionProvider;
  
  /**
   * The assert lines run only when JVM assertions are enabled. Without them, a null provider is
   * stored and fails only when get() calls it.
   */
  public AppModule_ProvideOkHttpClientFactory(AppModule module, Provider<Context> contextProvider, Provider<IOkHttpProvider> okHttpProvider, Provider<IAppStaticConfig> staticConfigProvider, Provider<IDebugFunction> debugFunctionProvider) {
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert okHttpProvider != null;
    this.okHttpProvider = okHttpProvider;
    assert staticConfigProvider != null;
    this.staticConfigProvider = staticConfigProvider;
    assert debugFunctionProvider != null;
    this.debugFunctionProvider = debugFunctionProvider;
  }
  
  @Override
  public OkHttpClient get() {
    // All four providers are resolved before the module runs. An exception from any of them stops
    // the call before provideOkHttpClient is reached.
    return Preconditions.checkNotNull(module.provideOkHttpClient(contextProvider.get(), okHttpProvider.get(), staticConfigProvider.get(), debugFunctionProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }
  
  public static Factory<OkHttpClient> create(AppModule module, Provider<Context> contextProvider, Provider<IOkHttpProvider> okHttpProvider, Provider<IAppStaticConfig> staticConfigProvider, Provider<IDebugFunction> debugFunctionProvider) {
    return new AppModule_ProvideOkHttpClientFactory(module, contextProvider, okHttpProvider, staticConfigProvider, debugFunctionProvider);
  }
}
