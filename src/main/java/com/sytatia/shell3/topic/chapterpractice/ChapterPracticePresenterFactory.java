/*
 * Creates ChapterPracticePresenter objects in two steps: a constructor call with a Context and a
 * ChapterPracticeView taken from providers, then a members injector that fills the presenter's
 * injected fields. get and createPresenter share that path, so each call builds a new presenter.
 */
package com.sytatia.shell3.topic.chapterpractice;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class ChapterPracticePresenterFactory
    implements Factory<ChapterPracticePresenter> {
  private final MembersInjector<ChapterPracticePresenter>
      delegateMembersInjector;

  private final Provider<Context> contextProvider;
  private final Provider<ChapterPracticeContract.ChapterPracticeView> contractProvider;

  public ChapterPracticePresenterFactory(
      MembersInjector<ChapterPracticePresenter> delegateMembersInjector,
      Provider<Context> contextProvider,
      Provider<ChapterPracticeContract.ChapterPracticeView> contractProvider) {
    // Null arguments are caught here only when assertions are enabled.
    assert delegateMembersInjector != null;
    this.delegateMembersInjector = delegateMembersInjector;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert contractProvider != null;
    this.contractProvider = contractProvider;
  }

  @Override
  public ChapterPracticePresenter get() {
    return createPresenter();
  }

  public ChapterPracticePresenter createPresenter() {
    // The constructor runs before field injection, so injected fields are still unset inside it;
    // the same instance is returned once injection is done.
    return MembersInjectors.injectMembers(
        delegateMembersInjector, new ChapterPracticePresenter(contextProvider.get(), contractProvider.get()));
  }

  /**
   * Static equivalent of the constructor.
   */
  public static Factory<ChapterPracticePresenter> create(
      MembersInjector<ChapterPracticePresenter> delegateMembersInjector,
      Provider<Context> contextProvider,
      Provider<ChapterPracticeContract.ChapterPracticeView> contractProvider) {
    return new ChapterPracticePresenterFactory(delegateMembersInjector, contextProvider, contractProvider);
  }

}
