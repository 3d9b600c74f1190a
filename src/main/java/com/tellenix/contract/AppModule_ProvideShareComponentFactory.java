package com.tellenix.contract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideShareComponentFactory implements Factory<IShareComponent> {
  private final AppModule module;
  
  public AppModule_ProvideShareComponentFactory(AppModule module) {
    assert module != null;
    this.module = module;
  }
  
  @Override
  public IShareComponent get() {
    // Each get() is a new call into the module; nothing is kept here.
    return Preconditions.checkNotNull(module.provideShareComponent(), "Cannot return null from a non-@Nullable @Provides method");
  }
  
  public static Factory<IShareComponent> create(AppModule module) {
    return new AppModule_ProvideShareComponentFactory(module);
  }

  /**
   * Calls the module directly without the Preconditions.checkNotNull wrapping that get() applies, so the module's result
   * is returned as is.
   */
  public static IShareComponent proxyProvideShareComponent(AppModule instance) {
    return instance.provideShareComponent();
  }
}
