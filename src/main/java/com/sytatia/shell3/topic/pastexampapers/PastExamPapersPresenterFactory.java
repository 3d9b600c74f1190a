/*
 * Supplies the presenter under its abstract contract type. get() builds a concrete
 * PastExamPapersPresenter from the given provider and passes it through the fragment module's
 * providePresenter(). Each get() asks the provider for a presenter, and a null result from the
 * module becomes a NullPointerException.
 */
package com.sytatia.shell3.topic.pastexampapers;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PastExamPapersPresenterFactory implements Factory<PastExamPapersContract.AbsPastExamPapersPresenter> {
  private final PastExamPapersDi.PastExamPapersFragmentModule module;

  private final Provider<PastExamPapersPresenter> presenterProvider;

  public PastExamPapersPresenterFactory(
      PastExamPapersDi.PastExamPapersFragmentModule module, Provider<PastExamPapersPresenter> presenterProvider) {
    assert module != null;
    this.module = module;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  @Override
  public PastExamPapersContract.AbsPastExamPapersPresenter get() {
    return Preconditions.checkNotNull(
        module.providePresenter(presenterProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PastExamPapersContract.AbsPastExamPapersPresenter> create(
      PastExamPapersDi.PastExamPapersFragmentModule module, Provider<PastExamPapersPresenter> presenterProvider) {
    return new PastExamPapersPresenterFactory(module, presenterProvider);
  }
}
