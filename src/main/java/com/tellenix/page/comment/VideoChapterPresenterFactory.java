/*
 * Creates a new VideoChapterCommentPresenter on every get(). It passes the current Context and
 * IVideoChapterCommentView from their providers to the constructor. It then runs the members
 * injector, so commentApi, appInfoBridge and feedApiService are set before the instance is
 * returned. Callers therefore never receive a presenter whose injected fields are unset.
 */
package com.tellenix.page.comment;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class VideoChapterPresenterFactory implements Factory<VideoChapterCommentPresenter> {
  private final MembersInjector<VideoChapterCommentPresenter> membersInjector;

  private final Provider<Context> context;

  private final Provider<IVideoChapterCommentView> view;

  public VideoChapterPresenterFactory(
      MembersInjector<VideoChapterCommentPresenter> membersInjector,
      Provider<Context> context,
      Provider<IVideoChapterCommentView> view) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert context != null;
    this.context = context;
    assert view != null;
    this.view = view;
  }

  @Override
  public VideoChapterCommentPresenter get() {
    // MembersInjectors.injectMembers fills the fields and returns that same instance.
    return MembersInjectors.injectMembers(
        membersInjector, new VideoChapterCommentPresenter(context.get(), view.get()));
  }

  public static Factory<VideoChapterCommentPresenter> create(
      MembersInjector<VideoChapterCommentPresenter> membersInjector,
      Provider<Context> context,
      Provider<IVideoChapterCommentView> view) {
    return new VideoChapterPresenterFactory(membersInjector, context, view);
  }
}
