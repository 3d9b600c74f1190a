/*
 * Fills the apiService and appInfoBridge fields of a CommentDetailPresenter from two providers.
 * This happens either together through injectMembers or one field at a time through the static
 * helpers.
 */
package com.tellenix.page.comment;

import com.tellenix.contract.communicate.IAppInfoBridge;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CommentDetailPresenterMembersInjector implements MembersInjector<CommentDetailPresenter> {
    private final Provider<CommentApi> apiServiceProvider;

    private final Provider<IAppInfoBridge> appInfoBridgeProvider;

    public CommentDetailPresenterMembersInjector(
            Provider<CommentApi> apiServiceProvider,
            Provider<IAppInfoBridge> appInfoBridgeProvider) {
        assert apiServiceProvider != null;
        this.apiServiceProvider = apiServiceProvider;
        assert appInfoBridgeProvider != null;
        this.appInfoBridgeProvider = appInfoBridgeProvider;
    }

    public static MembersInjector<CommentDetailPresenter> create(
            Provider<CommentApi> apiServiceProvider,
            Provider<IAppInfoBridge> appInfoBridgeProvider) {
        return new CommentDetailPresenterMembersInjector(apiServiceProvider, appInfoBridgeProvider);
    }

    @Override
    public void injectMembers(CommentDetailPresenter instance) {
        // Gives a clear message up front; without it, the first field write would throw a bare
        // NullPointerException.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Each provider is queried once per call. In DaggerCommentDetailComponent the CommentApi
        // provider is not cached, so each injected presenter receives its own service instance.
        instance.apiService = apiServiceProvider.get();
        instance.appInfoBridge = appInfoBridgeProvider.get();
    }

    /**
     * Unlike injectMembers, the static helpers do no null check, so a null instance throws a plain
     * NullPointerException.
     */
    public static void injectApiService(
            CommentDetailPresenter instance, Provider<CommentApi> apiServiceProvider) {
        instance.apiService = apiServiceProvider.get();
    }

    public static void injectAppInfoBridge(
            CommentDetailPresenter instance, Provider<IAppInfoBridge> appInfoBridgeProvider) {
        instance.appInfoBridge = appInfoBridgeProvider.get();
    }
}
