/*
 * Builds AccuratePresenter for Dagger. get() constructs it with a context and the view from their
 * providers, then runs the members injector to fill its @Inject fields before returning it. Each
 * get() makes a new presenter.
 */
package com.sytatia.shell3.topic.secretyati;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class AccuratePresenterFactory implements Factory<AccuratePresenter> {
  private final MembersInjector<AccuratePresenter> membersInjector;

  private final Provider<Context> contextProvider;

  private final Provider<AccurateContract.AccurateView> viewProvider;

  public AccuratePresenterFactory(MembersInjector<AccuratePresenter> membersInjector,
      Provider<Context> contextProvider, Provider<AccurateContract.AccurateView> viewProvider) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert viewProvider != null;
    this.viewProvider = viewProvider;
  }

  @Override
  public AccuratePresenter get() {
    // Constructor first, field injection second, so the presenter's constructor cannot use
    // apiService, appInfoBridge or topicDataBridge.
    return MembersInjectors.injectMembers(
        membersInjector, new AccuratePresenter(contextProvider.get(), viewProvider.get()));
  }

  public static Factory<AccuratePresenter> create(
      MembersInjector<AccuratePresenter> membersInjector,
      Provider<Context> contextProvider,
      Provider<AccurateContract.AccurateView> viewProvider) {
    return new AccuratePresenterFactory(membersInjector, contextProvider, viewProvider);
  }
}
