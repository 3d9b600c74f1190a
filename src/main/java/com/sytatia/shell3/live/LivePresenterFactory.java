/*
 * Builds LivePresenter instances. Each get constructs a new presenter from the current context and
 * view, then runs the members injector to set its API services, info bridge and response
 * transformer before returning it.
 */
package com.sytatia.shell3.live;

import android.content.Context;

import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class LivePresenterFactory implements dagger.internal.Factory<LivePresenter> {
  private final dagger.MembersInjector<LivePresenter> membersInjector;
  
  private final Provider<Context> contextProvider;
  
  private final Provider<LiveContract.View> viewProvider;
  
  public LivePresenterFactory(
      dagger.MembersInjector<LivePresenter> membersInjector, Provider<Context> contextProvider,
      Provider<LiveContract.View> viewProvider) {  
    assert membersInjector != null;
    this.membersInjector = membersInjector;  
    assert contextProvider != null;
    this.contextProvider = contextProvider;  
    assert viewProvider != null;
    this.viewProvider = viewProvider;
  }
  
  /**
   * Fields are set after construction, so they are still null inside the LivePresenter
   * constructor; nothing here caches the result.
   */
  @Override
  public LivePresenter get() {
    return MembersInjectors.injectMembers(
        membersInjector,
        new LivePresenter(contextProvider.get(), viewProvider.get()));
  }

  public static dagger.internal.Factory<LivePresenter> create(
      dagger.MembersInjector<LivePresenter> membersInjector, Provider<Context> contextProvider,
      Provider<LiveContract.View> viewProvider) {
    return new LivePresenterFactory(membersInjector, contextProvider, viewProvider);
  }
}
