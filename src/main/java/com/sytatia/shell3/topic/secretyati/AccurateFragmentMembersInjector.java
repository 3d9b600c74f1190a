/*
 * Fills the four @Inject fields of AccurateFragment from providers. injectMembers calls get() once
 * on each provider per call and rejects a null fragment with a NullPointerException. Each static
 * inject method sets one field from its provider, without the null check on the fragment.
 */
package com.sytatia.shell3.topic.secretyati;

import com.tellenix.contract.IPageNavigator;
import com.tellenix.contract.ITopicDataBridge;
import com.tellenix.contract.communicate.IAppInfoBridge;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AccurateFragmentMembersInjector implements MembersInjector<AccurateFragment> {
  private final Provider<AccuratePresenter> presenterProvider;

  private final Provider<IPageNavigator> pageNavigatorProvider;

  private final Provider<ITopicDataBridge> topicDataBridgeProvider;

  private final Provider<IAppInfoBridge> appInfoBridgeProvider;

  public AccurateFragmentMembersInjector(Provider<AccuratePresenter> presenterProvider,
      Provider<IPageNavigator> pageNavigatorProvider,
      Provider<ITopicDataBridge> topicDataBridgeProvider,
      Provider<IAppInfoBridge> appInfoBridgeProvider) {
    // Checked only with assertions enabled; otherwise a null provider is kept and fails at
    // injectMembers.
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
    assert pageNavigatorProvider != null;
    this.pageNavigatorProvider = pageNavigatorProvider;
    assert topicDataBridgeProvider != null;
    this.topicDataBridgeProvider = topicDataBridgeProvider;
    assert appInfoBridgeProvider != null;
    this.appInfoBridgeProvider = appInfoBridgeProvider;
  }

  public static MembersInjector<AccurateFragment> create(
      Provider<AccuratePresenter> presenterProvider,
      Provider<IPageNavigator> pageNavigatorProvider,
      Provider<ITopicDataBridge> topicDataBridgeProvider,
      Provider<IAppInfoBridge> appInfoBridgeProvider) {
    return new AccurateFragmentMembersInjector(
        presenterProvider, pageNavigatorProvider, topicDataBridgeProvider, appInfoBridgeProvider);
  }

  @Override
  public void injectMembers(AccurateFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Direct assignment works because the fields are package-private and this class shares their
    // package.
    instance.presenter = presenterProvider.get();
    instance.pageNavigator = pageNavigatorProvider.get();
    instance.topicDataBridge = topicDataBridgeProvider.get();
    instance.appInfoBridge = appInfoBridgeProvider.get();
  }

  /**
   * Each call pulls a value from the provider, and whether it is a new object depends on that
   * provider's scope.
   */
  public static void injectPresenter(
      AccurateFragment instance, Provider<AccuratePresenter> presenterProvider) {
    instance.presenter = presenterProvider.get();
  }

  public static void injectPageNavigator(
      AccurateFragment instance, Provider<IPageNavigator> pageNavigatorProvider) {
    instance.pageNavigator = pageNavigatorProvider.get();
  }

  public static void injectTopicDataBridge(
      AccurateFragment instance, Provider<ITopicDataBridge> topicDataBridgeProvider) {
    instance.topicDataBridge = topicDataBridgeProvider.get();
  }

  public static void injectAppInfoBridge(
      AccurateFragment instance, Provider<IAppInfoBridge> appInfoBridgeProvider) {
    instance.appInfoBridge = appInfoBridgeProvider.get();
  }
}
