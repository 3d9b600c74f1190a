/*
 * Supplies the presenter under its abstract contract type. It takes a concrete presenter from the
 * given provider and passes it through the module's providePresenter, which returns it unchanged.
 * A null result is rejected with a NullPointerException carrying the given message.
 */
package com.sytatia.shell3.topic.practicetest;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PresenterProvider implements Factory<PracticeTestContract.AbsPracticeTestPresenter> {
  private final PracticeTestInjection.PracticeTestModule module;

  private final Provider<PracticeTestPresenter> presenterProvider;

  public PresenterProvider(
      PracticeTestInjection.PracticeTestModule module, Provider<PracticeTestPresenter> presenterProvider) {
    assert module != null;
    this.module = module;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  @Override
  public PracticeTestContract.AbsPracticeTestPresenter get() {
    return Preconditions.checkNotNull(
        module.providePresenter(presenterProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PracticeTestContract.AbsPracticeTestPresenter> create(
      PracticeTestInjection.PracticeTestModule module, Provider<PracticeTestPresenter> presenterProvider) {
    return new PresenterProvider(module, presenterProvider);
  }
}
