/*
 * Hands out the view stored in a CourseModule. get() returns that same object every time and
 * throws NullPointerException if the module holds null; proxyProvideView does not make that check.
 */
package com.sytatia.shell3.course;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CourseViewFactory implements Factory<CourseContract.CourseContractView> {
  private final CourseInjection.CourseModule module;

  public CourseViewFactory(CourseInjection.CourseModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public CourseContract.CourseContractView get() {
    // The check runs on every get(), so a null view is caught when it is first requested, not when
    // the module is created.
    return Preconditions.checkNotNull(
        module.provideView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<CourseContract.CourseContractView> create(CourseInjection.CourseModule module) {
    return new CourseViewFactory(module);
  }

  /** Proxies {@link CourseInjection.CourseModule#provideView()}. */
  public static CourseContract.CourseContractView proxyProvideView(CourseInjection.CourseModule instance) {
    return instance.provideView();
  }
}
