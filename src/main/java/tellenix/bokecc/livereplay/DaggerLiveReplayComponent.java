/*
 * Builds the live replay page's object graph: the builder demands both the module and the app
 * component, initialize wires four factories and a members injector into a chain, and inject walks
 * that chain. Each inject call asks presenterProvider, which asks liveReplayPresenterProvider,
 * which in turn asks contextProvider and viewProvider, so every call constructs a new
 * LiveReplayPresenter from the app context and the module's view. Nothing is cached; the only
 * shared state is the providers, set once in initialize.
 */
package tellenix.bokecc.livereplay;

import android.content.Context;

import com.tellenix.contract.AppComponent;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Component for LiveReplayComponent, in the form of the other generated components: the context
 * comes from AppComponent, the view from LiveReplayModule, and every injection builds a new
 * presenter.
 */
public final class DaggerLiveReplayComponent implements LiveReplayComponent {

    /**
     * Asks the app component for the context on every get; a null context fails at once.
     */
    private Provider<Context> contextProvider;

    private Provider<LiveReplayContract.LiveReplayView> viewProvider;

    /**
     * Builds the concrete presenter; presenterProvider passes it through the module so the
     * fragment only sees the abstract type.
     */
    private Provider<LiveReplayPresenter> liveReplayPresenterProvider;

    private Provider<LiveReplayContract.AbsLiveReplayPresenter> presenterProvider;

    private MembersInjector<LiveReplayFragment> liveReplayFragmentMembersInjector;

    private DaggerLiveReplayComponent(Builder builder) {
        assert builder != null;
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * The factories are created in dependency order, since later ones read the earlier provider
     * fields when get() runs. Each factory also copies its builder value into its own field when
     * it is created here.
     */
    private void initialize(final Builder builder) {

        this.contextProvider =
                new Factory<Context>() {
                    private final AppComponent appComponent = builder.appComponent;

                    @Override
                    public Context get() {
                        return Preconditions.checkNotNull(
                                appComponent.getContext(),
                                "Cannot return null from a non-@Nullable component method");
                    }
                };

        this.viewProvider =
                new Factory<LiveReplayContract.LiveReplayView>() {
                    private final LiveReplayComponent.LiveReplayModule module = builder.liveReplayModule;

                    @Override
                    public LiveReplayContract.LiveReplayView get() {
                        return Preconditions.checkNotNull(
                                module.provideView(),
                                "Cannot return null from a non-@Nullable @Provides method");
                    }
                };

        this.liveReplayPresenterProvider =
                new Factory<LiveReplayPresenter>() {
                    @Override
                    public LiveReplayPresenter get() {
                        // No null check is needed here because a constructor cannot return null.
                        return new LiveReplayPresenter(contextProvider.get(), viewProvider.get());
                    }
                };

        this.presenterProvider =
                new Factory<LiveReplayContract.AbsLiveReplayPresenter>() {
                    private final LiveReplayComponent.LiveReplayModule module = builder.liveReplayModule;

                    @Override
                    public LiveReplayContract.AbsLiveReplayPresenter get() {
                        // providePresenter returns the presenter it receives, so the injected
                        // object is the one liveReplayPresenterProvider just built.
                        return Preconditions.checkNotNull(
                                module.providePresenter(liveReplayPresenterProvider.get()),
                                "Cannot return null from a non-@Nullable @Provides method");
                    }
                };

        this.liveReplayFragmentMembersInjector =
                new MembersInjector<LiveReplayFragment>() {
                    @Override
                    public void injectMembers(LiveReplayFragment instance) {
                        // A null fragment fails before any presenter is built.
                        if (instance == null) {
                            throw new NullPointerException("Cannot inject members into a null reference");
                        }
                        // The field is assigned directly, so presenter must stay non-private and
                        // in this package.
                        instance.presenter = presenterProvider.get();
                    }
                };
    }

    @Override
    public void inject(LiveReplayFragment fragment) {
        liveReplayFragmentMembersInjector.injectMembers(fragment);
    }

    public static final class Builder {
        private LiveReplayComponent.LiveReplayModule liveReplayModule;

        private AppComponent appComponent;

        private Builder() {
        }

        /**
         * Both inputs are required. The module is checked first, so if both are missing the
         * message names the module.
         */
        public LiveReplayComponent build() {
            if (liveReplayModule == null) {
                throw new IllegalStateException(
                        LiveReplayComponent.LiveReplayModule.class.getCanonicalName() + " must be set");
            }
            if (appComponent == null) {
                throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
            }
            return new DaggerLiveReplayComponent(this);
        }

        public Builder liveReplayModule(LiveReplayComponent.LiveReplayModule liveReplayModule) {
            // Null is rejected here, at the setter, rather than at build time.
            this.liveReplayModule = Preconditions.checkNotNull(liveReplayModule);
            return this;
        }

        public Builder appComponent(AppComponent appComponent) {
            this.appComponent = Preconditions.checkNotNull(appComponent);
            return this;
        }
    }
}
