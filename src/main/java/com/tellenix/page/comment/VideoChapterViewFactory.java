/*
 * Supplies IVideoChapterCommentView from VideoChapterCommentModule.provideView. get() turns a null
 * result into a NullPointerException with a descriptive message. proxyProvideView returns whatever
 * the module gives, including null.
 */
package com.tellenix.page.comment;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class VideoChapterViewFactory implements Factory<IVideoChapterCommentView> {
  private final VideoChapterCommentModule module;

  public VideoChapterViewFactory(VideoChapterCommentModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public IVideoChapterCommentView get() {
    return Preconditions.checkNotNull(module.provideView(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Each call wraps the given module in a new factory.
   */
  public static Factory<IVideoChapterCommentView> create(VideoChapterCommentModule module) {
    return new VideoChapterViewFactory(module);
  }

  public static IVideoChapterCommentView proxyProvideView(VideoChapterCommentModule instance) {
    return instance.provideView();
  }
}
