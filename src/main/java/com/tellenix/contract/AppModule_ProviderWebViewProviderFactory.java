package com.tellenix.contract;

import dagger.internal.e;
import dagger.internal.j;

public final class AppModule_ProviderWebViewProviderFactory implements e<IWebViewProvider> {
  private final AppModule module;
  
  public AppModule_ProviderWebViewProviderFactory(AppModule module) {
    assert module != null;
    this.module = module;
  }
  
  @Override
  public IWebViewProvider get() {
    // Each get() is a new call into the module; nothing is kept here.
    return j.a(module.providerWebViewProvider(), "Cannot return null from a non-@Nullable @Provides method");
  }
  
  public static e<IWebViewProvider> create(AppModule module) {
    return new AppModule_ProviderWebViewProviderFactory(module);
  }

  /**
   * Calls the module directly without the j.a wrapping that get() applies, so the module's result
   * is returned as is.
   */
  public static IWebViewProvider proxyProviderWebViewProvider(AppModule instance) {
    return instance.providerWebViewProvider();
  }
}
