package com.tellenix.contract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideTopicDataBridgeFactory implements Factory<ITopicDataBridge> {
  private final AppModule module;
  
  public AppModule_ProvideTopicDataBridgeFactory(AppModule module) {
    assert module != null;
    this.module = module;
  }
  
  @Override
  public ITopicDataBridge get() {
    // Each get() is a new call into the module; nothing is kept here.
    return Preconditions.checkNotNull(module.provideTopicDataBridge(), "Cannot return null from a non-@Nullable @Provides method");
  }
  
  public static Factory<ITopicDataBridge> create(AppModule module) {
    return new AppModule_ProvideTopicDataBridgeFactory(module);
  }

  /**
   * Calls the module directly without the Preconditions.checkNotNull wrapping that get() applies, so the module's result
   * is returned as is.
   */
  public static ITopicDataBridge proxyProvideTopicDataBridge(AppModule instance) {
    return instance.provideTopicDataBridge();
  }
}
