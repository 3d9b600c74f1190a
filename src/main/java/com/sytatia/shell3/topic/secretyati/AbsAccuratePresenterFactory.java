/*
 * Supplies the AccurateContract.AbsAccuratePresenter binding for Dagger. get() takes a concrete
 * AccuratePresenter from the provider and passes it through AccurateModule.providePresenter. If
 * that method returns null, it throws a NullPointerException with the quoted message. create()
 * only calls the constructor.
 */
package com.sytatia.shell3.topic.secretyati;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AbsAccuratePresenterFactory implements Factory<AccurateContract.AbsAccuratePresenter> {
  private final AccurateInjection.AccurateModule module;

  private final Provider<AccuratePresenter> presenterProvider;

  public AbsAccuratePresenterFactory(AccurateInjection.AccurateModule module,
      Provider<AccuratePresenter> presenterProvider) {
    // Asserts run only when the JVM has assertions enabled; otherwise a null argument is stored
    // and fails later at get().
    assert module != null;
    this.module = module;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  @Override
  public AccurateContract.AbsAccuratePresenter get() {
    return Preconditions.checkNotNull(
        module.providePresenter(presenterProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AccurateContract.AbsAccuratePresenter> create(
      AccurateInjection.AccurateModule module,
      Provider<AccuratePresenter> presenterProvider) {
    return new AbsAccuratePresenterFactory(module, presenterProvider);
  }
}
