/*
 * Fills AccuratePresenter's api service, app-info bridge and topic-data bridge from providers.
 * injectMembers sets all three and throws a NullPointerException on a null presenter; each static
 * method sets one field without that check. AccuratePresenterFactory runs it right after
 * construction.
 */
package com.sytatia.shell3.topic.secretyati;

import com.tellenix.contract.ITopicDataBridge;
import com.tellenix.contract.communicate.IAppInfoBridge;
import com.tellenix.shell_basic.remote.IESMobileApiService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AccuratePresenterMembersInjector implements MembersInjector<AccuratePresenter> {
  private final Provider<IESMobileApiService> apiServiceProvider;

  private final Provider<IAppInfoBridge> appInfoBridgeProvider;

  private final Provider<ITopicDataBridge> topicDataBridgeProvider;

  public AccuratePresenterMembersInjector(Provider<IESMobileApiService> apiServiceProvider,
      Provider<IAppInfoBridge> appInfoBridgeProvider,
      Provider<ITopicDataBridge> topicDataBridgeProvider) {
    // Checked only with assertions enabled; otherwise a null provider fails at injection.
    assert apiServiceProvider != null;
    this.apiServiceProvider = apiServiceProvider;
    assert appInfoBridgeProvider != null;
    this.appInfoBridgeProvider = appInfoBridgeProvider;
    assert topicDataBridgeProvider != null;
    this.topicDataBridgeProvider = topicDataBridgeProvider;
  }

  public static MembersInjector<AccuratePresenter> create(
      Provider<IESMobileApiService> apiServiceProvider,
      Provider<IAppInfoBridge> appInfoBridgeProvider,
      Provider<ITopicDataBridge> topicDataBridgeProvider) {
    return new AccuratePresenterMembersInjector(
        apiServiceProvider, appInfoBridgeProvider, topicDataBridgeProvider);
  }

  @Override
  public void injectMembers(AccuratePresenter instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Must be done before loadTopic, which uses apiService and appInfoBridge directly.
    instance.apiService = apiServiceProvider.get();
    instance.appInfoBridge = appInfoBridgeProvider.get();
    instance.topicDataBridge = topicDataBridgeProvider.get();
  }

  /**
   * Each static method pulls a value per call and replaces what the field held.
   */
  public static void injectApiService(
      AccuratePresenter instance, Provider<IESMobileApiService> apiServiceProvider) {
    instance.apiService = apiServiceProvider.get();
  }

  public static void injectAppInfoBridge(
      AccuratePresenter instance, Provider<IAppInfoBridge> appInfoBridgeProvider) {
    instance.appInfoBridge = appInfoBridgeProvider.get();
  }

  public static void injectTopicDataBridge(
      AccuratePresenter instance, Provider<ITopicDataBridge> topicDataBridgeProvider) {
    instance.topicDataBridge = topicDataBridgeProvider.get();
  }
}
