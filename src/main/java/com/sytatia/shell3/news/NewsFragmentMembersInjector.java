/*
 * Sets the presenter and page navigator fields on a NewsFragment from two providers. injectMembers
 * fills both, presenter first, and the static methods each fill one field from a supplied
 * provider. The providers are checked for null at construction only by assert, which runs only
 * when assertions are enabled.
 */
package com.sytatia.shell3.news;

import com.tellenix.contract.IPageNavigator;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NewsFragmentMembersInjector implements MembersInjector<NewsFragment> {
    private final Provider<NewsContract.AbsNewsPresenter> presenterProvider;

    private final Provider<IPageNavigator> navigatorProvider;

    public NewsFragmentMembersInjector(
            Provider<NewsContract.AbsNewsPresenter> presenterProvider,
            Provider<IPageNavigator> navigatorProvider) {
        assert presenterProvider != null;
        this.presenterProvider = presenterProvider;
        assert navigatorProvider != null;
        this.navigatorProvider = navigatorProvider;
    }

    public static MembersInjector<NewsFragment> create(
            Provider<NewsContract.AbsNewsPresenter> presenterProvider,
            Provider<IPageNavigator> navigatorProvider) {
        return new NewsFragmentMembersInjector(presenterProvider, navigatorProvider);
    }

    @Override
    public void injectMembers(NewsFragment instance) {
        // A null fragment is rejected with this message before either provider is asked for a
        // value.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Each call asks the provider again; with DaggerNewsComponent's cached presenter provider
        // this yields the same presenter every time.
        instance.presenter = presenterProvider.get();
        instance.pageNavigator = navigatorProvider.get();
    }

    /**
     * Unlike injectMembers, neither static helper checks the fragment for null.
     */
    public static void injectPresenter(
            NewsFragment instance, Provider<NewsContract.AbsNewsPresenter> presenterProvider) {
        instance.presenter = presenterProvider.get();
    }

    public static void injectNavigator(
            NewsFragment instance, Provider<IPageNavigator> navigatorProvider) {
        instance.pageNavigator = navigatorProvider.get();
    }
}
