/*
 * Supplies the presenter contract type through the module's providePresenter binding. Each get()
 * takes a ChapterPracticePresenter from the provider, passes it through the module and rejects a
 * null result with Preconditions.checkNotNull. The factory caches nothing itself, so whether
 * instances are shared depends on how the caller wraps it.
 */
package com.sytatia.shell3.topic.chapterpractice;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PresenterFactory implements Factory<ChapterPracticeContract.AbsChapterPracticePresenter> {
    private final ChapterPracticeDi.ChapterPracticeModule module;

    private final Provider<com.sytatia.shell3.topic.chapterpractice.ChapterPracticePresenter> presenterProvider;

    public PresenterFactory(ChapterPracticeDi.ChapterPracticeModule module, Provider<com.sytatia.shell3.topic.chapterpractice.ChapterPracticePresenter> presenterProvider) {
        // These asserts only run with assertions enabled; otherwise a null argument first shows up
        // when get() is called.
        assert module != null;
        this.module = module;
        assert presenterProvider != null;
        this.presenterProvider = presenterProvider;
    }

    @Override
    public ChapterPracticeContract.AbsChapterPracticePresenter get() {
        return Preconditions.checkNotNull(
                module.providePresenter(presenterProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<ChapterPracticeContract.AbsChapterPracticePresenter> create(ChapterPracticeDi.ChapterPracticeModule module, Provider<ChapterPracticePresenter> presenterProvider) {
        return new PresenterFactory(module, presenterProvider);
    }
}
