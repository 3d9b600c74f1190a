/*
 * Sets the four @Inject fields of a LivePresenter from providers supplied at construction.
 * injectMembers fills all of them in one pass, while each static helper sets a single field from a
 * given provider. Injection runs after the constructor, so presenter code must not use these
 * fields until it has finished.
 */
package com.sytatia.shell3.live;

import com.tellenix.contract.communicate.IAppInfoBridge;
import com.tellenix.shell_basic.remote.IESApiService;
import com.tellenix.shell_basic.remote.IESMobileApiService;

import javax.inject.Provider;

public final class LivePresenterMembersInjector implements dagger.MembersInjector<LivePresenter> {
  private final Provider<IESApiService> apiServiceProvider;
  
  private final Provider<IESMobileApiService> mobileApiServiceProvider;
  
  private final Provider<IAppInfoBridge> appInfoBridgeProvider;
  
  private final Provider<ReplayInfoTransformer> dependenciesProvider;
  
  /**
   * The asserts are active only when the JVM enables them; otherwise a null provider is stored and
   * fails only when injectMembers calls it.
   */
  public LivePresenterMembersInjector(
      Provider<IESApiService> apiServiceProvider,
      Provider<IESMobileApiService> mobileApiServiceProvider,
      Provider<IAppInfoBridge> appInfoBridgeProvider,
      Provider<ReplayInfoTransformer> dependenciesProvider) {  
    assert apiServiceProvider != null;
    this.apiServiceProvider = apiServiceProvider;  
    assert mobileApiServiceProvider != null;
    this.mobileApiServiceProvider = mobileApiServiceProvider;  
    assert appInfoBridgeProvider != null;
    this.appInfoBridgeProvider = appInfoBridgeProvider;  
    assert dependenciesProvider != null;
    this.dependenciesProvider = dependenciesProvider;
  }

  public static dagger.MembersInjector<LivePresenter> create(
      Provider<IESApiService> apiServiceProvider,
      Provider<IESMobileApiService> mobileApiServiceProvider,
      Provider<IAppInfoBridge> appInfoBridgeProvider,
      Provider<ReplayInfoTransformer> dependenciesProvider) {
    return new LivePresenterMembersInjector(
        apiServiceProvider, mobileApiServiceProvider, appInfoBridgeProvider, dependenciesProvider);
  }

  /**
   * A null presenter throws NullPointerException before any provider is touched. The two service
   * providers are cached in DaggerLiveComponent, so repeated injections share those services.
   */
  @Override
  public void injectMembers(LivePresenter instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.apiService = apiServiceProvider.get();
    instance.mobileApiService = mobileApiServiceProvider.get();
    instance.appInfoBridge = appInfoBridgeProvider.get();
    instance.responseTransformer = dependenciesProvider.get();
  }
  
  public static void injectApiService(
      LivePresenter instance, Provider<IESApiService> apiServiceProvider) {
    instance.apiService = apiServiceProvider.get();
  }
  
  public static void injectMobileApiService(
      LivePresenter instance, Provider<IESMobileApiService> mobileApiServiceProvider) {
    instance.mobileApiService = mobileApiServiceProvider.get();
  }
  
  public static void injectAppInfoBridge(
      LivePresenter instance, Provider<IAppInfoBridge> appInfoBridgeProvider) {
    instance.appInfoBridge = appInfoBridgeProvider.get();
  }
  
  /**
   * Despite the method's name, this sets responseTransformer from the ReplayInfoTransformer
   * provider.
   */
  public static void injectDependencies(
      LivePresenter instance, Provider<ReplayInfoTransformer> dependenciesProvider) {
    instance.responseTransformer = dependenciesProvider.get();
  }
}
