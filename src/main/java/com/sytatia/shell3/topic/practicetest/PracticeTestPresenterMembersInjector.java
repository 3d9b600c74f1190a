/*
 * Sets the presenter's topic data bridge and app info bridge fields from two providers. The
 * presenter factory applies it to each presenter it builds. The static methods each set one field,
 * without a null check on the instance.
 */
package com.sytatia.shell3.topic.practicetest;

import com.tellenix.contract.ITopicDataBridge;
import com.tellenix.contract.communicate.IAppInfoBridge;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PracticeTestPresenterMembersInjector implements MembersInjector<PracticeTestPresenter> {
  private final Provider<ITopicDataBridge> topicDataBridgeProvider;

  private final Provider<IAppInfoBridge> appInfoBridgeProvider;

  public PracticeTestPresenterMembersInjector(
      Provider<ITopicDataBridge> topicDataBridgeProvider,
      Provider<IAppInfoBridge> appInfoBridgeProvider) {
    assert topicDataBridgeProvider != null;
    this.topicDataBridgeProvider = topicDataBridgeProvider;
    assert appInfoBridgeProvider != null;
    this.appInfoBridgeProvider = appInfoBridgeProvider;
  }

  public static MembersInjector<PracticeTestPresenter> create(
      Provider<ITopicDataBridge> topicDataBridgeProvider,
      Provider<IAppInfoBridge> appInfoBridgeProvider) {
    return new PracticeTestPresenterMembersInjector(topicDataBridgeProvider, appInfoBridgeProvider);
  }

  @Override
  public void injectMembers(PracticeTestPresenter instance) {
    // A null presenter fails here with a clear message instead of on the first field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // In the component these providers query the app component on every call, so the presenter
    // gets whatever instances it returns at injection time.
    instance.topicDataBridge = topicDataBridgeProvider.get();
    instance.appInfoBridge = appInfoBridgeProvider.get();
  }

  public static void injectTopicDataBridge(
      PracticeTestPresenter instance, Provider<ITopicDataBridge> topicDataBridgeProvider) {
    instance.topicDataBridge = topicDataBridgeProvider.get();
  }

  public static void injectAppInfoBridge(
      PracticeTestPresenter instance, Provider<IAppInfoBridge> appInfoBridgeProvider) {
    instance.appInfoBridge = appInfoBridgeProvider.get();
  }
}
