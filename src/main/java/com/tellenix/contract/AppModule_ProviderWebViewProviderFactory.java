package com.tellenix.contract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProviderWebViewProviderFactory implements Factory<IWebViewProvider> {
  private final AppModule module;
  
  public AppModule_ProviderWebViewProviderFactory(AppModule module) {
    assert module != null;
    this.module = module;
  }
  
  @Override
  public IWebViewProvider get() {
    // Each get() is a new call into the module; nothing is kept here.
    return Preconditions.checkNotNull(module.providerWebViewProvider(), "Cannot return null from a non-@Nullable @Provides method");
  }
  
  public static Factory<IWebViewProvider> create(AppModule module) {
    return new AppModule_ProviderWebViewProviderFactory(module);
  }

  /**
   * Calls the module directly without the Preconditions.checkNotNull wrapping that get() applies, so the module's result
   * is returned as is.
   */
  public static IWebViewProvider proxyProviderWebViewProvider(AppModule instance) {
    return instance.providerWebViewProvider();
  }
}
