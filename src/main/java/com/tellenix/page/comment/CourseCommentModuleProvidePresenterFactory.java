/*
 * Adapts the module's providePresenter method to a Factory. A CourseCommentPresenter from the
 * supplied provider is passed through the module and returned as AbsCourseCommentPresenter.
 */
package com.tellenix.page.comment;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CourseCommentModuleProvidePresenterFactory implements Factory<AbsCourseCommentPresenter> {
    private final CourseCommentModule module;

    private final Provider<CourseCommentPresenter> presenterProvider;

    public CourseCommentModuleProvidePresenterFactory(
            CourseCommentModule module,
            Provider<CourseCommentPresenter> presenterProvider) {
        assert module != null;
        this.module = module;
        assert presenterProvider != null;
        this.presenterProvider = presenterProvider;
    }

    @Override
    public AbsCourseCommentPresenter get() {
        // A new presenter is requested on each call; caching happens only where
        // DaggerCourseCommentComponent wraps this factory in DoubleCheck. A null result throws a
        // NullPointerException.
        return Preconditions.checkNotNull(
                module.providePresenter(presenterProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<AbsCourseCommentPresenter> create(
            CourseCommentModule module, Provider<CourseCommentPresenter> presenterProvider) {
        return new CourseCommentModuleProvidePresenterFactory(module, presenterProvider);
    }

    /**
     * Accepts Object and casts it, so anything other than a CourseCommentPresenter throws
     * ClassCastException before the module is reached.
     */
    public static AbsCourseCommentPresenter proxyProvidePresenter(
            CourseCommentModule instance, Object presenter) {
        return instance.providePresenter ((CourseCommentPresenter)presenter);
    }
}
