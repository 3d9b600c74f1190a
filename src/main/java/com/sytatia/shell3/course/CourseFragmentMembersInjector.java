/*
 * Sets the presenter and page navigator fields of a CourseFragment from two providers.
 * injectMembers fills both in one call and rejects a null fragment, while the two static helpers
 * each fill one field from a provider the caller passes and do no null check on the fragment.
 */
package com.sytatia.shell3.course;

import com.tellenix.contract.IPageNavigator;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CourseFragmentMembersInjector implements MembersInjector<CourseFragment> {
  private final Provider<CoursePresenter> presenterProvider;

  private final Provider<IPageNavigator> pageNavigatorProvider;

  public CourseFragmentMembersInjector(Provider<CoursePresenter> presenterProvider, Provider<IPageNavigator> pageNavigatorProvider) {
    // These asserts run only when Java assertions are enabled; otherwise a null provider is stored
    // here and fails later, at the first get().
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
    assert pageNavigatorProvider != null;
    this.pageNavigatorProvider = pageNavigatorProvider;
  }

  public static MembersInjector<CourseFragment> create(Provider<CoursePresenter> presenterProvider, Provider<IPageNavigator> pageNavigatorProvider) {
    return new CourseFragmentMembersInjector(presenterProvider, pageNavigatorProvider);
  }

  @Override
  public void injectMembers(CourseFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each injection asks the providers anew, so whether two fragments share a presenter depends
    // only on how the provider is scoped.
    instance.presenter = presenterProvider.get();
    instance.pageNavigator = pageNavigatorProvider.get();
  }

  public static void injectPresenter(CourseFragment instance, Provider<CoursePresenter> presenterProvider) {
    instance.presenter = presenterProvider.get();
  }

  public static void injectPageNavigator(CourseFragment instance, Provider<IPageNavigator> pageNavigatorProvider) {
    instance.pageNavigator = pageNavigatorProvider.get();
  }
}
