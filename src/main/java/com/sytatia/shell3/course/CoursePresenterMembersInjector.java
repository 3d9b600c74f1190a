/*
 * Sets the API service, mobile API service and app info bridge fields of a CoursePresenter from
 * three providers. injectMembers fills all three after the presenter has been constructed, which
 * requires those fields to be non-private and non-final. The static helpers each set one field
 * from a provider the caller passes.
 */
package com.sytatia.shell3.course;

import com.tellenix.contract.communicate.IAppInfoBridge;
import com.tellenix.shell_basic.remote.IESApiService;
import com.tellenix.shell_basic.remote.IESMobileApiService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CoursePresenterMembersInjector implements MembersInjector<CoursePresenter> {
  private final Provider<IESApiService> apiServiceProvider;

  private final Provider<IESMobileApiService> mobileApiServiceProvider;

  private final Provider<IAppInfoBridge> appInfoBridgeProvider;

  public CoursePresenterMembersInjector(Provider<IESApiService> apiServiceProvider, Provider<IESMobileApiService> mobileApiServiceProvider, Provider<IAppInfoBridge> appInfoBridgeProvider) {
    // These asserts run only when Java assertions are enabled; in normal runs a null provider is
    // stored and fails with NullPointerException at the first injection.
    assert apiServiceProvider != null;
    this.apiServiceProvider = apiServiceProvider;
    assert mobileApiServiceProvider != null;
    this.mobileApiServiceProvider = mobileApiServiceProvider;
    assert appInfoBridgeProvider != null;
    this.appInfoBridgeProvider = appInfoBridgeProvider;
  }

  public static MembersInjector<CoursePresenter> create(Provider<IESApiService> apiServiceProvider, Provider<IESMobileApiService> mobileApiServiceProvider, Provider<IAppInfoBridge> appInfoBridgeProvider) {
    return new CoursePresenterMembersInjector(apiServiceProvider, mobileApiServiceProvider, appInfoBridgeProvider);
  }

  @Override
  public void injectMembers(CoursePresenter instance) {
    // A null presenter is rejected up front, before any provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.apiService = apiServiceProvider.get();
    instance.mobileApiService = mobileApiServiceProvider.get();
    instance.appInfoBridge = appInfoBridgeProvider.get();
  }

  /**
   * Unlike injectMembers, the static helpers do not check the instance; a null one fails with
   * NullPointerException at the field write, after the provider has already been called.
   */
  public static void injectApiService(CoursePresenter instance, Provider<IESApiService> apiServiceProvider) {
    instance.apiService = apiServiceProvider.get();
  }

  public static void injectMobileApiService(CoursePresenter instance, Provider<IESMobileApiService> mobileApiServiceProvider) {
    instance.mobileApiService = mobileApiServiceProvider.get();
  }

  public static void injectAppInfoBridge(CoursePresenter instance, Provider<IAppInfoBridge> appInfoBridgeProvider) {
    instance.appInfoBridge = appInfoBridgeProvider.get();
  }
}
