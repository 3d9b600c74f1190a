/*
 * Fills a PowerUpFragment's presenter and pageNavigator fields from the two providers it holds,
 * either together through injectMembers or one field at a time through the static helpers.
 */
package com.tellenix.page.powerup;

import com.tellenix.contract.IPageNavigator;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PowerUpFragmentMembersInjector implements MembersInjector<PowerUpFragment> {
  private final Provider<AbsPowerUpPresenter> presenterProvider;

  private final Provider<IPageNavigator> pageNavigatorProvider;

  public PowerUpFragmentMembersInjector(
      Provider<AbsPowerUpPresenter> presenterProvider,
      Provider<IPageNavigator> pageNavigatorProvider) {
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
    assert pageNavigatorProvider != null;
    this.pageNavigatorProvider = pageNavigatorProvider;
  }

  public static MembersInjector<PowerUpFragment> create(
      Provider<AbsPowerUpPresenter> presenterProvider,
      Provider<IPageNavigator> pageNavigatorProvider) {
    return new PowerUpFragmentMembersInjector(presenterProvider, pageNavigatorProvider);
  }

  /**
   * Rejects a null fragment before touching the providers; each call asks the providers anew, so
   * the presenter is only shared when its provider caches, as the scoped one from PowerUpComponent
   * does.
   */
  @Override
  public void injectMembers(PowerUpFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.presenter = presenterProvider.get();
    instance.pageNavigator = pageNavigatorProvider.get();
  }

  /**
   * Unlike injectMembers, performs no null check on the instance.
   */
  public static void injectPresenter(
      PowerUpFragment instance, Provider<AbsPowerUpPresenter> presenterProvider) {
    instance.presenter = presenterProvider.get();
  }

  public static void injectPageNavigator(
      PowerUpFragment instance, Provider<IPageNavigator> pageNavigatorProvider) {
    instance.pageNavigator = pageNavigatorProvider.get();
  }
}
