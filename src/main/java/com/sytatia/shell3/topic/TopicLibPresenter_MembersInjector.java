/*
 * Fills the four service fields of a TopicLibPresenter from Dagger Provider objects. The
 * constructor or create captures one provider per dependency. injectMembers then calls get() on
 * each provider and writes the result straight into the presenter's fields, so the presenter must
 * already exist and those fields must be reachable from this package. The static inject methods
 * each set one field from a provider passed in on that call.
 */
package com.sytatia.shell3.topic;

import com.tellenix.contract.ITopicDataBridge;
import com.tellenix.contract.communicate.IAppInfoBridge;
import com.tellenix.shell_basic.remote.IESApiService;
import com.tellenix.shell_basic.remote.IESMobileApiService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TopicLibPresenter_MembersInjector implements MembersInjector<TopicLibPresenter> {
  /**
   * Each injectMembers call invokes get() again, so whether presenters share an instance depends
   * on the provider's own scoping.
   */
  private final Provider<IAppInfoBridge> appInfoBridgeProvider;

  private final Provider<IESApiService> esApiServiceProvider;

  private final Provider<ITopicDataBridge> topicDataBridgeProvider;

  private final Provider<IESMobileApiService> esMobileApiServiceProvider;

  public TopicLibPresenter_MembersInjector(
      Provider<IAppInfoBridge> appInfoBridgeProvider,
      Provider<IESApiService> esApiServiceProvider,
      Provider<ITopicDataBridge> topicDataBridgeProvider,
      Provider<IESMobileApiService> esMobileApiServiceProvider) {
    // The asserts only run when assertions are enabled; otherwise a null provider is stored and
    // fails with NullPointerException at its first get().
    assert appInfoBridgeProvider != null;
    this.appInfoBridgeProvider = appInfoBridgeProvider;
    assert esApiServiceProvider != null;
    this.esApiServiceProvider = esApiServiceProvider;
    assert topicDataBridgeProvider != null;
    this.topicDataBridgeProvider = topicDataBridgeProvider;
    assert esMobileApiServiceProvider != null;
    this.esMobileApiServiceProvider = esMobileApiServiceProvider;
  }

  public static MembersInjector<TopicLibPresenter> create(
      Provider<IAppInfoBridge> appInfoBridgeProvider,
      Provider<IESApiService> esApiServiceProvider,
      Provider<ITopicDataBridge> topicDataBridgeProvider,
      Provider<IESMobileApiService> esMobileApiServiceProvider) {
    return new TopicLibPresenter_MembersInjector(
        appInfoBridgeProvider, esApiServiceProvider, topicDataBridgeProvider, esMobileApiServiceProvider);
  }

  @Override
  public void injectMembers(TopicLibPresenter instance) {
    // Checked up front so the error names the cause instead of failing at the first field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.appInfoBridge = appInfoBridgeProvider.get();
    instance.apiService = esApiServiceProvider.get();
    instance.topicDataBridge = topicDataBridgeProvider.get();
    instance.mobileApiService = esMobileApiServiceProvider.get();
  }

  /**
   * Unlike injectMembers, these methods do not check instance, so a null one throws
   * NullPointerException at the assignment.
   */
  public static void injectAppInfoBridge(
      TopicLibPresenter instance, Provider<IAppInfoBridge> appInfoBridgeProvider) {
    instance.appInfoBridge = appInfoBridgeProvider.get();
  }

  public static void injectESApiService(
      TopicLibPresenter instance, Provider<IESApiService> esApiServiceProvider) {
    instance.apiService = esApiServiceProvider.get();
  }

  public static void injectTopicDataBridge(
      TopicLibPresenter instance, Provider<ITopicDataBridge> topicDataBridgeProvider) {
    instance.topicDataBridge = topicDataBridgeProvider.get();
  }

  public static void injectESMobileApiService(
      TopicLibPresenter instance, Provider<IESMobileApiService> esMobileApiServiceProvider) {
    instance.mobileApiService = esMobileApiServiceProvider.get();
  }
}
