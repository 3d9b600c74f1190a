/*
 * Creates a CoursePresenter from a context and a view, then fills its injected fields through the
 * members injector before returning it. Each get() builds a new presenter and asks both providers
 * anew.
 */
package com.sytatia.shell3.course;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class CoursePresenterFactory implements Factory<CoursePresenter> {
  private final MembersInjector<CoursePresenter> membersInjector;

  private final Provider<Context> contextProvider;

  private final Provider<CourseContract.CourseContractView> viewProvider;

  public CoursePresenterFactory(MembersInjector<CoursePresenter> membersInjector, Provider<Context> contextProvider, Provider<CourseContract.CourseContractView> viewProvider) {
    // These asserts run only with Java assertions enabled; otherwise a null is stored and fails at
    // the first get().
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert viewProvider != null;
    this.viewProvider = viewProvider;
  }

  @Override
  public CoursePresenter get() {
    // The constructor runs first, so the injected services are not yet set inside it;
    // MembersInjectors.injectMembers returns the same instance once its fields are filled.
    return MembersInjectors.injectMembers(membersInjector, new CoursePresenter(contextProvider.get(), viewProvider.get()));
  }

  public static Factory<CoursePresenter> create(MembersInjector<CoursePresenter> membersInjector, Provider<Context> contextProvider, Provider<CourseContract.CourseContractView> viewProvider) {
    return new CoursePresenterFactory(membersInjector, contextProvider, viewProvider);
  }
}
