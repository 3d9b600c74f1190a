/*
 * Adapts PowerUpModule.provideNetService to a Factory, calling the module on each get.
 */
package com.tellenix.page.powerup;

import com.tellenix.net.api.ChapterRecorderApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PowerUpModuleNetServiceFactory implements Factory<ChapterRecorderApi> {
  private final PowerUpModule module;

  public PowerUpModuleNetServiceFactory(PowerUpModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public ChapterRecorderApi get() {
    return provideNetService();
  }

  /**
   * Throws NullPointerException with the message if the module returns null.
   */
  public ChapterRecorderApi provideNetService() {
    return Preconditions.checkNotNull(
        module.provideNetService(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ChapterRecorderApi> create(PowerUpModule module) {
    return new PowerUpModuleNetServiceFactory(module);
  }

  /**
   * Calls the module directly, without the null check that provideNetService applies.
   */
  public static ChapterRecorderApi provideNetServiceProxy(PowerUpModule instance) {
    return instance.provideNetService();
  }
}
