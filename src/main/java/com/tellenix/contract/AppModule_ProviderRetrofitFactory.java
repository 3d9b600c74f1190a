/*
 * Produces a Retrofit.Builder from AppModule.providerRetrofit, using an OkHttpClient taken from
 * okHttpClientProvider on each get(). In DaggerAppComponent that provider is the uncached
 * OkHttpClient factory, so every builder request also asks the module for a client. A null builder
 * from the module raises NullPointerException.
 */
package com.tellenix.contract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class AppModule_ProviderRetrofitFactory implements Factory<Retrofit.Builder> {
  private final AppModule module;
  
  private final Provider<OkHttpClient> okHttpClientProvider;
  
  public AppModule_ProviderRetrofitFactory(AppModule module, Provider<OkHttpClient> okHttpClientProvider) {
    assert module != null;
    this.module = module;
    assert okHttpClientProvider != null;
    this.okHttpClientProvider = okHttpClientProvider;
  }
  
  @Override
  public Retrofit.Builder get() {
    // The client is obtained first, so a failure while building the client surfaces here before
    // providerRetrofit runs.
    return Preconditions.checkNotNull(module.providerRetrofit(okHttpClientProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }
  
  public static Factory<Retrofit.Builder> create(AppModule module, Provider<OkHttpClient> okHttpClientProvider) {
    return new AppModule_ProviderRetrofitFactory(module, okHttpClientProvider);
  }

  /**
   * Takes a client directly instead of a provider, and skips the Preconditions.checkNotNull wrapping used by get().
   */
  public static Retrofit.Builder proxyProviderRetrofit(AppModule instance, OkHttpClient client) {
    return instance.providerRetrofit(client);
  }
}
