package tellenix.bokecc.livereplay;

import com.tellenix.contract.AppComponent;

import dagger.Component;
import dagger.Module;
import dagger.Provides;

/**
 * Injects the presenter of the live replay page.
 */
@Component(modules = LiveReplayComponent.LiveReplayModule.class, dependencies = AppComponent.class)
interface LiveReplayComponent {

    void inject(LiveReplayFragment fragment);

    /**
     * Holds the page's view, so one module is built per fragment.
     */
    @Module
    class LiveReplayModule {
        private final LiveReplayContract.LiveReplayView view;

        LiveReplayModule(LiveReplayContract.LiveReplayView view) {
            this.view = view;
        }

        @Provides
        LiveReplayContract.LiveReplayView provideView() {
            return view;
        }

        @Provides
        LiveReplayContract.AbsLiveReplayPresenter providePresenter(LiveReplayPresenter presenter) {
            return presenter;
        }
    }
}
