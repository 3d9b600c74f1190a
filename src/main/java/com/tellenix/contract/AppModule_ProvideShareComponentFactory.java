package com.tellenix.contract;

import dagger.internal.e;
import dagger.internal.j;

public final class AppModule_ProvideShareComponentFactory implements e<IShareComponent> {
  private final AppModule module;
  
  public AppModule_ProvideShareComponentFactory(AppModule module) {
    assert module != null;
    this.module = module;
  }
  
  @Override
  public IShareComponent get() {
    // Each get() is a new call into the module; nothing is kept here.
    return j.a(module.provideShareComponent(), "Cannot return null from a non-@Nullable @Provides method");
  }
  
  public static e<IShareComponent> create(AppModule module) {
    return new AppModule_ProvideShareComponentFactory(module);
  }

  /**
   * Calls the module directly without the j.a wrapping that get() applies, so the module's result
   * is returned as is.
   */
  public static IShareComponent proxyProvideShareComponent(AppModule instance) {
    return instance.provideShareComponent();
  }
}
