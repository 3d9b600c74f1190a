/*
 * Builds the dependency graph for VideoChapterCommentFragment from an AppComponent, an ApiModule
 * and a VideoChapterCommentModule. initialize creates every provider in dependency order, and
 * inject runs the resulting fragment members injector. The presenter's members injector takes
 * three providers, one of them built from the video chapter module. The presenter provider is
 * cached, so one component yields one presenter.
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

/**
 * Same wiring pattern with a second API type. Besides the page's CommentApi, the presenter
 * receives com.tellenix.net.api.ApiService from the video chapter module.
 */
public final class DaggerVideoChapterCommentComponent implements VideoChapterCommentComponent {

    /**
     * Built from ApiModule through ApiServiceFactory2 and not cached, so each request yields a new
     * CommentApi.
     */
    private Provider<CommentApi> apiServiceProvider;

    private Provider<Retrofit.Builder> retrofitBuilderProvider;

    private Provider<IAppInfoBridge> appInfoBridgeProvider;

    /**
     * Supplied by the video chapter module through ApiServiceFactory and kept separate from
     * apiServiceProvider. Only the presenter receives it; the fragment injector does not.
     */
    private Provider<com.tellenix.net.api.ApiService> netServiceProvider;

    private MembersInjector<VideoChapterCommentPresenter> presenterMembersInjector;

    private Provider<Context> contextProvider;

    private Provider<IVideoChapterCommentView> viewProvider;

    private Provider<VideoChapterCommentPresenter> presenterProvider;

    private Provider<AbsVideoChapterCommentPresenter> presenterProvider2;

    private MembersInjector<VideoChapterCommentFragment> fragmentMembersInjector;

    private DaggerVideoChapterCommentComponent(VideoChapterCommentComponentBuilder builder) {
        assert builder != null;
        initialize(builder);
    }

    public static VideoChapterCommentComponentBuilder builder() {
        return new VideoChapterCommentComponentBuilder();
    }

    private void initialize(final VideoChapterCommentComponentBuilder builder) {

        // Each of the three AppComponent-backed factories copies builder.appComponent once.
        // build() has already ensured it is set, and a null result from the app component throws
        // when get() runs.
        retrofitBuilderProvider =
                new Factory<Retrofit.Builder>() {
                    private final AppComponent appComponent = builder.appComponent;

                    @Override
                    public Retrofit.Builder get() {
                        return Preconditions.checkNotNull(
                                appComponent.getRetrofitBuilder(),
                                "Cannot return null from a non-@Nullable component method");
                    }
                };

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

        // Uses videoChapterModule, so one module instance supplies this service, the view and the
        // presenter binding.
        this.netServiceProvider = ApiServiceFactory.create(builder.videoChapterModule);

        // Must follow the assignments of both the API and net service providers, since create
        // receives their current values.
        this.presenterMembersInjector = VideoChapterMembersInjector.create(apiServiceProvider, appInfoBridgeProvider, netServiceProvider);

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

        this.viewProvider = VideoChapterViewFactory.create(builder.videoChapterModule);

        // Raw presenter provider; the fragment never sees it directly, only through the cached
        // wrapper below.
        this.presenterProvider = VideoChapterPresenterFactory.create(presenterMembersInjector, contextProvider, viewProvider);

        // DoubleCheck keeps the first presenter returned by BasePresenterFactory and returns it on
        // every later request from this component.
        this.presenterProvider2 = DoubleCheck.provider(BasePresenterFactory.create(builder.videoChapterModule, presenterProvider));

        // The fragment gets the cached presenter plus the page API and the bridge. Repeated inject
        // calls therefore share the presenter but receive new CommentApi instances.
        this.fragmentMembersInjector = VideoChapterCommentFragmentMembersInjector.create(presenterProvider2, apiServiceProvider, appInfoBridgeProvider);
    }

    @Override
    public void inject(VideoChapterCommentFragment videoChapterCommentFragment) {
        fragmentMembersInjector.injectMembers(videoChapterCommentFragment);
    }

    public static final class VideoChapterCommentComponentBuilder {
        private ApiModule apiModule;

        private VideoChapterCommentModule videoChapterModule;

        private AppComponent appComponent;

        private VideoChapterCommentComponentBuilder() {
        }

        /**
         * Only ApiModule has a default. VideoChapterCommentModule and AppComponent must be
         * supplied, or build throws IllegalStateException.
         */
        public VideoChapterCommentComponent build() {
            if (apiModule == null) {
                this.apiModule = new ApiModule();
            }
            if (videoChapterModule == null) {
                throw new IllegalStateException(
                        VideoChapterCommentModule.class.getCanonicalName() + " must be set");
            }
            if (appComponent == null) {
                throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
            }
            return new DaggerVideoChapterCommentComponent(this);
        }

        /**
         * Null arguments are rejected here rather than at build(). Each setter returns the
         * builder, so calls can chain in any order.
         */
        public VideoChapterCommentComponentBuilder appComponent(AppComponent appComponent) {
            this.appComponent = Preconditions.checkNotNull(appComponent);
            return this;
        }

        public VideoChapterCommentComponentBuilder setApiModule(ApiModule apiModule) {
            this.apiModule = Preconditions.checkNotNull(apiModule);
            return this;
        }

        public VideoChapterCommentComponentBuilder videoChapterCommentModule(
                VideoChapterCommentModule videoChapterModule) {
            this.videoChapterModule = Preconditions.checkNotNull(videoChapterModule);
            return this;
        }
    }
}
