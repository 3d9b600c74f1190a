/*
 * Produces the AbsPowerUpPresenter binding by taking a PowerUpPresenter from its provider and
 * passing it through PowerUpModule.providePresenter; PowerUpComponent wraps this factory in
 * DoubleCheck so this work runs once per component.
 */
package com.tellenix.page.powerup;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PowerUpModulePresenterFactory implements Factory<AbsPowerUpPresenter> {
  private final PowerUpModule module;

  private final Provider<PowerUpPresenter> presenterProvider;

  public PowerUpModulePresenterFactory(
      PowerUpModule module, Provider<PowerUpPresenter> presenterProvider) {
    assert module != null;
    this.module = module;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  @Override
  public AbsPowerUpPresenter get() {
    return providePresenter();
  }

  /**
   * Nothing is cached here, so each call builds a new presenter; a null from the module throws
   * NullPointerException.
   */
  public AbsPowerUpPresenter providePresenter() {
    return Preconditions.checkNotNull(
        module.providePresenter(presenterProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AbsPowerUpPresenter> create(
      PowerUpModule module, Provider<PowerUpPresenter> presenterProvider) {
    return new PowerUpModulePresenterFactory(module, presenterProvider);
  }

  /**
   * Casts the untyped argument, so any other type throws ClassCastException, and skips the null
   * check.
   */
  public static AbsPowerUpPresenter providePresenterProxy(
      PowerUpModule instance, Object presenter) {
    return instance.providePresenter((PowerUpPresenter) presenter);
  }
}
