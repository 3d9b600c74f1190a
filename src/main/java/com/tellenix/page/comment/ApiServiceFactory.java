/*
 * Supplies ApiService by calling VideoChapterCommentModule.provideApiService on each get() and
 * turning a null result into a NullPointerException. The static create builds a factory around a
 * module. proxyProvideApiService calls the module method directly, without the null check.
 */
package com.tellenix.page.comment;

import com.tellenix.net.api.ApiService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApiServiceFactory implements Factory<ApiService> {
  private final VideoChapterCommentModule module;

  public ApiServiceFactory(VideoChapterCommentModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public ApiService get() {
    return Preconditions.checkNotNull(module.provideApiService(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ApiService> create(VideoChapterCommentModule module) {
    return new ApiServiceFactory(module);
  }

  public static ApiService proxyProvideApiService(VideoChapterCommentModule instance) {
    return instance.provideApiService();
  }
}
