/*
 * Injects a TopicLibFragment's two @Inject fields from providers supplied at creation.
 * injectMembers rejects a null fragment, then sets presenter and pageNavigator with one get() call
 * each per injection. The static helpers set a single field the same way but without the null
 * check.
 */
package com.sytatia.shell3.topic;

import com.tellenix.contract.IPageNavigator;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TopicLibFragment_MembersInjector implements MembersInjector<TopicLibFragment> {
  private final Provider<TopicLibPresenter> presenterProvider;

  private final Provider<IPageNavigator> pageNavigatorProvider;

  public TopicLibFragment_MembersInjector(
      Provider<TopicLibPresenter> presenterProvider,
      Provider<IPageNavigator> pageNavigatorProvider) {
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
    assert pageNavigatorProvider != null;
    this.pageNavigatorProvider = pageNavigatorProvider;
  }

  public static MembersInjector<TopicLibFragment> create(
      Provider<TopicLibPresenter> presenterProvider,
      Provider<IPageNavigator> pageNavigatorProvider) {
    return new TopicLibFragment_MembersInjector(presenterProvider, pageNavigatorProvider);
  }

  @Override
  public void injectMembers(TopicLibFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each injection calls get(), so with a provider that does not cache, every injected fragment
    // receives a newly built presenter.
    instance.presenter = presenterProvider.get();
    instance.pageNavigator = pageNavigatorProvider.get();
  }

  public static void injectPresenter(
      TopicLibFragment instance, Provider<TopicLibPresenter> presenterProvider) {
    instance.presenter = presenterProvider.get();
  }

  public static void injectPageNavigator(
      TopicLibFragment instance, Provider<IPageNavigator> pageNavigatorProvider) {
    instance.pageNavigator = pageNavigatorProvider.get();
  }
}
