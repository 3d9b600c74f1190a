/*
 * Dagger factory for IESApiService that defers to ShellModule.provideShellApiService, feeding it a
 * builder from the injected provider every time get() is called.
 */
package com.tellenix.shell_basic;

import com.tellenix.shell_basic.remote.IESApiService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ShellModule_ProvideShellApiServiceFactory implements Factory<IESApiService> {
  private final ShellModule module;

  private final Provider<Retrofit.Builder> builderProvider;

  public ShellModule_ProvideShellApiServiceFactory(
      ShellModule module, Provider<Retrofit.Builder> builderProvider) {
    // Checked only when assertions are enabled; without them a null is kept and surfaces on the
    // first get().
    assert module != null;
    this.module = module;
    assert builderProvider != null;
    this.builderProvider = builderProvider;
  }

  @Override
  public IESApiService get() {
    // The module is called anew on every get(); Preconditions turns a null return into a
    // NullPointerException carrying this text.
    return Preconditions.checkNotNull(
        module.provideShellApiService(builderProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Creates the factory through the constructor; nothing is cached here.
   */
  public static Factory<IESApiService> create(
      ShellModule module, Provider<Retrofit.Builder> builderProvider) {
    return new ShellModule_ProvideShellApiServiceFactory(module, builderProvider);
  }
}
