/*
 * Supplies ICommentDetailView by returning the view CommentDetailModule was constructed with.
 * get() throws NullPointerException if that view is null, while proxyProvideView returns it
 * unchecked.
 */
package com.tellenix.page.comment;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CommentDetailViewFactory implements Factory<ICommentDetailView> {
  private final CommentDetailModule module;

  public CommentDetailViewFactory(CommentDetailModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public ICommentDetailView get() {
    return Preconditions.checkNotNull(module.provideView(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ICommentDetailView> create(CommentDetailModule module) {
    return new CommentDetailViewFactory(module);
  }

  public static ICommentDetailView proxyProvideView(CommentDetailModule instance) {
    return instance.provideView();
  }
}
