/*
 * Fills the four injected fields of a LiveFragment from providers handed over at construction.
 * injectMembers sets all of them in one pass, while each static helper sets a single field from a
 * given provider. In DaggerLiveComponent the presenter provider builds a new LivePresenter on each
 * get, so each full injection creates one presenter.
 */
package com.sytatia.shell3.live;

import com.tellenix.contract.IAppStaticConfig;
import com.tellenix.contract.IPageNavigator;
import com.tellenix.contract.communicate.IAppInfoBridge;

import javax.inject.Provider;

public final class LiveFragmentMembersInjector implements dagger.MembersInjector<LiveFragment> {
  private final Provider<LivePresenter> presenterProvider;
  
  private final Provider<IPageNavigator> pageNavigatorProvider;
  
  private final Provider<IAppStaticConfig> appStaticConfigProvider;
  
  private final Provider<IAppInfoBridge> appInfoBridgeProvider;
  
  /**
   * The asserts run only when the JVM enables assertions; without that, a null provider is stored
   * and fails on the first injection.
   */
  public LiveFragmentMembersInjector(
      Provider<LivePresenter> presenterProvider,
      Provider<IPageNavigator> pageNavigatorProvider,
      Provider<IAppStaticConfig> appStaticConfigProvider,
      Provider<IAppInfoBridge> appInfoBridgeProvider) {  
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;  
    assert pageNavigatorProvider != null;
    this.pageNavigatorProvider = pageNavigatorProvider;  
    assert appStaticConfigProvider != null;
    this.appStaticConfigProvider = appStaticConfigProvider;  
    assert appInfoBridgeProvider != null;
    this.appInfoBridgeProvider = appInfoBridgeProvider;
  }

  public static dagger.MembersInjector<LiveFragment> create(
      Provider<LivePresenter> presenterProvider,
      Provider<IPageNavigator> pageNavigatorProvider,
      Provider<IAppStaticConfig> appStaticConfigProvider,
      Provider<IAppInfoBridge> appInfoBridgeProvider) {
    return new LiveFragmentMembersInjector(
        presenterProvider, pageNavigatorProvider, appStaticConfigProvider, appInfoBridgeProvider);
  }

  /**
   * A null fragment is rejected before any provider is touched. The fields are then set in the
   * order presenter, navigator, config, bridge, so a provider that throws leaves the later fields
   * unset.
   */
  @Override
  public void injectMembers(LiveFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.presenter = presenterProvider.get();
    instance.pageNavigator = pageNavigatorProvider.get();
    instance.appStaticConfig = appStaticConfigProvider.get();
    instance.appInfoBridge = appInfoBridgeProvider.get();
  }
  
  /**
   * Calls the provider's get each time, so with an unscoped provider a repeated call replaces the
   * presenter with a new instance.
   */
  public static void injectPresenter(
      LiveFragment instance, Provider<LivePresenter> presenterProvider) {
    instance.presenter = presenterProvider.get();
  }
  
  public static void injectPageNavigator(
      LiveFragment instance, Provider<IPageNavigator> pageNavigatorProvider) {
    instance.pageNavigator = pageNavigatorProvider.get();
  }
  
  public static void injectAppStaticConfig(
      LiveFragment instance, Provider<IAppStaticConfig> appStaticConfigProvider) {
    instance.appStaticConfig = appStaticConfigProvider.get();
  }
  
  public static void injectAppInfoBridge(
      LiveFragment instance, Provider<IAppInfoBridge> appInfoBridgeProvider) {
    instance.appInfoBridge = appInfoBridgeProvider.get();
  }
}
