/*
 * Lets Dagger obtain a ChapterRecorderDao by passing the injected Context to the module's
 * provideChapterRecorderDao on each get, and rejects a null result.
 */
package com.tellenix.topic.db;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class TopicDatabaseModule_ProvideChapterRecorderDaoFactory implements Factory<ChapterRecorderDao> {
  private final TopicDatabaseModule module;

  private final Provider<Context> contextProvider;

  public TopicDatabaseModule_ProvideChapterRecorderDaoFactory(TopicDatabaseModule module,
      Provider<Context> contextProvider) {
    // These asserts check only when assertions are enabled. Otherwise null arguments are stored
    // and fail later in get.
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  /**
   * Calls the module on every get. Whether the same DAO returns each time depends on the module,
   * not on this factory.
   */
  @Override
  public ChapterRecorderDao get() {
    // A null result from the module raises NullPointerException with the given message.
    return Preconditions.checkNotNull(
        module.provideChapterRecorderDao(contextProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ChapterRecorderDao> create(TopicDatabaseModule module,
      Provider<Context> contextProvider) {
    return new TopicDatabaseModule_ProvideChapterRecorderDaoFactory(module, contextProvider);
  }
}
