/*
 * Builds a new TopicLibPresenter on every get(), in two steps. The constructor first receives the
 * current Context and view from their providers, then the members injector sets the @Inject
 * fields. Because field injection follows construction, the injected services are still unset
 * while the presenter's constructor and superclass constructor run.
 */
package com.sytatia.shell3.topic;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class TopicLibPresenter_Factory implements Factory<TopicLibPresenter> {
  @Override
  public TopicLibPresenter get() {
    return createPresenter();
  }

  private final MembersInjector<TopicLibPresenter> membersInjector;

  private final Provider<Context> contextProvider;

  private final Provider<TopicLibContract.ITopicLibView> viewProvider;

  public TopicLibPresenter_Factory(
      MembersInjector<TopicLibPresenter> membersInjector,
      Provider<Context> contextProvider,
      Provider<TopicLibContract.ITopicLibView> viewProvider) {
    // The asserts fire only when assertions are enabled; otherwise a null provider surfaces at the
    // first get().
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert viewProvider != null;
    this.viewProvider = viewProvider;
  }

  public TopicLibPresenter createPresenter() {
    return MembersInjectors.injectMembers(
        membersInjector, new TopicLibPresenter(contextProvider.get(), viewProvider.get()));
  }

  public static Factory<TopicLibPresenter> create(
      MembersInjector<TopicLibPresenter> membersInjector,
      Provider<Context> contextProvider,
      Provider<TopicLibContract.ITopicLibView> viewProvider) {
    return new TopicLibPresenter_Factory(membersInjector, contextProvider, viewProvider);
  }
}
