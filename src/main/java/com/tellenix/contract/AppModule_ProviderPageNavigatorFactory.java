package com.tellenix.contract;

import dagger.internal.e;
import dagger.internal.j;

public final class AppModule_ProviderPageNavigatorFactory implements e<IPageNavigator> {
  private final AppModule module;
  
  public AppModule_ProviderPageNavigatorFactory(AppModule module) {
    assert module != null;
    this.module = module;
  }
  
  @Override
  public IPageNavigator get() {
    // Each get() is a new call into the module; nothing is kept here.
    return j.a(module.providerPageNavigator(), "Cannot return null from a non-@Nullable @Provides method");
  }
  
  public static e<IPageNavigator> create(AppModule module) {
    return new AppModule_ProviderPageNavigatorFactory(module);
  }

  /**
   * Calls the module directly without the j.a wrapping that get() applies, so the module's result
   * is returned as is.
   */
  public static IPageNavigator proxyProviderPageNavigator(AppModule instance) {
    return instance.providerPageNavigator();
  }
}
