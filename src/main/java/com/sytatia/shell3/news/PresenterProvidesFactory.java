/*
 * Turns a concrete NewsPresenter into the NewsContract.AbsNewsPresenter the fragment expects, by
 * passing it through NewsModule.providePresenter. Each get pulls a presenter from the given
 * provider and rejects a null result. DaggerNewsComponent wraps this factory in DoubleCheck, so
 * the call happens once per component.
 */
package com.sytatia.shell3.news;

import com.sytatia.shell3.news.NewsDependencies.NewsModule;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PresenterProvidesFactory implements Factory<NewsContract.AbsNewsPresenter> {
    private final NewsModule module;

    private final Provider<NewsPresenter> presenterProvider;

    public PresenterProvidesFactory(NewsModule module, Provider<NewsPresenter> presenterProvider) {
        assert module != null;
        this.module = module;
        assert presenterProvider != null;
        this.presenterProvider = presenterProvider;
    }

    @Override
    public NewsContract.AbsNewsPresenter get() {
        // A null from providePresenter throws NullPointerException with this message.
        return Preconditions.checkNotNull(
                module.providePresenter(presenterProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<NewsContract.AbsNewsPresenter> create(
            NewsModule module, Provider<NewsPresenter> presenterProvider) {
        return new PresenterProvidesFactory(module, presenterProvider);
    }

    /**
     * Proxies {@link NewsModule#providePresenter(NewsPresenter)}.
     */
    public static NewsContract.AbsNewsPresenter providePresenterProxy(
            NewsModule instance, NewsPresenter presenter) {
        // Unlike get, the proxy returns the module's result without a null check.
        return instance.providePresenter(presenter);
    }
}
