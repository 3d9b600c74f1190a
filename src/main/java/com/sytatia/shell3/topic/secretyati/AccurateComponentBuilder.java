/*
 * Wires the secret pre-exam fragment's graph in fixed steps: Builder collects a ShellModule, an
 * AccurateModule and the AppComponent, build() checks them, and the constructor runs initialize
 * once. initialize creates providers in dependency order: the AppComponent adapters, then the
 * mobile API service from ShellModule over the Retrofit builder, then the presenter's members
 * injector and factory, and last the fragment injector. The AppComponent getters run only inside
 * the adapters' get(), so a null from them surfaces at injection, not at build. inject() just
 * hands the fragment to the final injector.
 */
package com.sytatia.shell3.topic.secretyati;

import android.content.Context;

import com.tellenix.contract.AppComponent;
import com.tellenix.contract.IPageNavigator;
import com.tellenix.contract.ITopicDataBridge;
import com.tellenix.contract.communicate.IAppInfoBridge;
import com.tellenix.shell_basic.ShellModule;
import com.tellenix.shell_basic.ShellModule_ProvideMobileApiServiceFactory;
import com.tellenix.shell_basic.remote.IESMobileApiService;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

/**
 * Wires the secret pre-exam set graph, in the form of the other fragment components: app-wide
 * services come from AppComponent, the mobile API from ShellModule (one per component), the view
 * from AccurateModule, and a new presenter is built for each fragment injection.
 */
public final class AccurateComponentBuilder implements AccurateInjection.AccurateComponent {
  /**
   * Used only by the mobile API factory; each get() asks AppComponent for the Retrofit builder
   * again.
   */
  private Provider<Retrofit.Builder> retrofitBuilderProvider;

  /**
   * Wrapped in DoubleCheck, so one API service is made per component and shared by every presenter
   * it builds.
   */
  private Provider<IESMobileApiService> mobileApiServiceProvider;

  private Provider<IAppInfoBridge> appInfoBridgeProvider;

  private Provider<ITopicDataBridge> topicDataBridgeProvider;

  private MembersInjector<AccuratePresenter> presenterMembersInjector;

  private Provider<Context> contextProvider;

  private Provider<AccurateContract.AccurateView> viewProvider;

  private Provider<AccuratePresenter> presenterProvider;

  private Provider<IPageNavigator> pageNavigatorProvider;

  private MembersInjector<AccurateFragment> fragmentMembersInjector;

  /**
   * Only build() calls this, after it has checked both required inputs.
   */
  private AccurateComponentBuilder(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    this.retrofitBuilderProvider = new Factory<Retrofit.Builder>() {
      private final AppComponent appComponent = builder.appComponent;

      @Override
      public Retrofit.Builder get() {
        return Preconditions.checkNotNull(appComponent.getRetrofitBuilder(), "Cannot return null from a non-@Nullable component method");
      }
    };
    // builder.shellModule is never null here, because build() fills in a default first.
    this.mobileApiServiceProvider = DoubleCheck.provider(
        ShellModule_ProvideMobileApiServiceFactory.create(builder.shellModule, retrofitBuilderProvider));
    this.appInfoBridgeProvider = new Factory<IAppInfoBridge>() {
      private final AppComponent appComponent = builder.appComponent;

      @Override
      public IAppInfoBridge get() {
        return Preconditions.checkNotNull(appComponent.getAppInfoBridge(), "Cannot return null from a non-@Nullable component method");
      }
    };
    this.topicDataBridgeProvider = new Factory<ITopicDataBridge>() {
      private final AppComponent appComponent = builder.appComponent;

      @Override
      public ITopicDataBridge get() {
        return Preconditions.checkNotNull(appComponent.getTopicDataBridge(), "Cannot return null from a non-@Nullable component method");
      }
    };
    // Providers are assigned before the factories that take them.
    this.presenterMembersInjector = AccuratePresenterMembersInjector.create(mobileApiServiceProvider, appInfoBridgeProvider, topicDataBridgeProvider);
    this.contextProvider = new Factory<Context>() {
      private final AppComponent appComponent = builder.appComponent;

      @Override
      public Context get() {
        return Preconditions.checkNotNull(appComponent.getContext(), "Cannot return null from a non-@Nullable component method");
      }
    };
    // builder.accurateModule is the view's source and is non-null, as build() rejects a missing
    // one.
    this.viewProvider = AccurateViewFactory.create(builder.accurateModule);
    // Not wrapped in DoubleCheck, so each get() builds a new presenter and fills it through
    // presenterMembersInjector; it must follow the three providers it takes.
    this.presenterProvider = AccuratePresenterFactory.create(presenterMembersInjector, contextProvider, viewProvider);
    this.pageNavigatorProvider = new Factory<IPageNavigator>() {
      private final AppComponent appComponent = builder.appComponent;

      @Override
      public IPageNavigator get() {
        return Preconditions.checkNotNull(appComponent.getPageNavigator(), "Cannot return null from a non-@Nullable component method");
      }
    };
    // Comes last because it takes presenterProvider and the app-wide providers, which must already
    // be assigned.
    this.fragmentMembersInjector = AccurateFragmentMembersInjector.create(presenterProvider, pageNavigatorProvider, topicDataBridgeProvider, appInfoBridgeProvider);
  }

  @Override
  public void inject(AccurateFragment fragment) {
    // Each call draws a new presenter, while the cached API service stays the same.
    fragmentMembersInjector.injectMembers(fragment);
  }

  public static final class Builder {
    private ShellModule shellModule;

    private AccurateInjection.AccurateModule accurateModule;

    private AppComponent appComponent;

    private Builder() {}

    /**
     * shellModule defaults to a new ShellModule; accurateModule and appComponent are required.
     */
    public AccurateInjection.AccurateComponent build() {
      // Unlike the other two inputs, a missing ShellModule is not an error; a fresh one is used.
      if (shellModule == null) {
        this.shellModule = new ShellModule();
      }
      if (accurateModule == null) {
        throw new IllegalStateException(AccurateInjection.AccurateModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new AccurateComponentBuilder(this);
    }

    public Builder accurateModule(AccurateInjection.AccurateModule accurateModule) {
      this.accurateModule = Preconditions.checkNotNull(accurateModule);
      return this;
    }

    /**
     * Replaces the default ShellModule; a null argument throws here through checkNotNull, not at
     * build().
     */
    public Builder shellModule(ShellModule shellModule) {
      this.shellModule = Preconditions.checkNotNull(shellModule);
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }
}
