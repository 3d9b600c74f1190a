/*
 * Sets three fields of VideoChapterCommentPresenter from providers given at construction:
 * commentApi, appInfoBridge and feedApiService. VideoChapterPresenterFactory calls injectMembers
 * right after the constructor, so the fields are usable only once that call returns. The
 * presenter's feedIdCache reads feedApiService when a fetch starts, not when the cache is created,
 * which is why injecting after construction still works. The static inject methods set a single
 * field each.
 */
package com.tellenix.page.comment;

import com.tellenix.contract.communicate.IAppInfoBridge;
import com.tellenix.net.api.ApiService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class VideoChapterMembersInjector implements MembersInjector<VideoChapterCommentPresenter> {
  private final Provider<CommentApi> commentApiProvider;

  private final Provider<IAppInfoBridge> appInfoBridgeProvider;

  private final Provider<ApiService> apiServiceProvider;

  public VideoChapterMembersInjector(
      Provider<CommentApi> commentApiProvider,
      Provider<IAppInfoBridge> appInfoBridgeProvider,
      Provider<ApiService> apiServiceProvider) {
    // These checks run only when assertions are enabled at run time; otherwise a null provider
    // surfaces at the first injectMembers.
    assert commentApiProvider != null;
    this.commentApiProvider = commentApiProvider;
    assert appInfoBridgeProvider != null;
    this.appInfoBridgeProvider = appInfoBridgeProvider;
    assert apiServiceProvider != null;
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public void injectMembers(VideoChapterCommentPresenter instance) {
      // A null presenter is rejected with a descriptive NullPointerException before any provider
      // is asked.
      if (instance == null) {
          throw new NullPointerException("Cannot inject members into a null reference");
      }
      instance.commentApi = commentApiProvider.get();
      instance.appInfoBridge = appInfoBridgeProvider.get();
      instance.feedApiService = apiServiceProvider.get();
  }

  public static MembersInjector<VideoChapterCommentPresenter> create(
      Provider<CommentApi> commentApiProvider,
      Provider<IAppInfoBridge> appInfoBridgeProvider,
      Provider<ApiService> apiServiceProvider) {
    return new VideoChapterMembersInjector(
        commentApiProvider, appInfoBridgeProvider, apiServiceProvider);
  }

  public static void injectCommentApi(
      VideoChapterCommentPresenter instance, Provider<CommentApi> commentApiProvider) {
    instance.commentApi = commentApiProvider.get();
  }

  public static void injectAppInfoBridge(
      VideoChapterCommentPresenter instance, Provider<IAppInfoBridge> appInfoBridgeProvider) {
    instance.appInfoBridge = appInfoBridgeProvider.get();
  }

  public static void injectFeedApiService(
      VideoChapterCommentPresenter instance, Provider<ApiService> apiServiceProvider) {
    instance.feedApiService = apiServiceProvider.get();
  }
}
