/*
 * Sets a PowerUpPresenter's appInfoBridge and netService fields from two providers, either
 * together through injectMembers or singly through the static helpers; PowerUpPresenterFactory
 * runs it right after constructing each presenter.
 */
package com.tellenix.page.powerup;

import com.tellenix.contract.communicate.IAppInfoBridge;
import com.tellenix.net.api.ChapterRecorderApi;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PowerUpPresenterMembersInjector implements MembersInjector<PowerUpPresenter> {
  private final Provider<IAppInfoBridge> appInfoBridgeProvider;

  private final Provider<ChapterRecorderApi> netServiceProvider;

  public PowerUpPresenterMembersInjector(
      Provider<IAppInfoBridge> appInfoBridgeProvider,
      Provider<ChapterRecorderApi> netServiceProvider) {
    assert appInfoBridgeProvider != null;
    this.appInfoBridgeProvider = appInfoBridgeProvider;
    assert netServiceProvider != null;
    this.netServiceProvider = netServiceProvider;
  }

  public static MembersInjector<PowerUpPresenter> create(
      Provider<IAppInfoBridge> appInfoBridgeProvider,
      Provider<ChapterRecorderApi> netServiceProvider) {
    return new PowerUpPresenterMembersInjector(appInfoBridgeProvider, netServiceProvider);
  }

  /**
   * Throws NullPointerException for a null presenter; otherwise asks each provider once, so each
   * presenter gets whatever instance the provider yields at that moment, which for the net service
   * means a new call to ServiceFactory.getMobileService.
   */
  @Override
  public void injectMembers(PowerUpPresenter instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.appInfoBridge = appInfoBridgeProvider.get();
    instance.netService = netServiceProvider.get();
  }

  /**
   * The static helpers skip the null check on the instance.
   */
  public static void injectAppInfoBridge(
      PowerUpPresenter instance, Provider<IAppInfoBridge> appInfoBridgeProvider) {
    instance.appInfoBridge = appInfoBridgeProvider.get();
  }

  public static void injectNetService(
      PowerUpPresenter instance, Provider<ChapterRecorderApi> netServiceProvider) {
    instance.netService = netServiceProvider.get();
  }
}
