/*
 * Creates a presenter by passing the context and view to its constructor, then applies the members
 * injector to fill its field-injected bridges. Each get builds a separate presenter; nothing is
 * cached.
 */
package com.sytatia.shell3.topic.practicetest;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class PracticeTestPresenterFactory implements Factory<PracticeTestPresenter> {
  private final MembersInjector<PracticeTestPresenter> membersInjector;

  private final Provider<Context> contextProvider;

  private final Provider<PracticeTestContract.PracticeTestView> viewProvider;

  public PracticeTestPresenterFactory(
      MembersInjector<PracticeTestPresenter> membersInjector,
      Provider<Context> contextProvider,
      Provider<PracticeTestContract.PracticeTestView> viewProvider) {
    // Checked only when JVM assertions are enabled.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert viewProvider != null;
    this.viewProvider = viewProvider;
  }

  @Override
  public PracticeTestPresenter get() {
    // Field injection runs after construction, so the presenter's constructor cannot use its
    // bridge fields.
    return MembersInjectors.injectMembers(
        membersInjector, new PracticeTestPresenter(contextProvider.get(), viewProvider.get()));
  }

  public static Factory<PracticeTestPresenter> create(
      MembersInjector<PracticeTestPresenter> membersInjector,
      Provider<Context> contextProvider,
      Provider<PracticeTestContract.PracticeTestView> viewProvider) {
    return new PracticeTestPresenterFactory(membersInjector, contextProvider, viewProvider);
  }
}
