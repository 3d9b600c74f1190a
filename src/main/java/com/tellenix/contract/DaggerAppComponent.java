/*
 * Implements AppComponent by wiring AppModule's provider methods into Dagger factories.
 * Builder.build() requires an AppModule, then the constructor runs initialize(), which creates
 * each factory once and stores it in a field. The getters simply call get() on the matching field.
 * Only the AppRuntimeRecorder provider caches its result. The factories shown for the OkHttpClient
 * and Retrofit.Builder call their module method on every get(), so each getter call requests a new
 * value from the module.
 */
package com.tellenix.contract;

import android.content.Context;

import com.tellenix.contract.communicate.IAppInfoBridge;
import com.tellenix.contract.debug.IDebugFunction;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class DaggerAppComponent extends AppComponent {
  private Provider<Context> provideContextProvider;
  
  private Provider<IAppStaticConfig> provideAppConfigProvider;
  
  private Provider<IAppDynamicConfig> provideAppDynamicConfigProvider;
  
  /**
   * Despite the name, this supplies the IOkHttpProvider; the OkHttpClient itself comes from
   * provideOkHttpClientProvider2.
   */
  private Provider<IOkHttpProvider> provideOkHttpClientProvider;
  
  private Provider<IDebugFunction> provideDebugFunctionProvider;

  private Provider<OkHttpClient> provideOkHttpClientProvider2;

  private Provider<ITopicDataBridge> provideTopicDataBridgeProvider;

  private Provider<IAppInfoBridge> provideAppInfoBridgeProvider;

  private Provider<IOldApplication> provideOldApplicationProvider;

  private Provider<IPageNavigator> providerPageNavigatorProvider;

  private Provider<IESUriHandler> provideESUriHandlerProvider;

  private Provider<Retrofit.Builder> providerRetrofitProvider;

  private Provider<IShareComponent> provideShareComponentProvider;

  private Provider<IWebViewProvider> providerWebViewProvider;

  private Provider<AppRuntimeRecorder> provideAppRuntimeRecorderProvider;

  private Provider<IAppUpdateComponent> provideAppUpdateComponentProvider;

  private DaggerAppComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Factories that take other providers receive the field values as they are at the moment
   * create() is called. The OkHttpClient and Retrofit lines must therefore stay after the fields
   * they use; moving them earlier would hand them null providers.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    this.provideContextProvider = AppModule_ProvideContextFactory.create(builder.appModule);
    this.provideAppConfigProvider = AppModule_ProvideAppConfigFactory.create(builder.appModule);
    this.provideAppDynamicConfigProvider =
        AppModule_ProvideAppDynamicConfigFactory.create(builder.appModule);
    this.provideOkHttpClientProvider = 
        AppModule_ProvideOkHttpClientProviderFactory.create(builder.appModule);
    this.provideDebugFunctionProvider = 
        AppModule_ProvideDebugFunctionFactory.create(builder.appModule);
    // Depends on the context, IOkHttpProvider, static config and debug function providers, all
    // assigned just above.
    this.provideOkHttpClientProvider2 = 
        AppModule_ProvideOkHttpClientFactory.create(
                builder.appModule, 
                provideContextProvider, 
                provideOkHttpClientProvider, 
                provideAppConfigProvider, 
                provideDebugFunctionProvider);
    this.provideTopicDataBridgeProvider = AppModule_ProvideTopicDataBridgeFactory.create(builder.appModule);
    this.provideAppInfoBridgeProvider = AppModule_ProvideAppInfoBridgeFactory.create(builder.appModule);
    this.provideOldApplicationProvider = AppModule_ProvideOldApplicationFactory.create(builder.appModule);
    this.providerPageNavigatorProvider = AppModule_ProviderPageNavigatorFactory.create(builder.appModule);
    this.provideESUriHandlerProvider = AppModule_ProvideESUriHandlerFactory.create(builder.appModule);
    // Chains onto the OkHttpClient factory, so each Retrofit.Builder request also triggers a
    // client request.
    this.providerRetrofitProvider = AppModule_ProviderRetrofitFactory.create(builder.appModule, provideOkHttpClientProvider2);
    this.provideShareComponentProvider = AppModule_ProvideShareComponentFactory.create(builder.appModule);
    this.providerWebViewProvider = AppModule_ProviderWebViewProviderFactory.create(builder.appModule);
    // Unlike the other providers, this one is wrapped with DoubleCheck.provider. Each new AppRuntimeRecorder bumps
    // the stored start counts, so how often one gets built directly changes those counts.
    this.provideAppRuntimeRecorderProvider = DoubleCheck.provider(AppModule_ProvideAppRuntimeRecorderFactory.create(
             builder.appModule , provideContextProvider, provideAppConfigProvider));
    this.provideAppUpdateComponentProvider = AppModule_ProvideAppUpdateComponentFactory.create(builder.appModule);
  }
  
  @Override
  public Context getContext() {
    return provideContextProvider.get();
  }
  
  @Override
  public IAppStaticConfig getAppStaticConfig() {
    return provideAppConfigProvider.get();
  }
  
  @Override
  public IAppDynamicConfig getAppDynamicConfig() {
    return provideAppDynamicConfigProvider.get();
  }


  /**
   * Not cached here: each call invokes AppModule.provideOkHttpClient again through the factory.
   */
  @Override
  public OkHttpClient getOkHttpClient() {
    return provideOkHttpClientProvider2.get();
  }
  
  @Override
  public ITopicDataBridge getTopicDataBridge() {
    return provideTopicDataBridgeProvider.get();
  }

    @Override
    public IAppInfoBridge getAppInfoBridge() {
        return provideAppInfoBridgeProvider.get();
    }

  @Override
  public IDebugFunction getDebugFunction() {
    return provideDebugFunctionProvider.get();
  }

  @Override
  public IOldApplication getOldApplication() {
    return provideOldApplicationProvider.get();
  }

  @Override
  public IPageNavigator getPageNavigator() {
    return providerPageNavigatorProvider.get();
  }

  @Override
  public IESUriHandler getESUriHandler() {
    return provideESUriHandlerProvider.get();
  }

  /**
   * Each call asks the module for a new client and a new builder, so changes made to one returned
   * builder do not reach the next caller.
   */
  @Override
  public Retrofit.Builder getRetrofitBuilder() {
    return providerRetrofitProvider.get();
  }

  @Override
  public IShareComponent getShareComponent() {
    return provideShareComponentProvider.get();
  }

  @Override
  public IWebViewProvider getWebViewProvider() {
    return providerWebViewProvider.get();
  }

  /**
   * DoubleCheck hands back the same recorder after the first call on this component. The launch
   * counts are therefore bumped once per component, not once per call.
   */
  @Override
  public AppRuntimeRecorder getAppRuntimeRecorder() {
    return provideAppRuntimeRecorderProvider.get();
  }

  @Override
  public IAppUpdateComponent getAppUpdateComponent() {
    return provideAppUpdateComponentProvider.get();
  }

  public static final class Builder {
    private AppModule appModule;
    
    private Builder() {}
    
    /**
     * Fails with IllegalStateException when appModule(...) was never called, since every factory
     * in initialize() needs the module.
     */
    public AppComponent build() {
      if (appModule == null) {
        throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerAppComponent(this);
    }
    
    /**
     * A null module is rejected here by Preconditions.checkNotNull, before build() is reached.
     */
    public Builder appModule(AppModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }
  }
}
