/*
 * Supplies the abstract course presenter by passing a CoursePresenter from its provider through
 * CourseModule.providePresenter, which returns it unchanged. get() rejects a null result with the
 * given message, while proxyProvidePresenter calls the module method directly with no null check.
 */
package com.sytatia.shell3.course;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CoursePresenterProvider implements Factory<CourseContract.AbsCoursePresenter> {
  private final CourseInjection.CourseModule module;

  private final Provider<CoursePresenter> presenterProvider;

  public CoursePresenterProvider(CourseInjection.CourseModule module, Provider<CoursePresenter> presenterProvider) {
    assert module != null;
    this.module = module;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  @Override
  public CourseContract.AbsCoursePresenter get() {
    // providePresenter returns its argument, so a null here can come only from the presenter
    // provider.
    return Preconditions.checkNotNull(
        module.providePresenter(presenterProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<CourseContract.AbsCoursePresenter> create(CourseInjection.CourseModule module, Provider<CoursePresenter> presenterProvider) {
    return new CoursePresenterProvider(module, presenterProvider);
  }

  /** Proxies {@link CourseInjection.CourseModule#providePresenter(CoursePresenter)}. */
  public static CourseContract.AbsCoursePresenter proxyProvidePresenter(CourseInjection.CourseModule instance, CoursePresenter presenter) {
    return instance.providePresenter(presenter);
  }
}
