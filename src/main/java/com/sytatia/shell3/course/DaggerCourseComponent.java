/*
 * Builds the objects a CourseFragment needs and hands them to it through inject. The Builder
 * collects a CourseModule and an AppComponent, both required, and a ShellModule, which defaults to
 * a new one. initialize then wires providers in order of need: values read from the AppComponent,
 * the two API services built from its Retrofit.Builder, the presenter's members injector, the
 * presenter, and last the fragment injector. Each built component keeps its own cached API
 * services.
 */
package com.sytatia.shell3.course;

import android.content.Context;

import com.tellenix.contract.AppComponent;
import com.tellenix.contract.IPageNavigator;
import com.tellenix.contract.communicate.IAppInfoBridge;
import com.tellenix.shell_basic.ShellModule;
import com.tellenix.shell_basic.ShellModule_ProvideMobileApiServiceFactory;
import com.tellenix.shell_basic.ShellModule_ProvideShellApiServiceFactory;
import com.tellenix.shell_basic.remote.IESApiService;
import com.tellenix.shell_basic.remote.IESMobileApiService;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class DaggerCourseComponent implements CourseInjection.CourseFragmentComponent {
  private Provider<Retrofit.Builder> retrofitBuilderProvider;

  private Provider<IESApiService> shellApiServiceProvider;

  private Provider<IESMobileApiService> mobileApiServiceProvider;

  private Provider<IAppInfoBridge> appInfoBridgeProvider;

  private dagger.MembersInjector<CoursePresenter> coursePresenterLazy;

  private Provider<Context> contextProvider;

  private Provider<CourseContract.CourseContractView> courseViewProvider;

  private Provider<CoursePresenter> coursePresenterProvider;

  private Provider<IPageNavigator> pageNavigatorProvider;

  private dagger.MembersInjector<CourseFragment> courseFragmentInjector;

  /**
   * The assert only runs with assertions enabled; the Builder's build has already checked its
   * required parts.
   */
  private DaggerCourseComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    // Each AppComponent-backed factory asks the component again on every get and throws a
    // NullPointerException with this message if it returns null.
    this.retrofitBuilderProvider = new dagger.internal.Factory<Retrofit.Builder>() {
      private final AppComponent appComponent = builder.appComponent;

      @Override
      public Retrofit.Builder get() {
        return Preconditions.checkNotNull(
                this.appComponent.getRetrofitBuilder(),
                "Cannot return null from a non-@Nullable component method");
      }
    };

    // DoubleCheck makes the first get build the service and later gets return that same instance.
    // Both services share retrofitBuilderProvider, so each builds from its own getRetrofitBuilder
    // call.
    this.shellApiServiceProvider =
        dagger.internal.DoubleCheck
            .provider(ShellModule_ProvideShellApiServiceFactory.create(
                builder.shellModule, retrofitBuilderProvider));

    this.mobileApiServiceProvider =
        dagger.internal.DoubleCheck
            .provider(ShellModule_ProvideMobileApiServiceFactory.create(
                builder.shellModule, retrofitBuilderProvider));

    this.appInfoBridgeProvider = new dagger.internal.Factory<IAppInfoBridge>() {
      private final AppComponent appComponent = builder.appComponent;

      @Override
      public IAppInfoBridge get() {
        return Preconditions.checkNotNull(
                this.appComponent.getAppInfoBridge(),
                "Cannot return null from a non-@Nullable component method");
      }
    };

    // Created after the API and bridge providers because it takes them; the presenter provider
    // below takes it in turn.
    this.coursePresenterLazy = CoursePresenterMembersInjector
        .create(shellApiServiceProvider, mobileApiServiceProvider, appInfoBridgeProvider);

    this.contextProvider = new dagger.internal.Factory<Context>() {
      private final AppComponent appComponent = builder.appComponent;

      @Override
      public Context get() {
        return Preconditions.checkNotNull(
                this.appComponent.getContext(),
                "Cannot return null from a non-@Nullable component method");
      }
    };

    this.courseViewProvider =
        CourseViewFactory.create(builder.courseModule);

    // Not wrapped in DoubleCheck, so this component adds no caching of the presenter.
    this.coursePresenterProvider =
        CoursePresenterFactory.create(
            coursePresenterLazy, contextProvider, courseViewProvider);

    this.pageNavigatorProvider = new dagger.internal.Factory<IPageNavigator>() {
      private final AppComponent appComponent = builder.appComponent;

      @Override
      public IPageNavigator get() {
        return Preconditions.checkNotNull(
                this.appComponent.getPageNavigator(),
                "Cannot return null from a non-@Nullable component method");
      }
    };

    // Built last because it needs both the presenter provider and the page navigator provider.
    this.courseFragmentInjector =
        CourseFragmentMembersInjector.create(coursePresenterProvider, pageNavigatorProvider);
  }

  /**
   * Sets the fragment's injected members from the providers wired in initialize.
   */
  @Override
  public void inject(CourseFragment courseFragment) {
    courseFragmentInjector.injectMembers(courseFragment);
  }

  public static final class Builder {
    private ShellModule shellModule;

    private CourseInjection.CourseModule courseModule;

    private AppComponent appComponent;

    private Builder() {}

    /**
     * ShellModule is optional and defaults to a new instance; a missing CourseModule or
     * AppComponent fails with an IllegalStateException naming its class.
     */
    public CourseInjection.CourseFragmentComponent build() {
      if (shellModule == null) {
        this.shellModule = new ShellModule();
      }
      if (courseModule == null) {
        throw new IllegalStateException(CourseInjection.CourseModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerCourseComponent(this);
    }

    /**
     * Rejects null at once rather than at build; a second call replaces the earlier module.
     */
    public Builder courseModule(CourseInjection.CourseModule courseModule) {
      this.courseModule = Preconditions.checkNotNull(courseModule);
      return this;
    }

    public Builder setShellModule(ShellModule shellModule) {
      this.shellModule = Preconditions.checkNotNull(shellModule);
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }
}
