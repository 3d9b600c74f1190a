/*
 * Fills the four injected fields of a ChapterPracticeFragment (presenter, app-info bridge, page
 * navigator, share component) from Dagger providers captured at construction. injectMembers asks
 * every provider for a value on each call, so whether fragments share instances depends on how
 * each provider is scoped. The static inject methods each set one field from a given provider,
 * without needing an injector instance.
 */
package com.sytatia.shell3.topic.chapterpractice;

import com.tellenix.contract.IPageNavigator;
import com.tellenix.contract.IShareComponent;
import com.tellenix.contract.communicate.IAppInfoBridge;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ChapterPracticeFragmentMembersInjector
    implements MembersInjector<ChapterPracticeFragment> {
  private final Provider<ChapterPracticePresenter> presenterProvider;

  private final Provider<IAppInfoBridge> appInfoBridgeProvider;

  private final Provider<IPageNavigator> pageNavigatorProvider;

  private final Provider<IShareComponent> shareComponentProvider;

  public ChapterPracticeFragmentMembersInjector(
      Provider<ChapterPracticePresenter> presenterProvider,
      Provider<IAppInfoBridge> appInfoBridgeProvider,
      Provider<IPageNavigator> pageNavigatorProvider,
      Provider<IShareComponent> shareComponentProvider) {
    // Null providers are rejected only when assertions are enabled; otherwise a null one is stored
    // and the failure surfaces at the first injectMembers call.
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
    assert appInfoBridgeProvider != null;
    this.appInfoBridgeProvider = appInfoBridgeProvider;
    assert pageNavigatorProvider != null;
    this.pageNavigatorProvider = pageNavigatorProvider;
    assert shareComponentProvider != null;
    this.shareComponentProvider = shareComponentProvider;
  }

  /**
   * Same as the constructor with the same argument order, but typed as the MembersInjector
   * interface.
   */
  public static MembersInjector<ChapterPracticeFragment> create(
      Provider<ChapterPracticePresenter> presenterProvider,
      Provider<IAppInfoBridge> appInfoBridgeProvider,
      Provider<IPageNavigator> pageNavigatorProvider,
      Provider<IShareComponent> shareComponentProvider) {
    return new ChapterPracticeFragmentMembersInjector(
        presenterProvider, appInfoBridgeProvider, pageNavigatorProvider, shareComponentProvider);
  }

  @Override
  public void injectMembers(ChapterPracticeFragment instance) {
    // A null target fails at once with a clear message rather than at the first field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Values are fetched at injection time in declaration order, so a provider that builds new
    // objects gives each fragment its own.
    instance.presenter = presenterProvider.get();
    instance.appInfoBridge = appInfoBridgeProvider.get();
    instance.pageNavigator = pageNavigatorProvider.get();
    instance.shareComponent = shareComponentProvider.get();
  }

  /**
   * Sets only presenter and, unlike injectMembers, does not check instance for null.
   */
  public static void injectPresenter(
      ChapterPracticeFragment instance, Provider<ChapterPracticePresenter> presenterProvider) {
    instance.presenter = presenterProvider.get();
  }

  public static void injectAppInfoBridge(
      ChapterPracticeFragment instance, Provider<IAppInfoBridge> appInfoBridgeProvider) {
    instance.appInfoBridge = appInfoBridgeProvider.get();
  }

  public static void injectPageNavigator(
      ChapterPracticeFragment instance, Provider<IPageNavigator> pageNavigatorProvider) {
    instance.pageNavigator = pageNavigatorProvider.get();
  }

  public static void injectShareComponent(
      ChapterPracticeFragment instance, Provider<IShareComponent> shareComponentProvider) {
    instance.shareComponent = shareComponentProvider.get();
  }
}
