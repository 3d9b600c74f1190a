/*
 * Creates a new PastExamPapersPresenter on every get(). The context and view are passed to the
 * constructor, then the members injector fills the field-injected bridges before the presenter is
 * returned. Because construction and field injection happen together, no caller sees a presenter
 * whose topicDataBridge or appInfoBridge is still null.
 */
package com.sytatia.shell3.topic.pastexampapers;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class PastExamPapersPresenterProviderFactory implements Factory<PastExamPapersPresenter> {
  private final MembersInjector<PastExamPapersPresenter> membersInjector;

  private final Provider<Context> contextProvider;

  private final Provider<PastExamPapersContract.PastExamPapersView> viewProvider;

  public PastExamPapersPresenterProviderFactory(
      MembersInjector<PastExamPapersPresenter> membersInjector,
      Provider<Context> contextProvider,
      Provider<PastExamPapersContract.PastExamPapersView> viewProvider) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert viewProvider != null;
    this.viewProvider = viewProvider;
  }

  /**
   * MembersInjectors.injectMembers runs the injector on the new instance and returns that same
   * instance.
   */
  @Override
  public PastExamPapersPresenter get() {
    return MembersInjectors.injectMembers(
        membersInjector, new PastExamPapersPresenter(contextProvider.get(), viewProvider.get()));
  }

  public static Factory<PastExamPapersPresenter> create(
      MembersInjector<PastExamPapersPresenter> membersInjector,
      Provider<Context> contextProvider,
      Provider<PastExamPapersContract.PastExamPapersView> viewProvider) {
    return new PastExamPapersPresenterProviderFactory(membersInjector, contextProvider, viewProvider);
  }
}
