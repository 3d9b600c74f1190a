/*
 * Fills the four injected fields of a PastExamPapersFragment by pulling one value from each
 * supplied provider. The component creates it through create() with a presenter provider and three
 * AppComponent-backed providers. injectMembers() sets all fields in one pass, while each static
 * inject method sets a single field from the provider it is given.
 */
package com.sytatia.shell3.topic.pastexampapers;

import com.tellenix.contract.IPageNavigator;
import com.tellenix.contract.IShareComponent;
import com.tellenix.contract.communicate.IAppInfoBridge;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PastExamPapersFragmentMembersInjector implements MembersInjector<PastExamPapersFragment> {
  private final Provider<PastExamPapersPresenter> presenterProvider;

  private final Provider<IAppInfoBridge> appInfoBridgeProvider;

  private final Provider<IShareComponent> shareComponentProvider;

  private final Provider<IPageNavigator> pageNavigatorProvider;

  /**
   * Null providers are caught only by assertions, which run only when assertions are enabled;
   * otherwise a null surfaces as a NullPointerException on the first injectMembers().
   */
  public PastExamPapersFragmentMembersInjector(
      Provider<PastExamPapersPresenter> presenterProvider,
      Provider<IAppInfoBridge> appInfoBridgeProvider,
      Provider<IShareComponent> shareComponentProvider,
      Provider<IPageNavigator> pageNavigatorProvider) {
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
    assert appInfoBridgeProvider != null;
    this.appInfoBridgeProvider = appInfoBridgeProvider;
    assert shareComponentProvider != null;
    this.shareComponentProvider = shareComponentProvider;
    assert pageNavigatorProvider != null;
    this.pageNavigatorProvider = pageNavigatorProvider;
  }

  public static MembersInjector<PastExamPapersFragment> create(
      Provider<PastExamPapersPresenter> presenterProvider,
      Provider<IAppInfoBridge> appInfoBridgeProvider,
      Provider<IShareComponent> shareComponentProvider,
      Provider<IPageNavigator> pageNavigatorProvider) {
    return new PastExamPapersFragmentMembersInjector(presenterProvider, appInfoBridgeProvider, shareComponentProvider, pageNavigatorProvider);
  }

  /**
   * Rejects a null fragment before any provider is touched, so no presenter is built for it. Each
   * call invokes every provider once; with the component's presenter provider, that means a new
   * presenter per call.
   */
  @Override
  public void injectMembers(PastExamPapersFragment instance) {
    if (instance == null) {
      throw new java.lang.NullPointerException("Cannot inject members into a null reference");
    }
    instance.presenter = presenterProvider.get();
    instance.appInfoBridge = appInfoBridgeProvider.get();
    instance.shareComponent = shareComponentProvider.get();
    instance.pageNavigator = pageNavigatorProvider.get();
  }

  /**
   * Sets only the presenter, calling the provider once; there is no null check on the fragment, so
   * a null fragment throws a NullPointerException.
   */
  public static void injectPresenter(
      PastExamPapersFragment instance, Provider<PastExamPapersPresenter> presenterProvider) {
    instance.presenter = presenterProvider.get();
  }

  public static void injectAppInfoBridge(
      PastExamPapersFragment instance, Provider<IAppInfoBridge> appInfoBridgeProvider) {
    instance.appInfoBridge = appInfoBridgeProvider.get();
  }

  public static void injectShareComponent(
      PastExamPapersFragment instance, Provider<IShareComponent> shareComponentProvider) {
    instance.shareComponent = shareComponentProvider.get();
  }

  public static void injectPageNavigator(
      PastExamPapersFragment instance, Provider<IPageNavigator> pageNavigatorProvider) {
    instance.pageNavigator = pageNavigatorProvider.get();
  }
}
