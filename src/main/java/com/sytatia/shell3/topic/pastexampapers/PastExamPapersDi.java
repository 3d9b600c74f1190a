/*
 * Declares the Dagger graph for the past exam papers fragment. A component depends on AppComponent
 * and injects the fragment, and a module hands out the view given at its construction and the
 * presenter.
 */
package com.sytatia.shell3.topic.pastexampapers;

import com.tellenix.contract.AppComponent;
import com.tellenix.contract.dagger.FragmentScope;
import com.tellenix.shell_basic.ShellModule;

import dagger.Component;
import dagger.Module;
import dagger.Provides;

public interface PastExamPapersDi {
    @FragmentScope
    @Component(modules = {PastExamPapersFragmentModule.class}, dependencies = {AppComponent.class})
    interface PastExamPapersSubcomponent {
        void inject(PastExamPapersFragment fragment);
    }

    @Module(includes = ShellModule.class)
    class PastExamPapersFragmentModule{
        private final PastExamPapersContract.PastExamPapersView view;

        public PastExamPapersFragmentModule(PastExamPapersContract.PastExamPapersView view) {
            this.view = view;
        }

        @Provides public PastExamPapersContract.PastExamPapersView provideView(){
            return view;
        }

        /**
         * With fragment scope, one component returns the same presenter each time it is asked for
         * one.
         */
        @Provides @FragmentScope
        public PastExamPapersContract.AbsPastExamPapersPresenter providePresenter(PastExamPapersPresenter presenter){
            return presenter;
        }
    }
}
