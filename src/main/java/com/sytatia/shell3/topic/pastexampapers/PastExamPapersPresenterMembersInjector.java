/*
 * Fills the topicDataBridge and appInfoBridge fields of a presenter after it is constructed,
 * taking one value from each provider per call. The component passes it the two
 * AppComponent-backed providers and hands it to PastExamPapersPresenterProviderFactory, which runs
 * it on every presenter it creates. Each static inject method sets one field only.
 */
package com.sytatia.shell3.topic.pastexampapers;

import com.tellenix.contract.ITopicDataBridge;
import com.tellenix.contract.communicate.IAppInfoBridge;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PastExamPapersPresenterMembersInjector implements MembersInjector<PastExamPapersPresenter> {
  private final Provider<ITopicDataBridge> topicDataBridgeProvider;

  private final Provider<IAppInfoBridge> appInfoBridgeProvider;

  public PastExamPapersPresenterMembersInjector(
      Provider<ITopicDataBridge> topicDataBridgeProvider,
      Provider<IAppInfoBridge> appInfoBridgeProvider) {
    assert topicDataBridgeProvider != null;
    this.topicDataBridgeProvider = topicDataBridgeProvider;
    assert appInfoBridgeProvider != null;
    this.appInfoBridgeProvider = appInfoBridgeProvider;
  }

  public static MembersInjector<PastExamPapersPresenter> create(
      Provider<ITopicDataBridge> topicDataBridgeProvider,
      Provider<IAppInfoBridge> appInfoBridgeProvider) {
    return new PastExamPapersPresenterMembersInjector(topicDataBridgeProvider, appInfoBridgeProvider);
  }

  /**
   * Throws on a null presenter before any provider is called. Both fields must be filled before
   * onViewCreated() or loadTopicUnits() runs, since those methods use them.
   */
  @Override
  public void injectMembers(PastExamPapersPresenter instance) {
    if (instance == null) {
      throw new java.lang.NullPointerException("Cannot inject members into a null reference");
    }
    instance.topicDataBridge = topicDataBridgeProvider.get();
    instance.appInfoBridge = appInfoBridgeProvider.get();
  }

  public static void injectTopicDataBridge(
      PastExamPapersPresenter instance, Provider<ITopicDataBridge> topicDataBridgeProvider) {
    instance.topicDataBridge = topicDataBridgeProvider.get();
  }

  public static void injectAppInfoBridge(
      PastExamPapersPresenter instance, Provider<IAppInfoBridge> appInfoBridgeProvider) {
    instance.appInfoBridge = appInfoBridgeProvider.get();
  }
}
