/*
 * Dagger factory for the presenter binding: get() pulls a CommentDetailPresenter from its provider
 * and returns whatever CommentDetailModule.providePresenter makes of it, checked for null.
 */
package com.tellenix.page.comment;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Exposes CommentDetailPresenter as AbsCommentDetailPresenter through the module.
 */
public final class CommentDetailModulePresenterFactory implements Factory<AbsCommentDetailPresenter> {
  private final CommentDetailModule module;
  private final Provider<CommentDetailPresenter> presenterProvider;

  public CommentDetailModulePresenterFactory(
      CommentDetailModule module, Provider<CommentDetailPresenter> presenterProvider) {
    // These asserts only check anything when assertions are enabled; otherwise a null argument
    // shows up later, in get().
    assert module != null;
    this.module = module;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  @Override
  public AbsCommentDetailPresenter get() {
    // If providePresenter returns null, this throws a NullPointerException with this message.
    return Preconditions.checkNotNull(module.providePresenter(presenterProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Same as the constructor, but the caller sees only the Factory type.
   */
  public static Factory<AbsCommentDetailPresenter> create(
      CommentDetailModule module, Provider<CommentDetailPresenter> presenterProvider) {
    return new CommentDetailModulePresenterFactory(module, presenterProvider);
  }

  /**
   * Calls the module directly, without a provider, for callers that already hold the presenter.
   */
  public static AbsCommentDetailPresenter proxyProvidePresenter(CommentDetailModule instance, Object presenter) {
    // Anything other than a CommentDetailPresenter throws a ClassCastException here.
    return instance.providePresenter((CommentDetailPresenter) presenter);
  }
}
