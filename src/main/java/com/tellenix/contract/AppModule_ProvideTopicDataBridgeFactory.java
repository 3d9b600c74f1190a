package com.tellenix.contract;

import dagger.internal.e;
import dagger.internal.j;

public final class AppModule_ProvideTopicDataBridgeFactory implements e<ITopicDataBridge> {
  private final AppModule module;
  
  public AppModule_ProvideTopicDataBridgeFactory(AppModule module) {
    assert module != null;
    this.module = module;
  }
  
  @Override
  public ITopicDataBridge get() {
    // Each get() is a new call into the module; nothing is kept here.
    return j.a(module.provideTopicDataBridge(), "Cannot return null from a non-@Nullable @Provides method");
  }
  
  public static e<ITopicDataBridge> create(AppModule module) {
    return new AppModule_ProvideTopicDataBridgeFactory(module);
  }

  /**
   * Calls the module directly without the j.a wrapping that get() applies, so the module's result
   * is returned as is.
   */
  public static ITopicDataBridge proxyProvideTopicDataBridge(AppModule instance) {
    return instance.provideTopicDataBridge();
  }
}
