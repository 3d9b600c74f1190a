/*
 * Declares the Dagger module and component for the practice-test page. The module hands out the
 * fragment as its view and exposes the concrete presenter under its abstract contract type. The
 * component depends on the app-level component for shared services and injects the fragment.
 */
package com.sytatia.shell3.topic.practicetest;

import com.tellenix.contract.AppComponent;
import com.tellenix.contract.dagger.FragmentScope;
import com.tellenix.shell_basic.ShellModule;

import dagger.Component;
import dagger.Module;
import dagger.Provides;

/**
 * 练习试题目录页面的注入Module和Component
 */
public interface PracticeTestInjection {

    @Module(includes = ShellModule.class)
    class PracticeTestModule{

        /**
         * The view given at construction, returned unchanged by every provideView call.
         */
        private final PracticeTestContract.PracticeTestView view;

        public PracticeTestModule(PracticeTestContract.PracticeTestView view) {
            this.view = view;
        }

        @Provides
        public PracticeTestContract.PracticeTestView provideView(){
            return view;
        }


        /**
         * Binds the abstract presenter type to the concrete presenter within the fragment scope.
         */
        @Provides
        @FragmentScope
        public PracticeTestContract.AbsPracticeTestPresenter providePresenter(PracticeTestPresenter presenter){
            return presenter;
        }

    }

    @FragmentScope
    @Component(modules = PracticeTestModule.class,dependencies = AppComponent.class)
    interface PracticeTestFragmentComponent{
        void injectMembers(PracticeTestFragment fragment);
    }
}
