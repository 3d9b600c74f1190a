package com.sytatia.shell3.live;

import com.tellenix.contract.AppComponent;
import com.tellenix.contract.dagger.FragmentScope;
import com.tellenix.shell_basic.ShellModule;

public class LiveComponents {
    @FragmentScope
    @dagger.d(a = LiveModule.class, b = AppComponent.class)
    public interface LiveComponent {
        void inject(LiveFragment liveFragment);
    }

    @dagger.h(a = ShellModule.class)
    public static class LiveModule {
        private final LiveContract.View view;

        @dagger.j
        @FragmentScope
        LiveContract.AbsLivePresenter providePresenter(LivePresenter presenter) {
            return presenter;
        }

        public LiveModule(LiveContract.View view) {
            org.apache.commons.b.c.a(view);
            this.view = view;
        }

        @dagger.j
        public LiveContract.View provideView() {
            return view;
        }
    }
}
