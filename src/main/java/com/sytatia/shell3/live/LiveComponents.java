/*
 * Declares the fragment-scoped component that injects LiveFragment using objects from
 * AppComponent, and the module that exposes the screen's view and binds LivePresenter as the
 * abstract presenter.
 */
package com.sytatia.shell3.live;

import com.tellenix.contract.AppComponent;
import com.tellenix.contract.dagger.FragmentScope;
import com.tellenix.shell_basic.ShellModule;

import org.apache.commons.lang3.Validate;

public class LiveComponents {
    @FragmentScope
    @dagger.Component(modules = LiveModule.class, dependencies = AppComponent.class)
    public interface LiveComponent {
        void inject(LiveFragment liveFragment);
    }

    @dagger.Module(includes = ShellModule.class)
    public static class LiveModule {
        private final LiveContract.View view;

        @dagger.Provides
        @FragmentScope
        LiveContract.AbsLivePresenter providePresenter(LivePresenter presenter) {
            return presenter;
        }

        /**
         * Validate.notNull throws NullPointerException for a null view, so provideView can never
         * return null.
         */
        public LiveModule(LiveContract.View view) {
            Validate.notNull(view);
            this.view = view;
        }

        @dagger.Provides
        public LiveContract.View provideView() {
            return view;
        }
    }
}
