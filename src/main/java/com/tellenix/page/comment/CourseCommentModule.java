/*
 * Dagger module that hands out the ICourseCommentView given to its constructor. It exposes the
 * concrete CourseCommentPresenter as AbsCourseCommentPresenter and also pulls in ApiModule's
 * bindings.
 */
package com.tellenix.page.comment;

import com.tellenix.contract.dagger.FragmentScope;

import dagger.Module;
import dagger.Provides;

@Module(
        includes = {
                ApiModule.class
        }
)
class CourseCommentModule {

    private final ICourseCommentView view;

    CourseCommentModule(ICourseCommentView view) {
        this.view = view;
    }

    @Provides
    ICourseCommentView provideView() {
        return view;
    }

    @Provides
    @FragmentScope
    AbsCourseCommentPresenter providePresenter(CourseCommentPresenter presenter) {
        return presenter;
    }
}
