/*
 * Returns the module's stored view on every get, and throws a NullPointerException if the module
 * was constructed with null.
 */
package com.sytatia.shell3.topic.practicetest;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ViewProvider implements Factory<PracticeTestContract.PracticeTestView> {
  private final PracticeTestInjection.PracticeTestModule module;

  public ViewProvider(PracticeTestInjection.PracticeTestModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public PracticeTestContract.PracticeTestView get() {
    return Preconditions.checkNotNull(
        module.provideView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PracticeTestContract.PracticeTestView> create(
      PracticeTestInjection.PracticeTestModule module) {
    return new ViewProvider(module);
  }
}
