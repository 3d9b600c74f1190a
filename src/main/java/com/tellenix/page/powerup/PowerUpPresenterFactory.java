/*
 * Creates a new PowerUpPresenter on every get: it calls the constructor with the current context
 * and view from their providers, then fills the netService and appInfoBridge fields through the
 * members injector before returning the instance.
 */
package com.tellenix.page.powerup;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class PowerUpPresenterFactory implements Factory<PowerUpPresenter> {
  private final MembersInjector<PowerUpPresenter> presenterMembersInjector;

  private final Provider<Context> contextProvider;

  private final Provider<PowerUpView> viewProvider;

  public PowerUpPresenterFactory(
      MembersInjector<PowerUpPresenter> presenterMembersInjector,
      Provider<Context> contextProvider,
      Provider<PowerUpView> viewProvider) {
    assert presenterMembersInjector != null;
    this.presenterMembersInjector = presenterMembersInjector;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert viewProvider != null;
    this.viewProvider = viewProvider;
  }

  /**
   * Field injection runs after the constructor, so neither the constructor nor anything it calls
   * in the parent can use netService or appInfoBridge yet.
   */
  @Override
  public PowerUpPresenter get() {
    return MembersInjectors.injectMembers(
        presenterMembersInjector, new PowerUpPresenter(contextProvider.get(), viewProvider.get()));
  }

  public static Factory<PowerUpPresenter> create(
      MembersInjector<PowerUpPresenter> presenterMembersInjector,
      Provider<Context> contextProvider,
      Provider<PowerUpView> viewProvider) {
    return new PowerUpPresenterFactory(presenterMembersInjector, contextProvider, viewProvider);
  }
}
