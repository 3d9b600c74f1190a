/*
 * Declares the fragment-scoped component that injects CourseFragment, drawing on AppComponent and
 * CourseModule. The module returns the view it was built with and binds the abstract presenter to
 * CoursePresenter, so a module must be created with its view before the component is built.
 */
package com.sytatia.shell3.course;

import com.tellenix.contract.AppComponent;
import com.tellenix.contract.dagger.FragmentScope;
import com.tellenix.shell_basic.ShellModule;

import dagger.Component;
import dagger.Module;
import dagger.Provides;

/**
 * 课程列表
 */
public interface CourseInjection {

    @FragmentScope
    @Component(dependencies = AppComponent.class, modules = CourseModule.class)
    interface CourseFragmentComponent {
        void inject(CourseFragment courseFragment);
    }



    @Module(includes = ShellModule.class)
    public static class CourseModule {

        final CourseContract.CourseContractView view;

        public CourseModule(CourseContract.CourseContractView view) {
            // Every injection from one component receives this same view object.
            this.view = view;
        }

        @Provides
        CourseContract.CourseContractView provideView() {
            return view;
        }

        /**
         * FragmentScope makes a component hand out one presenter for its whole lifetime.
         */
        @FragmentScope
        @Provides
        CourseContract.AbsCoursePresenter providePresenter(CoursePresenter presenter) {
            return presenter;
        }

    }
}
