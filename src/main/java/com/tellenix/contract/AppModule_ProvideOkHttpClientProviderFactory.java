/*
 * Wraps AppModule.provideOkHttpClientProvider as a no-argument Factory. Its get() asks the module
 * on every call and throws if the module returns null. DaggerAppComponent feeds this factory into
 * the OkHttpClient factory.
 */
package com.tellenix.contract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideOkHttpClientProviderFactory implements Factory<IOkHttpProvider> {
  private final AppModule module;
  
  public AppModule_ProvideOkHttpClientProviderFactory(AppModule module) {
    assert module != null;
    this.module = module;
  }
  
  @Override
  public IOkHttpProvider get() {
    return Preconditions.checkNotNull(module.provideOkHttpClientProvider(), "Cannot return null from a non-@Nullable @Provides method");
  }
  
  public static Factory<IOkHttpProvider> create(AppModule module) {
    return new AppModule_ProvideOkHttpClientProviderFactory(module);
  }
}
