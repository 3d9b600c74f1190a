/*
 * Dagger factory that supplies TopicDao. On each call, get asks the Provider for a TopicDaoImpl
 * and passes it through RepositoryModule.provideFavoriteDao. Preconditions.checkNotNull then
 * rejects a null result by throwing NullPointerException with the given message. create builds a
 * factory from a module and a provider, and the static proxy calls the module method directly
 * after casting its untyped argument.
 */
package com.tellenix.database;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RepositoryModule_ProvideFavoriteDaoFactory implements Factory<TopicDao> {
  private final RepositoryModule module;

  private final Provider<TopicDaoImpl> provider;

  public RepositoryModule_ProvideFavoriteDaoFactory(
      RepositoryModule module, Provider<TopicDaoImpl> provider) {
    assert module != null;
    this.module = module;
    assert provider != null;
    this.provider = provider;
  }

  @Override
  public TopicDao get() {
    return Preconditions.checkNotNull(
        module.provideFavoriteDao(provider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<TopicDao> create(
      RepositoryModule module, Provider<TopicDaoImpl> provider) {
    return new RepositoryModule_ProvideFavoriteDaoFactory(module, provider);
  }

  /** Proxies {@link RepositoryModule#provideFavoriteDao(TopicDaoImpl)}. */
  public static TopicDao proxyProvideFavoriteDao(
      RepositoryModule instance, Object impl) {
    return instance.provideFavoriteDao((TopicDaoImpl) impl);
  }
}
