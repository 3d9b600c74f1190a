/*
 * Supplies the abstract presenter type by passing a TopicLibPresenter from presenterProvider
 * through TopicLibModule.providePresenter, which returns it unchanged. get() and
 * providePresenter() do the same work, and a null result raises NullPointerException with the
 * @Provides message. Nothing is cached here, so each call asks presenterProvider again.
 */
package com.sytatia.shell3.topic;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class TopicLibPresenterFactory implements Factory<TopicLibContract.AbsTopicLibPresenter> {
  @Override
  public TopicLibContract.AbsTopicLibPresenter get() {
    return providePresenter();
  }

  private final TopicLibDagger.TopicLibModule module;

  private final Provider<TopicLibPresenter> presenterProvider;

  public TopicLibPresenterFactory(
      TopicLibDagger.TopicLibModule module, Provider<TopicLibPresenter> presenterProvider) {
    assert module != null;
    this.module = module;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public TopicLibContract.AbsTopicLibPresenter providePresenter() {
    return Preconditions.checkNotNull(
        module.providePresenter(presenterProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<TopicLibContract.AbsTopicLibPresenter> create(
      TopicLibDagger.TopicLibModule module, Provider<TopicLibPresenter> presenterProvider) {
    return new TopicLibPresenterFactory(module, presenterProvider);
  }
}
