package com.tellenix.contract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideOldApplicationFactory implements Factory<IOldApplication> {
  private final AppModule module;
  
  public AppModule_ProvideOldApplicationFactory(AppModule module) {
    assert module != null;
    this.module = module;
  }
  
  @Override
  public IOldApplication get() {
    // Each get() is a new call into the module; nothing is kept here.
    return Preconditions.checkNotNull(module.provideOldApplication(), "Cannot return null from a non-@Nullable @Provides method");
  }
  
  public static Factory<IOldApplication> create(AppModule module) {
    return new AppModule_ProvideOldApplicationFactory(module);
  }

  /**
   * Calls the module directly without the Preconditions.checkNotNull wrapping that get() applies, so the module's result
   * is returned as is.
   */
  public static IOldApplication proxyProvideOldApplication(AppModule instance) {
    return instance.provideOldApplication();
  }
}
