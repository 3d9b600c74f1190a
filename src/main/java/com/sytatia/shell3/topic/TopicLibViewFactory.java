/*
 * Hands out the view stored in TopicLibModule, so every get() yields the same object. If the
 * module was built with a null view, get() throws NullPointerException with the @Provides message.
 */
package com.sytatia.shell3.topic;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class TopicLibViewFactory implements Factory<TopicLibContract.ITopicLibView> {
  @Override
  public TopicLibContract.ITopicLibView get() {
    return provideView();
  }

  private final TopicLibDagger.TopicLibModule module;

  public TopicLibViewFactory(TopicLibDagger.TopicLibModule module) {
    assert module != null;
    this.module = module;
  }

  public TopicLibContract.ITopicLibView provideView() {
    return Preconditions.checkNotNull(module.provideView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<TopicLibContract.ITopicLibView> create(TopicLibDagger.TopicLibModule module) {
    return new TopicLibViewFactory(module);
  }
}
