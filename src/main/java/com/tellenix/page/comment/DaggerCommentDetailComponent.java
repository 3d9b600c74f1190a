/*
 * Builds the object graph for CommentDetailFragment. An AppComponent supplies the context,
 * Retrofit builder and app info bridge, ApiModule supplies the CommentApi, and CommentDetailModule
 * supplies the view and the presenter binding. initialize creates every provider once, in
 * dependency order, and inject then fills the fragment's fields through the resulting members
 * injector. The presenter is cached per component, while each request for CommentApi builds a new
 * service.
 */
package com.tellenix.page.comment;

import android.content.Context;

import com.tellenix.contract.AppComponent;
import com.tellenix.contract.communicate.IAppInfoBridge;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class DaggerCommentDetailComponent implements CommentDetailComponent {
    private Provider<Retrofit.Builder> retrofitBuilderProvider;

    private Provider<CommentApi> apiServiceProvider;

    private Provider<IAppInfoBridge> appInfoBridgeProvider;

    private MembersInjector<CommentDetailPresenter> commentDetailPresenterMembersInjector;

    private Provider<Context> contextProvider;

    private Provider<ICommentDetailView> viewProvider;

    private Provider<CommentDetailPresenter> commentDetailPresenterProvider;

    private Provider<AbsCommentDetailPresenter> presenterProvider;

    private MembersInjector<CommentDetailFragment> commentDetailFragmentMembersInjector;

    /**
     * Reachable only through the builder, whose build() has already checked the required inputs.
     */
    private DaggerCommentDetailComponent(CommentDetailComponentBuilder builder) {
        assert builder != null;
        initialize(builder);
    }

    public static CommentDetailComponentBuilder builder() {
        return new CommentDetailComponentBuilder();
    }

    /**
     * Order matters here. Each create call receives the current field values, so each provider
     * must be assigned before it is passed on. Moving a line above its dependencies would hand a
     * null to the next factory.
     */
    private void initialize(final CommentDetailComponentBuilder builder) {

        retrofitBuilderProvider =
                new Factory<Retrofit.Builder>() {
                    // Captured once from the builder. build() has already rejected a null
                    // AppComponent, but a null return from getRetrofitBuilder still throws when
                    // get() runs.
                    private final AppComponent appComponent = builder.appComponent;

                    @Override
                    public Retrofit.Builder get() {
                        return Preconditions.checkNotNull(
                                appComponent.getRetrofitBuilder(),
                                "Cannot return null from a non-@Nullable component method");
                    }
                };

        // Not wrapped in DoubleCheck, so each get() produces a fresh CommentApi from a fresh
        // builder request.
        this.apiServiceProvider = ApiServiceFactory2.create(builder.apiModule, retrofitBuilderProvider);

        this.appInfoBridgeProvider =
                new Factory<IAppInfoBridge>() {
                    private final AppComponent appComponent = builder.appComponent;

                    @Override
                    public IAppInfoBridge get() {
                        return Preconditions.checkNotNull(
                                appComponent.getAppInfoBridge(),
                                "Cannot return null from a non-@Nullable component method");
                    }
                };

        this.commentDetailPresenterMembersInjector =
                CommentDetailPresenterMembersInjector.create(apiServiceProvider, appInfoBridgeProvider);

        this.contextProvider =
                new Factory<Context>() {
                    private final AppComponent appComponent = builder.appComponent;

                    @Override
                    public Context get() {
                        return Preconditions.checkNotNull(
                                appComponent.getContext(),
                                "Cannot return null from a non-@Nullable component method");
                    }
                };

        // CommentDetailViewFactory and the module's presenter factory both take detailModule, so
        // one module instance supplies both the view and the presenter binding.
        this.viewProvider = CommentDetailViewFactory.create(builder.detailModule);

        this.commentDetailPresenterProvider = CommentDetailPresenterFactory2.create(commentDetailPresenterMembersInjector, contextProvider, viewProvider);

        // DoubleCheck caches the first presenter built, so later requests through this component
        // return that same instance.
        this.presenterProvider = DoubleCheck.provider(CommentDetailModulePresenterFactory.create(builder.detailModule, commentDetailPresenterProvider));

        // The fragment injector receives the cached presenter provider, not the raw factory, which
        // keeps one presenter per component.
        this.commentDetailFragmentMembersInjector = CommentDetailMembersInjector.create(apiServiceProvider, appInfoBridgeProvider, presenterProvider);
    }

    @Override
    public void inject(CommentDetailFragment commentDetailFragment) {
        commentDetailFragmentMembersInjector.injectMembers(commentDetailFragment);
    }

    public static final class CommentDetailComponentBuilder {
        private ApiModule apiModule;

        private CommentDetailModule detailModule;

        private AppComponent appComponent;

        private CommentDetailComponentBuilder() {
        }

        /**
         * ApiModule is optional and defaults to a new instance. The detail module and AppComponent
         * are required; if either is missing, build() throws an IllegalStateException naming that
         * type.
         */
        public CommentDetailComponent build() {
            if (apiModule == null) {
                this.apiModule = new ApiModule();
            }
            if (detailModule == null) {
                throw new IllegalStateException(
                        CommentDetailModule.class.getCanonicalName() + " must be set");
            }
            if (appComponent == null) {
                throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
            }
            return new DaggerCommentDetailComponent(this);
        }

        public CommentDetailComponentBuilder commentDetailModule(
                CommentDetailModule detailModule) {
            // Setters reject null immediately, so build() reports a missing module only when its
            // setter was never called.
            this.detailModule = Preconditions.checkNotNull(detailModule);
            return this;
        }

        public CommentDetailComponentBuilder setApiModule(ApiModule apiModule) {
            this.apiModule = Preconditions.checkNotNull(apiModule);
            return this;
        }

        public CommentDetailComponentBuilder appComponent(AppComponent appComponent) {
            this.appComponent = Preconditions.checkNotNull(appComponent);
            return this;
        }
    }
}
