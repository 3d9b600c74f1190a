/*
 * Builds the object graph for the power-up page: from a PowerUpModule and an AppComponent it wires
 * providers for the app bridge, network service, context, view and presenter, then uses them to
 * fill a PowerUpFragment's presenter and page navigator. The Builder must receive both inputs
 * before build. initialize creates each provider before any provider that consumes it. Because the
 * presenter provider is wrapped in DoubleCheck, one component hands the same presenter instance to
 * every injectFragment call.
 */
package com.tellenix.page.powerup;

import android.content.Context;

import com.tellenix.contract.AppComponent;
import com.tellenix.contract.IPageNavigator;
import com.tellenix.contract.communicate.IAppInfoBridge;
import com.tellenix.net.api.ChapterRecorderApi;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PowerUpComponent implements PowerUpInjector {
  private Provider<IAppInfoBridge> appInfoBridgeProvider;

  private Provider<ChapterRecorderApi> netServiceProvider;

  private MembersInjector<PowerUpPresenter> presenterMembersInjector;

  private Provider<Context> contextProvider;

  private Provider<PowerUpView> viewProvider;

  private Provider<PowerUpPresenter> presenterFactory;

  private Provider<AbsPowerUpPresenter> presenterProvider;

  private Provider<IPageNavigator> pageNavigatorProvider;

  private MembersInjector<PowerUpFragment> fragmentMembersInjector;

  private PowerUpComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters: presenterMembersInjector needs the bridge and net-service providers,
   * presenterFactory needs that injector plus the context and view providers, and the fragment
   * injector needs the scoped presenter and navigator providers. Reordering these assignments
   * would hand null providers to their consumers, caught only by their asserts when assertions are
   * enabled.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    // Reads the bridge from the AppComponent on every get instead of caching it; a null result
    // throws NullPointerException with the given message.
    this.appInfoBridgeProvider =
        new Factory<IAppInfoBridge>() {
          private final AppComponent appComponent = builder.appComponent;

          @Override
          public IAppInfoBridge get() {
            return provideAppInfoBridge();
          }

          private IAppInfoBridge provideAppInfoBridge() {
            return Preconditions.checkNotNull(
                appComponent.getAppInfoBridge(),
                "Cannot return null from a non-@Nullable component method");
          }
        };

    this.netServiceProvider = PowerUpModuleNetServiceFactory.create(builder.module);

    this.presenterMembersInjector =
        PowerUpPresenterMembersInjector.create(appInfoBridgeProvider, netServiceProvider);

    this.contextProvider =
        new Factory<Context>() {
          private final AppComponent appComponent = builder.appComponent;

          @Override
          public Context get() {
            return provideContext();
          }

          private Context provideContext() {
            return Preconditions.checkNotNull(
                appComponent.getContext(), "Cannot return null from a non-@Nullable component method");
          }
        };

    this.viewProvider = PowerUpModuleViewFactory.create(builder.module);

    this.presenterFactory =
        PowerUpPresenterFactory.create(presenterMembersInjector, contextProvider, viewProvider);

    // scoped: one presenter per fragment
    this.presenterProvider =
        DoubleCheck.provider(PowerUpModulePresenterFactory.create(builder.module, presenterFactory));

    this.pageNavigatorProvider =
        new Factory<IPageNavigator>() {
          private final AppComponent appComponent = builder.appComponent;

          @Override
          public IPageNavigator get() {
            return providePageNavigator();
          }

          private IPageNavigator providePageNavigator() {
            return Preconditions.checkNotNull(
                appComponent.getPageNavigator(),
                "Cannot return null from a non-@Nullable component method");
          }
        };

    this.fragmentMembersInjector =
        PowerUpFragmentMembersInjector.create(presenterProvider, pageNavigatorProvider);
  }

  /**
   * Assigns the fragment's injected fields; a null fragment throws NullPointerException.
   */
  @Override
  public void injectFragment(PowerUpFragment powerUpFragment) {
    fragmentMembersInjector.injectMembers(powerUpFragment);
  }

  public static final class Builder {
    private PowerUpModule module;

    private AppComponent appComponent;

    private Builder() {}

    /**
     * Fails with IllegalStateException naming the missing type when module or appComponent was
     * never set; the setters already reject null, so a set value is never null here.
     */
    public PowerUpInjector build() {
      if (module == null) {
        throw new IllegalStateException(PowerUpModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new PowerUpComponent(this);
    }

    public Builder module(PowerUpModule module) {
      this.module = Preconditions.checkNotNull(module);
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }
}
