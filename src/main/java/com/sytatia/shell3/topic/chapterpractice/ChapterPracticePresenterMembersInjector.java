/*
 * Fills ChapterPracticePresenter's two injected fields, the topic data bridge and the app-info
 * bridge, from providers held since construction. The presenter factory in this package takes a
 * MembersInjector of this type and applies it right after the constructor, so these fields are
 * usable only once construction is over.
 */
package com.sytatia.shell3.topic.chapterpractice;

import com.tellenix.contract.ITopicDataBridge;
import com.tellenix.contract.communicate.IAppInfoBridge;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ChapterPracticePresenterMembersInjector
    implements MembersInjector<ChapterPracticePresenter> {
  private final Provider<ITopicDataBridge> topicDataBridgeProvider;

  private final Provider<IAppInfoBridge> appInfoBridgeProvider;

  public ChapterPracticePresenterMembersInjector(
      Provider<ITopicDataBridge> topicDataBridgeProvider,
      Provider<IAppInfoBridge> appInfoBridgeProvider) {
    // Checked only when assertions are enabled.
    assert topicDataBridgeProvider != null;
    this.topicDataBridgeProvider = topicDataBridgeProvider;
    assert appInfoBridgeProvider != null;
    this.appInfoBridgeProvider = appInfoBridgeProvider;
  }

  public static MembersInjector<ChapterPracticePresenter> create(
      Provider<ITopicDataBridge> topicDataBridgeProvider,
      Provider<IAppInfoBridge> appInfoBridgeProvider) {
    return new ChapterPracticePresenterMembersInjector(topicDataBridgeProvider, appInfoBridgeProvider);
  }

  @Override
  public void injectMembers(ChapterPracticePresenter instance) {
    // Rejects a null presenter with a message before any provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call fetches fresh values from both providers, topic data bridge first.
    instance.topicDataBridge = topicDataBridgeProvider.get();
    instance.appInfoBridge = appInfoBridgeProvider.get();
  }

  /**
   * Single-field variant with no null check on instance.
   */
  public static void injectTopicDataBridge(
      ChapterPracticePresenter instance,
      Provider<ITopicDataBridge> topicDataBridgeProvider) {
    instance.topicDataBridge = topicDataBridgeProvider.get();
  }

  public static void injectAppInfoBridge(
      ChapterPracticePresenter instance,
      Provider<IAppInfoBridge> appInfoBridgeProvider) {
    instance.appInfoBridge = appInfoBridgeProvider.get();
  }
}
