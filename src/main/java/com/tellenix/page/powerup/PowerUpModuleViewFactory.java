/*
 * Adapts PowerUpModule.provideView to a Factory; each get returns the view the module was built
 * with and rejects null with NullPointerException.
 */
package com.tellenix.page.powerup;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PowerUpModuleViewFactory implements Factory<PowerUpView> {
  private final PowerUpModule module;

  public PowerUpModuleViewFactory(PowerUpModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public PowerUpView get() {
    return provideView();
  }

  public PowerUpView provideView() {
    return Preconditions.checkNotNull(
        module.provideView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PowerUpView> create(PowerUpModule module) {
    return new PowerUpModuleViewFactory(module);
  }

  /**
   * Returns the module's view without the null check.
   */
  public static PowerUpView provideViewProxy(PowerUpModule instance) {
    return instance.provideView();
  }
}
