/*
 * Exposes the fragment module's provideView() as a provider, calling the module on every get() and
 * turning a null view into a NullPointerException. The component uses it to supply the view
 * argument of each new presenter.
 */
package com.sytatia.shell3.topic.pastexampapers;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PastExamPapersViewFactory implements Factory<PastExamPapersContract.PastExamPapersView> {
  private final PastExamPapersDi.PastExamPapersFragmentModule module;

  public PastExamPapersViewFactory(PastExamPapersDi.PastExamPapersFragmentModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public PastExamPapersContract.PastExamPapersView get() {
    return Preconditions.checkNotNull(module.provideView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PastExamPapersContract.PastExamPapersView> create(
      PastExamPapersDi.PastExamPapersFragmentModule module) {
    return new PastExamPapersViewFactory(module);
  }
}
