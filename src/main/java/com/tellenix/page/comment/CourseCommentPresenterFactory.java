/*
 * Creates a CourseCommentPresenter from a Context and an ICourseCommentView. It then fills the
 * presenter's remaining fields through the given members injector.
 */
package com.tellenix.page.comment;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class CourseCommentPresenterFactory implements Factory<CourseCommentPresenter> {
    private final MembersInjector<CourseCommentPresenter> membersInjector;
    private final Provider<Context> contextProvider;
    private final Provider<ICourseCommentView> viewProvider;

    /**
     * Each call builds a new presenter. The injected fields are still unset while the constructor
     * runs, so the constructor cannot rely on them.
     */
    @Override
    public CourseCommentPresenter get() {
        return MembersInjectors.injectMembers(
                membersInjector,
                new CourseCommentPresenter(contextProvider.get(), viewProvider.get()));
    }

    public CourseCommentPresenterFactory(MembersInjector<CourseCommentPresenter> membersInjector, Provider<Context> contextProvider, Provider<ICourseCommentView> viewProvider) {
        assert membersInjector != null;
        this.membersInjector = membersInjector;
        assert contextProvider != null;
        this.contextProvider = contextProvider;
        assert viewProvider != null;
        this.viewProvider = viewProvider;
    }

    /**
     * Static entry point used by DaggerCourseCommentComponent, which pairs it there with
     * CourseCommentPresenterMembersInjector.
     */
    public static Factory<CourseCommentPresenter> create(MembersInjector<CourseCommentPresenter> membersInjector, Provider<Context> contextProvider, Provider<ICourseCommentView> viewProvider) {
        return new CourseCommentPresenterFactory(membersInjector, contextProvider, viewProvider);
    }
}
