/*
 * Wires the news screen's dependencies. initialize builds a graph of providers once, and inject
 * uses it to set a NewsFragment's presenter and page navigator. Values from AppComponent (app info
 * bridge, Retrofit builder, context, page navigator) are fetched on each get and checked for null.
 * The API service, the view and the abstract presenter are wrapped in DoubleCheck, so each is
 * created once per component and then reused. Construction goes only through the nested builder,
 * which requires a NewsModule and an AppComponent and supplies a default ShellModule.
 */
package com.sytatia.shell3.news;

import android.content.Context;

import com.tellenix.contract.AppComponent;
import com.tellenix.contract.IPageNavigator;
import com.tellenix.contract.communicate.IAppInfoBridge;
import com.tellenix.shell_basic.ShellModule;
import com.tellenix.shell_basic.ShellModule_ProvideShellApiServiceFactory;
import com.tellenix.shell_basic.remote.IESApiService;
import com.sytatia.shell3.news.NewsDependencies.NewsComponent;
import com.sytatia.shell3.news.NewsDependencies.NewsModule;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class DaggerNewsComponent implements NewsComponent {
    /**
     * Each provider field is assigned once in initialize, and later providers take earlier ones as
     * arguments.
     */
    private Provider<Retrofit.Builder> retrofitBuilderProvider;

    private Provider<IESApiService> apiServiceProvider;

    private Provider<IAppInfoBridge> appInfoBridgeProvider;

    private MembersInjector<NewsPresenter> newsPresenterMembersInjector;

    private Provider<Context> contextProvider;

    private Provider<NewsContract.INewsView> newsContractViewProvider;

    private Provider<NewsPresenter> newsPresenterProvider;

    private Provider<NewsContract.AbsNewsPresenter> absPresenterProvider;

    private Provider<IPageNavigator> pageNavigatorProvider;

    private MembersInjector<NewsFragment> newsFragmentMembersInjector;

    /**
     * Reachable only through builder().build(), which has already checked the required parts.
     */
    private DaggerNewsComponent(DaggerNewsComponentBuilder builder) {
        assert builder != null;
        initialize(builder);
    }

    public static DaggerNewsComponentBuilder builder() {
        return new DaggerNewsComponentBuilder();
    }

    /**
     * The order of assignments matters: a provider must exist before any provider that is created
     * with it, e.g. retrofitBuilderProvider before apiServiceProvider.
     */
    private void initialize(final DaggerNewsComponentBuilder builder) {
        // Each AppComponent-backed factory copies builder.appComponent into its own field when
        // created, so calling the builder's setter again after build does not affect this
        // component.
        this.appInfoBridgeProvider = new Factory<IAppInfoBridge>() {
            private final AppComponent appComponent = builder.appComponent;

            @Override
            public IAppInfoBridge get() {
                // A null from the AppComponent surfaces as a NullPointerException with this
                // message when the value is requested, not at build time.
                return Preconditions
                        .checkNotNull(
                                appComponent.getAppInfoBridge(),
                                "Cannot return null from a non-@Nullable component method");
            }
        };
        this.retrofitBuilderProvider = new Factory<Retrofit.Builder>() {
            private final AppComponent appComponent = builder.appComponent;

            @Override
            public Retrofit.Builder get() {
                return Preconditions
                        .checkNotNull(
                                appComponent.getRetrofitBuilder(),
                                "Cannot return null from a non-@Nullable component method");
            }
        };
        // The first get builds the API service from ShellModule and the Retrofit builder; later
        // gets return that same object.
        this.apiServiceProvider =
                DoubleCheck.provider(
                        ShellModule_ProvideShellApiServiceFactory.create(
                                builder.shellModule, retrofitBuilderProvider));
        // Sets appInfoBridge and esApiService on each presenter after its constructor has run.
        this.newsPresenterMembersInjector =
                NewsPresenterMembersInjector.create(appInfoBridgeProvider, apiServiceProvider);
        this.contextProvider =
                new Factory<Context>() {
                    private final AppComponent appComponent = builder.appComponent;

                    @Override
                    public Context get() {
                        return Preconditions
                                .checkNotNull(
                                        appComponent.getContext(),
                                        "Cannot return null from a non-@Nullable component method");
                    }
                };
        // NewsModule.provideView is called at most once, and that view is reused for the presenter
        // built by this component.
        this.newsContractViewProvider =
                DoubleCheck.provider(ViewProvidesFactory.create(builder.module));
        // Not cached on its own; in this class it is read only through absPresenterProvider, whose
        // DoubleCheck means at most one presenter is built per component.
        this.newsPresenterProvider =
                NewsPresenterFactory.create(
                        newsPresenterMembersInjector, contextProvider, newsContractViewProvider);
        // NewsModule.providePresenter turns the concrete presenter into the abstract type the
        // fragment holds, and the result is cached.
        this.absPresenterProvider =
                DoubleCheck.provider(
                        PresenterProvidesFactory.create(builder.module, newsPresenterProvider));
        this.pageNavigatorProvider =
                new Factory<IPageNavigator>() {
                    private final AppComponent appComponent = builder.appComponent;

                    @Override
                    public IPageNavigator get() {
                        return Preconditions
                                .checkNotNull(
                                        appComponent.getPageNavigator(),
                                        "Cannot return null from a non-@Nullable component method");
                    }
                };
        // Created last because it needs both the cached presenter provider and the navigator
        // provider.
        this.newsFragmentMembersInjector =
                NewsFragmentMembersInjector.create(absPresenterProvider, pageNavigatorProvider);
    }

    /**
     * Two fragments injected by the same component receive the same presenter instance, since the
     * presenter provider is cached.
     */
    @Override
    public void inject(NewsFragment newsFragment) {
        newsFragmentMembersInjector.injectMembers(newsFragment);
    }

    public static final class DaggerNewsComponentBuilder {
        private ShellModule shellModule;

        private NewsModule module;

        private AppComponent appComponent;

        private DaggerNewsComponentBuilder() {
        }

        /**
         * shellModule is optional and a new ShellModule is used if it is unset; module and
         * appComponent are required, and a missing one throws IllegalStateException naming its
         * class.
         */
        public NewsComponent build() {
            if (shellModule == null) {
                this.shellModule = new ShellModule();
            }
            if (module == null) {
                throw new IllegalStateException(
                        NewsModule.class.getCanonicalName() + " must be set");
            }
            if (appComponent == null) {
                throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
            }
            return new DaggerNewsComponent(this);
        }

        /**
         * Rejects null immediately, so the checks in build only catch a setter that was never
         * called.
         */
        public DaggerNewsComponentBuilder module(NewsModule module) {
            this.module = Preconditions.checkNotNull(module);
            return this;
        }

        public DaggerNewsComponentBuilder shellModule(ShellModule shellModule) {
            this.shellModule = Preconditions.checkNotNull(shellModule);
            return this;
        }

        public DaggerNewsComponentBuilder appComponent(AppComponent appComponent) {
            this.appComponent = Preconditions.checkNotNull(appComponent);
            return this;
        }
    }
}
