/*
 * Fills the fragment's three injected fields from their providers. The component creates one
 * instance through create and calls injectMembers once for each fragment it injects. The static
 * inject methods each set a single field on their own.
 */
package com.sytatia.shell3.topic.practicetest;

import com.tellenix.contract.IPageNavigator;
import com.tellenix.contract.communicate.IAppInfoBridge;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PracticeTestFragmentMembersInjector implements MembersInjector<PracticeTestFragment> {
  private final Provider<PracticeTestPresenter> presenterProvider;

  private final Provider<IAppInfoBridge> appInfoBridgeProvider;

  private final Provider<IPageNavigator> pageNavigatorProvider;

  /**
   * These asserts run only when JVM assertions are enabled. Otherwise a null provider is accepted
   * here and fails at its first get.
   */
  public PracticeTestFragmentMembersInjector(
      Provider<PracticeTestPresenter> presenterProvider,
      Provider<IAppInfoBridge> appInfoBridgeProvider,
      Provider<IPageNavigator> pageNavigatorProvider) {
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
    assert appInfoBridgeProvider != null;
    this.appInfoBridgeProvider = appInfoBridgeProvider;
    assert pageNavigatorProvider != null;
    this.pageNavigatorProvider = pageNavigatorProvider;
  }

  public static MembersInjector<PracticeTestFragment> create(
      Provider<PracticeTestPresenter> presenterProvider,
      Provider<IAppInfoBridge> appInfoBridgeProvider,
      Provider<IPageNavigator> pageNavigatorProvider) {
    return new PracticeTestFragmentMembersInjector(
        presenterProvider, appInfoBridgeProvider, pageNavigatorProvider);
  }

  @Override
  public void injectMembers(PracticeTestFragment instance) {
    // An explicit check, so a null fragment fails with a clear message instead of failing on the
    // first field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each get may build a new object; for the presenter it constructs and injects a fresh one.
    instance.presenter = presenterProvider.get();
    instance.appInfoBridge = appInfoBridgeProvider.get();
    instance.pageNavigator = pageNavigatorProvider.get();
  }

  /**
   * Unlike injectMembers, these static setters do not check the instance for null.
   */
  public static void injectPresenter(
      PracticeTestFragment instance, Provider<PracticeTestPresenter> presenterProvider) {
    instance.presenter = presenterProvider.get();
  }

  public static void injectAppInfoBridge(
      PracticeTestFragment instance, Provider<IAppInfoBridge> appInfoBridgeProvider) {
    instance.appInfoBridge = appInfoBridgeProvider.get();
  }

  public static void injectPageNavigator(
      PracticeTestFragment instance, Provider<IPageNavigator> pageNavigatorProvider) {
    instance.pageNavigator = pageNavigatorProvider.get();
  }
}
