/*
 * Supplies the abstract live presenter. It takes a LivePresenter from its provider and passes it
 * through LiveModule.providePresenter, which returns it unchanged as the AbsLivePresenter type.
 */
package com.sytatia.shell3.live;

import javax.inject.Provider;

public final class LiveAbsPresenterFactory implements dagger.internal.Factory<LiveContract.AbsLivePresenter> {
  private final LiveComponents.LiveModule module;
  
  private final Provider<LivePresenter> presenterProvider;
  
  public LiveAbsPresenterFactory(
      LiveComponents.LiveModule module, Provider<LivePresenter> presenterProvider) {
    assert module != null;
    this.module = module;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }
  
  /**
   * A null from the module method raises NullPointerException. Each get asks the presenter
   * provider again, so whether callers share one presenter depends only on that provider.
   */
  @Override
  public LiveContract.AbsLivePresenter get() {
    return dagger.internal.Preconditions.checkNotNull(
        module.providePresenter(presenterProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static dagger.internal.Factory<LiveContract.AbsLivePresenter> create(
      LiveComponents.LiveModule module, Provider<LivePresenter> presenterProvider) {
    return new LiveAbsPresenterFactory(module, presenterProvider);
  }
  
  /**
   * Proxies {@link LiveComponents.LiveModule#providePresenter(LivePresenter)}.
   */
  public static LiveContract.AbsLivePresenter proxyProvidePresenter(
      LiveComponents.LiveModule instance, Object presenter) {
    // The cast throws ClassCastException when presenter is not a LivePresenter.
    return instance.providePresenter((LivePresenter) presenter);
  }
}
