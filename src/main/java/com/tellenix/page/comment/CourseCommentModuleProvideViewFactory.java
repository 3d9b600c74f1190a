/*
 * Exposes the module's view as a Factory, checking the value for null on each get().
 */
package com.tellenix.page.comment;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CourseCommentModuleProvideViewFactory implements Factory<ICourseCommentView> {
    private final CourseCommentModule module;

    public CourseCommentModuleProvideViewFactory(CourseCommentModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public ICourseCommentView get() {
        // The module returns the view it was built with, so every call yields the same object. A
        // module built with null fails here with a NullPointerException, not at construction.
        return Preconditions.checkNotNull(
                module.provideView(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<ICourseCommentView> create(CourseCommentModule module) {
        return new CourseCommentModuleProvideViewFactory(module);
    }

    public static ICourseCommentView proxyProvideView(CourseCommentModule instance) {
        return instance.provideView();
    }
}
