/*
 * Fills a MineFragment's presenter, pageNavigator and appInfoBridge fields from three providers.
 * injectMembers sets all three at once, while the static inject methods set one field each. Each
 * provider is asked once per assignment, so the fragment keeps whatever it returns at that moment.
 */
package com.sytatia.shell3.mine;

import com.tellenix.contract.IPageNavigator;
import com.tellenix.contract.communicate.IAppInfoBridge;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MineFragmentMembersInjector implements MembersInjector<MineFragment> {
  private final Provider<MinePresenter> presenterProvider;

  private final Provider<IPageNavigator> pageNavigatorProvider;

  private final Provider<IAppInfoBridge> appInfoBridgeProvider;

  public MineFragmentMembersInjector(
      Provider<MinePresenter> presenterProvider,
      Provider<IPageNavigator> pageNavigatorProvider,
      Provider<IAppInfoBridge> appInfoBridgeProvider) {
    // These asserts run only when assertions are enabled. Otherwise a null provider shows up
    // later, as a NullPointerException inside injectMembers.
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
    assert pageNavigatorProvider != null;
    this.pageNavigatorProvider = pageNavigatorProvider;
    assert appInfoBridgeProvider != null;
    this.appInfoBridgeProvider = appInfoBridgeProvider;
  }

  public static MembersInjector<MineFragment> create(
      Provider<MinePresenter> presenterProvider,
      Provider<IPageNavigator> pageNavigatorProvider,
      Provider<IAppInfoBridge> appInfoBridgeProvider) {
    return new MineFragmentMembersInjector(
        presenterProvider, pageNavigatorProvider, appInfoBridgeProvider);
  }

  @Override
  public void injectMembers(MineFragment instance) {
    // Rejects a null fragment with an explicit message instead of the bare NullPointerException
    // the first field write would throw.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are assigned in this order, so if a provider throws, the fields after it keep their
    // old values.
    instance.presenter = presenterProvider.get();
    instance.pageNavigator = pageNavigatorProvider.get();
    instance.appInfoBridge = appInfoBridgeProvider.get();
  }

  /**
   * The static helpers skip the null check on instance and leave the other two fields untouched.
   */
  public static void injectPresenter(
      MineFragment instance, Provider<MinePresenter> presenterProvider) {
    instance.presenter = presenterProvider.get();
  }

  public static void injectPageNavigator(
      MineFragment instance, Provider<IPageNavigator> pageNavigatorProvider) {
    instance.pageNavigator = pageNavigatorProvider.get();
  }

  public static void injectAppInfoBridge(
      MineFragment instance, Provider<IAppInfoBridge> appInfoBridgeProvider) {
    instance.appInfoBridge = appInfoBridgeProvider.get();
  }
}
