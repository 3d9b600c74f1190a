/*
 * Fills the three injected fields of a VideoChapterCommentFragment (presenter, apiService and
 * appInfoBridge) from Dagger providers. An instance built through create holds one provider per
 * field. Each time injectMembers runs it calls get on every provider, so the fragment receives
 * whatever each provider returns at that moment. The static inject methods set a single field from
 * a provider passed in and use no stored state.
 */
package com.tellenix.page.comment;

import com.tellenix.contract.communicate.IAppInfoBridge;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class VideoChapterCommentFragmentMembersInjector implements MembersInjector<VideoChapterCommentFragment> {
  private final Provider<AbsVideoChapterCommentPresenter> presenterProvider;

  private final Provider<CommentApi> apiServiceProvider;

  private final Provider<IAppInfoBridge> appInfoBridgeProvider;

  public VideoChapterCommentFragmentMembersInjector(
      Provider<AbsVideoChapterCommentPresenter> presenterProvider,
      Provider<CommentApi> apiServiceProvider,
      Provider<IAppInfoBridge> appInfoBridgeProvider) {
    // These assert checks run only when the JVM has assertions enabled. Otherwise a null provider
    // is stored and only fails later, inside injectMembers.
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
    assert apiServiceProvider != null;
    this.apiServiceProvider = apiServiceProvider;
    assert appInfoBridgeProvider != null;
    this.appInfoBridgeProvider = appInfoBridgeProvider;
  }

  public static MembersInjector<VideoChapterCommentFragment> create(
      Provider<AbsVideoChapterCommentPresenter> presenterProvider,
      Provider<CommentApi> apiServiceProvider,
      Provider<IAppInfoBridge> appInfoBridgeProvider) {
    return new VideoChapterCommentFragmentMembersInjector(presenterProvider, apiServiceProvider, appInfoBridgeProvider);
  }

  @Override
  public void injectMembers(VideoChapterCommentFragment instance) {
    // A null fragment is rejected before any provider is asked, so no provider's get is called for
    // it.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.presenter = presenterProvider.get();
    instance.apiService = apiServiceProvider.get();
    instance.appInfoBridge = appInfoBridgeProvider.get();
  }

  public static void injectPresenter(VideoChapterCommentFragment instance,
      Provider<AbsVideoChapterCommentPresenter> presenterProvider) {
    instance.presenter = presenterProvider.get();
  }

  public static void injectApiService(VideoChapterCommentFragment instance,
      Provider<CommentApi> apiServiceProvider) {
    instance.apiService = apiServiceProvider.get();
  }

  public static void injectAppInfoBridge(VideoChapterCommentFragment instance,
      Provider<IAppInfoBridge> appInfoBridgeProvider) {
    instance.appInfoBridge = appInfoBridgeProvider.get();
  }
}
