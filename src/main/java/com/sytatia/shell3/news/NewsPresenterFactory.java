/*
 * Builds a NewsPresenter in two steps. It constructs the presenter with a context and a view from
 * their providers, then runs the members injector to set its remaining fields. Each get creates a
 * new instance; any caching is done by whoever wraps this factory.
 */
package com.sytatia.shell3.news;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class NewsPresenterFactory implements Factory<NewsPresenter> {
    private final MembersInjector<NewsPresenter> membersInjector;

    private final Provider<Context> contextProvider;

    private final Provider<NewsContract.INewsView> viewProvider;

    public NewsPresenterFactory(
            MembersInjector<NewsPresenter> membersInjector,
            Provider<Context> contextProvider,
            Provider<NewsContract.INewsView> viewProvider) {
        assert membersInjector != null;
        this.membersInjector = membersInjector;
        assert contextProvider != null;
        this.contextProvider = contextProvider;
        assert viewProvider != null;
        this.viewProvider = viewProvider;
    }

    @Override
    public NewsPresenter get() {
        // Injection runs after the constructor returns, so appInfoBridge and esApiService are
        // still unset while the NewsPresenter constructor runs.
        return MembersInjectors.injectMembers(
                membersInjector, new NewsPresenter(contextProvider.get(), viewProvider.get()));
    }

    /**
     * Only forwards to the constructor; DaggerNewsComponent builds its presenter provider through
     * this method.
     */
    public static Factory<NewsPresenter> create(
            MembersInjector<NewsPresenter> membersInjector,
            Provider<Context> contextProvider,
            Provider<NewsContract.INewsView> viewProvider) {
        return new NewsPresenterFactory(membersInjector, contextProvider, viewProvider);
    }
}
