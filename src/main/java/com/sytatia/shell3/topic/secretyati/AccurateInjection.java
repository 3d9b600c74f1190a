/*
 * Dagger wiring for this screen. AccurateModule holds the fragment as the view, binds the abstract
 * presenter type to AccuratePresenter and pulls in ShellModule's bindings. AccurateComponent
 * depends on AppComponent, is scoped per fragment, and injects AccurateFragment.
 */
package com.sytatia.shell3.topic.secretyati;

import com.tellenix.contract.AppComponent;
import com.tellenix.contract.dagger.FragmentScope;
import com.tellenix.shell_basic.ShellModule;

import dagger.Component;
import dagger.Module;
import dagger.Provides;

public interface AccurateInjection {
    @Module(includes = ShellModule.class)
    class AccurateModule {
        private final AccurateContract.AccurateView view;

        public AccurateModule(AccurateContract.AccurateView view) {
            this.view = view;
        }

        @Provides
        public AccurateContract.AccurateView provideView() {
            return view;
        }

        @Provides
        @FragmentScope
        public AccurateContract.AbsAccuratePresenter providePresenter(AccuratePresenter presenter){
            return presenter;
        }

    }

    @FragmentScope
    @Component(modules = AccurateModule.class, dependencies = AppComponent.class)
    interface AccurateComponent {
        void inject(AccurateFragment fragment);
    }
}
