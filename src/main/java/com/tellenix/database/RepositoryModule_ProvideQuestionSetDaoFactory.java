/*
 * Dagger factory that supplies RecordDao. On each call, get asks the Provider for a RecordDaoImpl
 * and passes it through RepositoryModule.provideQuestionSetDao. Preconditions.checkNotNull then
 * rejects a null result by throwing NullPointerException with the given message. create builds a
 * factory from a module and a provider, and the static proxy calls the module method directly
 * after casting its untyped argument.
 */
package com.tellenix.database;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RepositoryModule_ProvideQuestionSetDaoFactory implements Factory<RecordDao> {
  private final RepositoryModule module;

  private final Provider<RecordDaoImpl> provider;

  public RepositoryModule_ProvideQuestionSetDaoFactory(
      RepositoryModule module, Provider<RecordDaoImpl> provider) {
    assert module != null;
    this.module = module;
    assert provider != null;
    this.provider = provider;
  }

  @Override
  public RecordDao get() {
    return Preconditions.checkNotNull(
        module.provideQuestionSetDao(provider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<RecordDao> create(
      RepositoryModule module, Provider<RecordDaoImpl> provider) {
    return new RepositoryModule_ProvideQuestionSetDaoFactory(module, provider);
  }

  /** Proxies {@link RepositoryModule#provideQuestionSetDao(RecordDaoImpl)}. */
  public static RecordDao proxyProvideQuestionSetDao(
      RepositoryModule instance, Object impl) {
    return instance.provideQuestionSetDao((RecordDaoImpl) impl);
  }
}
