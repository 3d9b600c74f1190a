/*
 * Supplies the view contract type from the module. Each get() returns the view the module was
 * built with, after checking that it is not null. create() is a static shorthand for the
 * constructor.
 */
package com.sytatia.shell3.topic.chapterpractice;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ViewFactory implements Factory<ChapterPracticeContract.ChapterPracticeView> {
    private final ChapterPracticeDi.ChapterPracticeModule module;

    public ViewFactory(ChapterPracticeDi.ChapterPracticeModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public ChapterPracticeContract.ChapterPracticeView get() {
        return Preconditions.checkNotNull(
                module.provideView(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<ChapterPracticeContract.ChapterPracticeView> create(ChapterPracticeDi.ChapterPracticeModule module) {
        return new ViewFactory(module);
    }
}
