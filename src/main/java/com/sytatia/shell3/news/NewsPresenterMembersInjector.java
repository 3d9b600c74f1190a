/*
 * Fills a NewsPresenter's appInfoBridge and esApiService fields from two providers after
 * construction. injectMembers sets both, and the static helpers each set one from a supplied
 * provider. In DaggerNewsComponent the bridge provider asks the AppComponent on every call, while
 * the API service provider is cached, so presenters from one component share one API service.
 */
package com.sytatia.shell3.news;

import com.tellenix.contract.communicate.IAppInfoBridge;
import com.tellenix.shell_basic.remote.IESApiService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NewsPresenterMembersInjector implements MembersInjector<NewsPresenter> {
    private final Provider<IAppInfoBridge> appInfoBridgeProvider;

    private final Provider<IESApiService> apiServiceProvider;

    public NewsPresenterMembersInjector(
            Provider<IAppInfoBridge> appInfoBridgeProvider, Provider<IESApiService> apiServiceProvider) {
        assert appInfoBridgeProvider != null;
        this.appInfoBridgeProvider = appInfoBridgeProvider;
        assert apiServiceProvider != null;
        this.apiServiceProvider = apiServiceProvider;
    }

    public static MembersInjector<NewsPresenter> create(
            Provider<IAppInfoBridge> appInfoBridgeProvider, Provider<IESApiService> apiServiceProvider) {
        return new NewsPresenterMembersInjector(appInfoBridgeProvider, apiServiceProvider);
    }

    @Override
    public void injectMembers(NewsPresenter instance) {
        // A null presenter throws NullPointerException before either provider is called.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.appInfoBridge = appInfoBridgeProvider.get();
        instance.esApiService = apiServiceProvider.get();
    }

    /**
     * The static helpers write the field directly without checking the instance for null.
     */
    public static void injectAppInfoBridge(
            NewsPresenter instance, Provider<IAppInfoBridge> appInfoBridgeProvider) {
        instance.appInfoBridge = appInfoBridgeProvider.get();
    }

    public static void injectApiService(
            NewsPresenter instance, Provider<IESApiService> apiServiceProvider) {
        instance.esApiService = apiServiceProvider.get();
    }
}
