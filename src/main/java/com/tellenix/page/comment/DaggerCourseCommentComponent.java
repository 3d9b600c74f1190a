/*
 * Wires CourseCommentFragment's dependencies: an AppComponent supplies the Retrofit builder, app
 * info bridge and context, ApiModule supplies the CommentApi, and CourseCommentModule supplies the
 * view and the presenter binding. The constructor runs initialize, which builds each provider once
 * and in dependency order. After that, inject only runs the stored fragment members injector.
 * Because the presenter provider is wrapped in DoubleCheck, one component hands out a single
 * presenter, while CommentApi is produced anew on each request.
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

public final class DaggerCourseCommentComponent implements CourseCommentComponent {
    /**
     * Declared first but assigned second. Field order carries no meaning; only the assignment
     * order inside initialize does.
     */
    private Provider<CommentApi> apiServiceProvider;

    private Provider<Retrofit.Builder> retrofitBuilderProvider;

    private Provider<IAppInfoBridge> appInfoBridgeProvider;

    private MembersInjector<CourseCommentPresenter> presenterMembersInjector;

    private Provider<Context> contextProvider;

    private Provider<ICourseCommentView> viewProvider;

    /**
     * Raw factory that builds a new CourseCommentPresenter each time; only presenterProvider2 is
     * handed to the fragment.
     */
    private Provider<CourseCommentPresenter> presenterProvider;

    /**
     * Cached view of the presenter as AbsCourseCommentPresenter; this is the instance the fragment
     * sees.
     */
    private Provider<AbsCourseCommentPresenter> presenterProvider2;

    private MembersInjector<CourseCommentFragment> fragmentMembersInjector;

    private DaggerCourseCommentComponent(CourseCommentComponentBuilder builder) {
        assert builder != null;
        initialize(builder);
    }

    public static CourseCommentComponentBuilder builder() {
        return new CourseCommentComponentBuilder();
    }

    private void initialize(final CourseCommentComponentBuilder builder) {

        // Must be assigned before apiServiceProvider, because create copies this field's value at
        // that moment.
        retrofitBuilderProvider =
                new Factory<Retrofit.Builder>() {
                    // Read from the builder once; build() ensures it is non-null before this runs.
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

        this.presenterMembersInjector =
                CourseCommentPresenterMembersInjector.create(apiServiceProvider, appInfoBridgeProvider);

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

        // The view comes from the module instance set on the builder, which returns the same view
        // on every call.
        this.viewProvider = CourseCommentModuleProvideViewFactory.create(builder.courseCommentModule);

        this.presenterProvider = CourseCommentPresenterFactory.create(presenterMembersInjector, contextProvider, viewProvider);

        // DoubleCheck makes the first presenter built the only one this component returns,
        // matching the module's FragmentScope binding.
        this.presenterProvider2 = DoubleCheck.provider(CourseCommentModuleProvidePresenterFactory.create(builder.courseCommentModule, presenterProvider));

        // The arguments go in the order presenter, API, bridge, matching
        // CourseCommentFragmentMembersInjector.create.
        this.fragmentMembersInjector = CourseCommentFragmentMembersInjector.create(presenterProvider2, apiServiceProvider, appInfoBridgeProvider);
    }

    @Override
    public void inject(CourseCommentFragment courseCommentFragment) {
        fragmentMembersInjector.injectMembers(courseCommentFragment);
    }

    public static final class CourseCommentComponentBuilder {
        private ApiModule apiModule;

        private CourseCommentModule courseCommentModule;

        private AppComponent appComponent;

        private CourseCommentComponentBuilder() {
        }

        /**
         * A missing ApiModule is replaced with a default one. A missing CourseCommentModule or
         * AppComponent throws an IllegalStateException naming the type.
         */
        public CourseCommentComponent build() {
            if (apiModule == null) {
                this.apiModule = new ApiModule();
            }
            if (courseCommentModule == null) {
                throw new IllegalStateException(
                        CourseCommentModule.class.getCanonicalName() + " must be set");
            }
            if (appComponent == null) {
                throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
            }
            return new DaggerCourseCommentComponent(this);
        }

        /**
         * Each setter throws on null at once and returns the builder for chaining. Calling a
         * setter twice keeps the later value.
         */
        public CourseCommentComponentBuilder appComponent(AppComponent appComponent) {
            this.appComponent = Preconditions.checkNotNull(appComponent);
            return this;
        }

        public CourseCommentComponentBuilder setApiModule(ApiModule apiModule) {
            this.apiModule = Preconditions.checkNotNull(apiModule);
            return this;
        }

        public CourseCommentComponentBuilder courseCommentModule(
                CourseCommentModule courseCommentModule) {
            this.courseCommentModule = Preconditions.checkNotNull(courseCommentModule);
            return this;
        }
    }
}
