/*
 * Builds the object graph for the live-lesson screen and injects a LiveFragment. The Builder
 * collects a LiveModule that holds the view, an AppComponent that supplies app-wide objects, and
 * an optional ShellModule. The constructor then wires providers in initialize. A call to inject
 * hands the fragment to a members injector, which takes a newly built LivePresenter plus the
 * navigator, static config and info bridge from their providers. The two API services are cached
 * per component instance, while every other AppComponent-backed provider asks the AppComponent
 * again on each get.
 */
package com.sytatia.shell3.live;

import android.content.Context;

import com.tellenix.contract.AppComponent;
import com.tellenix.contract.IAppStaticConfig;
import com.tellenix.contract.IPageNavigator;
import com.tellenix.contract.communicate.IAppInfoBridge;
import com.tellenix.shell_basic.ShellModule;
import com.tellenix.shell_basic.ShellModule_ProvideMobileApiServiceFactory;
import com.tellenix.shell_basic.ShellModule_ProvideShellApiServiceFactory;
import com.tellenix.shell_basic.remote.IESApiService;
import com.tellenix.shell_basic.remote.IESMobileApiService;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class DaggerLiveComponent implements LiveComponents.LiveComponent {
  private Provider<IAppStaticConfig> appStaticConfigProvider;
  
  private Provider<Retrofit.Builder> retrofitBuilderProvider;
  
  /**
   * Wrapped in DoubleCheck, so the first get builds the service from the Retrofit builder and
   * later gets return that same instance for the lifetime of this component.
   */
  private Provider<IESApiService> shellApiServiceProvider;
  
  private Provider<IESMobileApiService> mobileApiServiceProvider;
  
  private Provider<IAppInfoBridge> appInfoBridgeProvider;
  
  private Provider<LiveContract.View> viewProvider;
  
  private Provider<Context> contextProvider;
  
  private Provider<OkHttpClient> okHttpClientProvider;
  
  /**
   * Feeds the presenter's responseTransformer field and is built from the context, static config
   * and HTTP client providers; it is not wrapped in DoubleCheck, so no caching is added here.
   */
  private Provider<ReplayInfoTransformer> presenterDependenciesProvider;
  
  private dagger.MembersInjector<LivePresenter> presenterMembersInjector;
  
  /**
   * Not cached: every get constructs a new LivePresenter, so each inject call gives its fragment a
   * presenter of its own.
   */
  private Provider<LivePresenter> presenterProvider;
  
  private Provider<IPageNavigator> pageNavigatorProvider;
  
  private dagger.MembersInjector<LiveFragment> fragmentMembersInjector;
  
  private DaggerLiveComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }
  
  public static Builder builder() {
    return new Builder();
  }
  
  /**
   * Order matters here. Each create call captures the provider fields passed to it at that moment,
   * so a provider must be assigned before any factory that takes it. Moving the Retrofit builder
   * provider below the two service providers, for example, would hand them null.
   */
  private void initialize(final Builder builder) {
    
    // Asks the AppComponent on every get and turns a null result into a NullPointerException
    // rather than injecting null; the other AppComponent-backed providers below follow the same
    // rule.
    this.retrofitBuilderProvider =
        new dagger.internal.Factory<Retrofit.Builder>() {
          private final AppComponent appComponent = builder.appComponent;
          
          @Override
          public Retrofit.Builder get() {
            return dagger.internal.Preconditions.checkNotNull(appComponent.getRetrofitBuilder(),
                "Cannot return null from a non-@Nullable component method");
          }
        };
    
    this.shellApiServiceProvider =
        dagger.internal.DoubleCheck.provider(
            ShellModule_ProvideShellApiServiceFactory.create(builder.shellModule, retrofitBuilderProvider));
    
    this.mobileApiServiceProvider =
        dagger.internal.DoubleCheck.provider(
            ShellModule_ProvideMobileApiServiceFactory.create(
                builder.shellModule, retrofitBuilderProvider));
    
    this.appInfoBridgeProvider =
        new dagger.internal.Factory<IAppInfoBridge>() {
          private final AppComponent appComponent = builder.appComponent;
          
          @Override
          public IAppInfoBridge get() {
            return dagger.internal.Preconditions.checkNotNull(appComponent.getAppInfoBridge(),
                "Cannot return null from a non-@Nullable component method");
          }
        };
    
    this.contextProvider = new dagger.internal.Factory<Context>() {
      private final AppComponent appComponent = builder.appComponent;
      
      @Override
      public Context get() {
        return dagger.internal.Preconditions.checkNotNull(appComponent.getContext(),
            "Cannot return null from a non-@Nullable component method");
      }
    };
    
    this.appStaticConfigProvider = new dagger.internal.Factory<IAppStaticConfig>() {
      private final AppComponent appComponent = builder.appComponent;
      
      @Override
      public IAppStaticConfig get() {
        return dagger.internal.Preconditions.checkNotNull(appComponent.getAppStaticConfig(),
            "Cannot return null from a non-@Nullable component method");
      }
    };
    
    this.okHttpClientProvider = new dagger.internal.Factory<OkHttpClient>() {
      private final AppComponent appComponent = builder.appComponent;
      
      @Override
      public OkHttpClient get() {
        return dagger.internal.Preconditions.checkNotNull(appComponent.getOkHttpClient(),
            "Cannot return null from a non-@Nullable component method");
      }
    };
    
    // The context, config and HTTP client providers must already be assigned above, because this
    // factory keeps the references it receives now.
    this.presenterDependenciesProvider =
        ReplayInfoTransformerFactory.create(this.contextProvider, this.appStaticConfigProvider,
            this.okHttpClientProvider);
    
    this.presenterMembersInjector =
        LivePresenterMembersInjector.create(this.shellApiServiceProvider,
            this.mobileApiServiceProvider,
            this.appInfoBridgeProvider,
            this.presenterDependenciesProvider);
    
    // Always yields the view held by the LiveModule passed to the Builder.
    this.viewProvider = LiveViewFactory.create(builder.liveModule);
    
    this.presenterProvider = LivePresenterFactory.create(this.presenterMembersInjector,
        this.contextProvider,
        this.viewProvider);
    
    // Only the fragment injector uses the navigator, so it just has to exist before that injector
    // is created.
    this.pageNavigatorProvider = new dagger.internal.Factory<IPageNavigator>() {
      private final AppComponent appComponent = builder.appComponent;
      
      @Override
      public IPageNavigator get() {
        return dagger.internal.Preconditions.checkNotNull(appComponent.getPageNavigator(),
            "Cannot return null from a non-@Nullable component method");
      }
    };
    
    this.fragmentMembersInjector = LiveFragmentMembersInjector.create(this.presenterProvider,
        this.pageNavigatorProvider,
        this.appStaticConfigProvider,
        this.appInfoBridgeProvider);
  }
  
  /**
   * Fills the fragment's injected fields; a null fragment makes the injector throw
   * NullPointerException.
   */
  @Override
  public void inject(LiveFragment liveFragment) {
    fragmentMembersInjector.injectMembers(liveFragment);
  }
  
  public static final class Builder {
    private ShellModule shellModule;
    
    private LiveComponents.LiveModule liveModule;
    
    private AppComponent appComponent;
    
    private Builder() {
    }
    
    /**
     * Only the ShellModule has a default. A missing liveModule or appComponent fails here with
     * IllegalStateException instead of later, during injection.
     */
    public LiveComponents.LiveComponent build() {
      if (shellModule == null) {
        this.shellModule = new ShellModule();
      }
      if (liveModule == null) {
        throw new IllegalStateException(LiveComponents.LiveModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerLiveComponent(this);
    }
    
    /**
     * Each setter rejects null at once and returns the same Builder for chaining; setting a value
     * twice keeps the last one.
     */
    public Builder liveModule(LiveComponents.LiveModule liveModule) {
      this.liveModule = dagger.internal.Preconditions.checkNotNull(liveModule);
      return this;
    }
    
    public Builder shellModule(ShellModule shellModule) {
      this.shellModule = dagger.internal.Preconditions.checkNotNull(shellModule);
      return this;
    }
    
    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = dagger.internal.Preconditions.checkNotNull(appComponent);
      return this;
    }
  }
}
