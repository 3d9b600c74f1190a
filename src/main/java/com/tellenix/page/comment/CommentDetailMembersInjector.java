/*
 * Fills three fields of CommentDetailFragment from providers given at construction: apiService,
 * appInfoBridge and presenter. injectMembers sets all three, in that order, and asks each provider
 * again on every call. Whether that yields a new or a shared object depends on the provider's
 * scope; for the presenter, CommentDetailModule's FragmentScope binding keeps one per component.
 * The static inject methods set a single field each from a supplied provider.
 */
package com.tellenix.page.comment;

import com.tellenix.contract.communicate.IAppInfoBridge;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CommentDetailMembersInjector implements MembersInjector<CommentDetailFragment> {
  private final Provider<CommentApi> commentApiProvider;

  private final Provider<IAppInfoBridge> appInfoBridgeProvider;

  private final Provider<AbsCommentDetailPresenter> presenterProvider;

  public CommentDetailMembersInjector(
      Provider<CommentApi> commentApiProvider,
      Provider<IAppInfoBridge> appInfoBridgeProvider,
      Provider<AbsCommentDetailPresenter> presenterProvider) {
    // These checks run only when Java assertions are enabled; with them off, a null provider is
    // stored and fails at the first injectMembers.
    assert commentApiProvider != null;
    this.commentApiProvider = commentApiProvider;
    assert appInfoBridgeProvider != null;
    this.appInfoBridgeProvider = appInfoBridgeProvider;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  @Override
  public void injectMembers(CommentDetailFragment instance) {
      // A null fragment is rejected with a descriptive NullPointerException before any provider is
      // asked.
      if (instance == null) {
          throw new NullPointerException("Cannot inject members into a null reference");
      }
      instance.apiService = commentApiProvider.get();
      instance.appInfoBridge = appInfoBridgeProvider.get();
      instance.presenter = presenterProvider.get();
  }

  public static MembersInjector<CommentDetailFragment> create(
      Provider<CommentApi> commentApiProvider,
      Provider<IAppInfoBridge> appInfoBridgeProvider,
      Provider<AbsCommentDetailPresenter> presenterProvider) {
    return new CommentDetailMembersInjector(
        commentApiProvider, appInfoBridgeProvider, presenterProvider);
  }

  public static void injectApiService(
      CommentDetailFragment instance, Provider<CommentApi> commentApiProvider) {
    instance.apiService = commentApiProvider.get();
  }

  public static void injectAppInfoBridge(
      CommentDetailFragment instance, Provider<IAppInfoBridge> appInfoBridgeProvider) {
    instance.appInfoBridge = appInfoBridgeProvider.get();
  }

  public static void injectPresenter(
      CommentDetailFragment instance, Provider<AbsCommentDetailPresenter> presenterProvider) {
    instance.presenter = presenterProvider.get();
  }
}
