package com.tellenix.contract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProviderPageNavigatorFactory implements Factory<IPageNavigator> {
  private final AppModule module;
  
  public AppModule_ProviderPageNavigatorFactory(AppModule module) {
    assert module != null;
    this.module = module;
  }
  
  @Override
  public IPageNavigator get() {
    // Each get() is a new call into the module; nothing is kept here.
    return Preconditions.checkNotNull(module.providerPageNavigator(), "Cannot return null from a non-@Nullable @Provides method");
  }
  
  public static Factory<IPageNavigator> create(AppModule module) {
    return new AppModule_ProviderPageNavigatorFactory(module);
  }

  /**
   * Calls the module directly without the Preconditions.checkNotNull wrapping that get() applies, so the module's result
   * is returned as is.
   */
  public static IPageNavigator proxyProviderPageNavigator(AppModule instance) {
    return instance.providerPageNavigator();
  }
}
