/*
 * Does the same job as the fragment injector, but for MinePresenter. injectMembers sets
 * appInfoBridge and appConfig from two providers, and the static helpers each set one of those
 * fields.
 */
package com.sytatia.shell3.mine;

import com.tellenix.contract.IAppStaticConfig;
import com.tellenix.contract.communicate.IAppInfoBridge;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MinePresenterMembersInjector implements MembersInjector<MinePresenter> {
  private final Provider<IAppInfoBridge> appInfoBridgeProvider;

  private final Provider<IAppStaticConfig> appStaticConfigProvider;

  public MinePresenterMembersInjector(
      Provider<IAppInfoBridge> appInfoBridgeProvider,
      Provider<IAppStaticConfig> appStaticConfigProvider) {
    // Enforced only when assertions are enabled; otherwise a null provider fails later, inside
    // injectMembers.
    assert appInfoBridgeProvider != null;
    this.appInfoBridgeProvider = appInfoBridgeProvider;
    assert appStaticConfigProvider != null;
    this.appStaticConfigProvider = appStaticConfigProvider;
  }

  public static MembersInjector<MinePresenter> create(
      Provider<IAppInfoBridge> appInfoBridgeProvider,
      Provider<IAppStaticConfig> appStaticConfigProvider) {
    return new MinePresenterMembersInjector(appInfoBridgeProvider, appStaticConfigProvider);
  }

  @Override
  public void injectMembers(MinePresenter instance) {
    // A null presenter throws before either provider is asked.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.appInfoBridge = appInfoBridgeProvider.get();
    // appStaticConfigProvider feeds the field named appConfig, not a field matching the provider's
    // name.
    instance.appConfig = appStaticConfigProvider.get();
  }

  public static void injectAppInfoBridge(
      MinePresenter instance, Provider<IAppInfoBridge> appInfoBridgeProvider) {
    instance.appInfoBridge = appInfoBridgeProvider.get();
  }

  /**
   * Sets only appConfig, without the null check that injectMembers does.
   */
  public static void injectAppStaticConfig(
      MinePresenter instance, Provider<IAppStaticConfig> appStaticConfigProvider) {
    instance.appConfig = appStaticConfigProvider.get();
  }
}
