/*
 * Sets up the Dagger graph for the chapter practice screen. A fragment-scoped component takes its
 * app-wide bindings from AppComponent and injects the fragment. The module returns the view it was
 * built with and binds the presenter contract type to ChapterPracticePresenter, so a module
 * wrapping the fragment must be passed in before build().
 */
package com.sytatia.shell3.topic.chapterpractice;

import com.tellenix.contract.AppComponent;
import com.tellenix.contract.dagger.FragmentScope;
import com.tellenix.shell_basic.ShellModule;

import dagger.Component;
import dagger.Module;
import dagger.Provides;

public interface ChapterPracticeDi {
    @FragmentScope
    @Component(
            dependencies = {AppComponent.class},
            modules = {ChapterPracticeModule.class}
    )
    public interface ChapterPracticeSubcomponent {
       void inject(ChapterPracticeFragment fragment);
    }

    @Module(includes = {ShellModule.class})
    class ChapterPracticeModule {
        private final ChapterPracticeContract.ChapterPracticeView view;

        public ChapterPracticeModule(ChapterPracticeContract.ChapterPracticeView view) {
            this.view = view;
        }

        @Provides
        public ChapterPracticeContract.ChapterPracticeView provideView() {
            return view;
        }

        // Scoped, so every request for the contract type within one component gets the same
        // instance.
        @Provides
        @FragmentScope
        public ChapterPracticeContract.AbsChapterPracticePresenter providePresenter(ChapterPracticePresenter presenter) {
            return presenter;
        }
    }
}
