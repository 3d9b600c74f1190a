/*
 * Declares the dependency graph for the mine screen: a fragment-scoped component whose one job is
 * injecting a MineFragment, drawing app-wide bindings from AppComponent and screen bindings from
 * MineModule. The module returns the view it was built with and binds the presenter interface to
 * MinePresenter.
 */
package com.sytatia.shell3.mine;

import com.tellenix.contract.AppComponent;
import com.tellenix.contract.dagger.FragmentScope;
import com.tellenix.shell_basic.ShellModule;

import dagger.Component;
import dagger.Module;
import dagger.Provides;

public class MineDependencies {

    @FragmentScope
    @Component(
            modules = MineDependencies.MineModule.class,
            dependencies = AppComponent.class)
    public interface MineFragmentComponent {

        void inject(MineFragment mineFragment);
    }

    @Module(includes = ShellModule.class)
    public static class MineModule {

        private final MineContract.MineView view;

        /**
         * The view passed here is what provideView returns, so it has to exist before the
         * component is built.
         */
        public MineModule(MineContract.MineView view) {
            this.view = view;
        }

        @Provides
        public MineContract.MineView provideView() {
            return view;
        }

        @FragmentScope
        @Provides
        public MineContract.AbsMinePresenter providePresenter(MinePresenter presenter) {
            return presenter;
        }
    }
}
