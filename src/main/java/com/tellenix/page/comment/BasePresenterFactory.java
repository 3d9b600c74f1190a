/*
 * Supplies the AbsVideoChapterCommentPresenter binding. Each get() pulls a
 * VideoChapterCommentPresenter from presenterProvider and passes it through the module's
 * providePresenter. Building and injecting the concrete presenter therefore happens inside
 * presenterProvider before the module sees it. The static helpers either wrap a module and
 * provider in a new factory or call providePresenter directly.
 */
package com.tellenix.page.comment;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class BasePresenterFactory implements Factory<AbsVideoChapterCommentPresenter> {
  private final VideoChapterCommentModule module;
  private final Provider<VideoChapterCommentPresenter> presenterProvider;

  public BasePresenterFactory(VideoChapterCommentModule module,
      Provider<VideoChapterCommentPresenter> presenterProvider) {
    assert module != null;
    this.module = module;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  @Override
  public AbsVideoChapterCommentPresenter get() {
    // A null from providePresenter fails here with a NullPointerException instead of reaching the
    // field it was meant for.
    return Preconditions.checkNotNull(module.providePresenter(presenterProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AbsVideoChapterCommentPresenter> create(VideoChapterCommentModule module,
      Provider<VideoChapterCommentPresenter> presenterProvider) {
    return new BasePresenterFactory(module, presenterProvider);
  }

  public static AbsVideoChapterCommentPresenter proxyProvidePresenter(VideoChapterCommentModule instance,
      Object presenter) {
    // The Object argument is cast without a check, so anything other than a
    // VideoChapterCommentPresenter throws ClassCastException.
    return instance.providePresenter((VideoChapterCommentPresenter) presenter);
  }
}
