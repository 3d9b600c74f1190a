/*
 * Wires the objects behind the topic library screen. A Builder collects a ShellModule (a default
 * is created when none is set), a TopicLibModule holding the view, and an AppComponent. build()
 * passes itself to the private constructor, which runs initialize() once. initialize() turns each
 * AppComponent getter into a Provider, caches the two API services with DoubleCheck, and chains
 * the providers into a presenter injector and then a fragment injector. After construction,
 * injectMembers(TopicLibFragment) is the only instance method, and it fills the fragment's
 * presenter and page navigator through that chain.
 */
package com.sytatia.shell3.topic;

import android.content.Context;

import com.tellenix.contract.AppComponent;
import com.tellenix.contract.IPageNavigator;
import com.tellenix.contract.ITopicDataBridge;
import com.tellenix.contract.communicate.IAppInfoBridge;
import com.tellenix.shell_basic.ShellModule;
import com.tellenix.shell_basic.ShellModule_ProvideMobileApiServiceFactory;
import com.tellenix.shell_basic.ShellModule_ProvideShellApiServiceFactory;
import com.tellenix.shell_basic.remote.IESApiService;
import com.tellenix.shell_basic.remote.IESMobileApiService;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class TopicLibComponentImpl implements TopicLibDagger.TopicLibComponent {
  private Provider<IAppInfoBridge> appInfoBridgeProvider;

  private Provider<Retrofit.Builder> retrofitBuilderProvider;

  private Provider<IESApiService> shellApiServiceProvider;

  private Provider<ITopicDataBridge> topicDataBridgeProvider;

  private Provider<IESMobileApiService> mobileApiServiceProvider;

  private MembersInjector<TopicLibPresenter> presenterMembersInjector;

  private Provider<Context> contextProvider;

  private Provider<TopicLibContract.ITopicLibView> viewProvider;

  private Provider<TopicLibPresenter> presenterProvider;

  private Provider<IPageNavigator> pageNavigatorProvider;

  private MembersInjector<TopicLibFragment> fragmentMembersInjector;

  /**
   * Only reachable through Builder.build(), which has already checked that the required modules
   * are set; the assert does nothing unless assertions are enabled.
   */
  private TopicLibComponentImpl(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Assignment order matters because each create call captures provider references as they are at
   * that moment. retrofitBuilderProvider must exist before the two API service providers, those
   * before presenterMembersInjector, and presenterProvider before fragmentMembersInjector;
   * reordering would pass null providers downstream.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    // Each AppComponent-backed Factory calls the component getter again on every get() and throws
    // NullPointerException with the given message if the getter returns null.
    this.appInfoBridgeProvider =
        new Factory<IAppInfoBridge>() {
          private final AppComponent component = builder.appComponent;

          @Override
          public IAppInfoBridge get() {
            return Preconditions.checkNotNull(
                component.getAppInfoBridge(), "Cannot return null from a non-@Nullable component method");
          }
        };

    this.retrofitBuilderProvider =
        new Factory<Retrofit.Builder>() {
          private final AppComponent component = builder.appComponent;

          @Override
          public Retrofit.Builder get() {
            return Preconditions.checkNotNull(
                component.getRetrofitBuilder(),
                "Cannot return null from a non-@Nullable component method");
          }
        };

    // DoubleCheck caches the first service it builds, so every presenter created by this component
    // shares one IESApiService made from the Retrofit.Builder.
    this.shellApiServiceProvider =
        dagger.internal.DoubleCheck.provider(ShellModule_ProvideShellApiServiceFactory.create(builder.shellModule, retrofitBuilderProvider));

    this.topicDataBridgeProvider =
        new Factory<ITopicDataBridge>() {
          private final AppComponent component = builder.appComponent;

          @Override
          public ITopicDataBridge get() {
            return Preconditions.checkNotNull(
                component.getTopicDataBridge(),
                "Cannot return null from a non-@Nullable component method");
          }
        };

    // Cached the same way, giving one IESMobileApiService per component instance.
    this.mobileApiServiceProvider =
        dagger.internal.DoubleCheck.provider(
            ShellModule_ProvideMobileApiServiceFactory.create(
                builder.shellModule, retrofitBuilderProvider));

    // Sets the presenter's four @Inject fields after construction; TopicLibPresenter_Factory
    // applies it to each new presenter.
    this.presenterMembersInjector =
        TopicLibPresenter_MembersInjector.create(
            appInfoBridgeProvider,
            shellApiServiceProvider,
            topicDataBridgeProvider,
            mobileApiServiceProvider);

    this.contextProvider =
        new Factory<Context>() {
          private final AppComponent component = builder.appComponent;

          @Override
          public Context get() {
            return Preconditions.checkNotNull(
                component.getContext(), "Cannot return null from a non-@Nullable component method");
          }
        };

    // Yields the view the TopicLibModule was constructed with, which TopicLibFragment sets to
    // itself.
    this.viewProvider = TopicLibViewFactory.create(builder.topicLibModule);

    this.pageNavigatorProvider =
        new Factory<IPageNavigator>() {
          private final AppComponent component = builder.appComponent;

          @Override
          public IPageNavigator get() {
            return Preconditions.checkNotNull(
                component.getPageNavigator(),
                "Cannot return null from a non-@Nullable component method");
          }
        };

    // Not wrapped in DoubleCheck, so each get() builds a fresh TopicLibPresenter.
    this.presenterProvider =
        TopicLibPresenter_Factory.create(presenterMembersInjector, contextProvider, viewProvider);

    this.fragmentMembersInjector =
        TopicLibFragment_MembersInjector.create(presenterProvider, pageNavigatorProvider);
  }

  /**
   * Delegates to the fragment injector, which pulls one presenter and one IPageNavigator from the
   * providers.
   */
  @Override
  public void injectMembers(TopicLibFragment topicLibFragment) {
    fragmentMembersInjector.injectMembers(topicLibFragment);
  }

  public static final class Builder {
    private ShellModule shellModule;

    private TopicLibDagger.TopicLibModule topicLibModule;

    private AppComponent appComponent;

    private Builder() {}

    /**
     * ShellModule falls back to a no-argument instance, while the other two must be supplied; a
     * missing one fails with IllegalStateException naming the absent type.
     */
    public TopicLibDagger.TopicLibComponent build() {
      if (shellModule == null) {
        this.shellModule = new ShellModule();
      }
      if (topicLibModule == null) {
        throw new IllegalStateException(TopicLibDagger.TopicLibModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new TopicLibComponentImpl(this);
    }

    /**
     * Setters reject null immediately through Preconditions.checkNotNull, so a null argument fails
     * here rather than in build().
     */
    public Builder topicLibModule(TopicLibDagger.TopicLibModule topicLibModule) {
      this.topicLibModule = Preconditions.checkNotNull(topicLibModule);
      return this;
    }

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
