/*
 * Sets the apiService and appInfoBridge fields of a CourseCommentPresenter. This happens either
 * for both fields through injectMembers or one at a time through the static helpers.
 */
package com.tellenix.page.comment;

import com.tellenix.contract.communicate.IAppInfoBridge;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CourseCommentPresenterMembersInjector implements MembersInjector<CourseCommentPresenter> {
    private final Provider<CommentApi> apiServiceProvider;

    private final Provider<IAppInfoBridge> appInfoBridgeProvider;

    public CourseCommentPresenterMembersInjector(
            Provider<CommentApi> apiServiceProvider,
            Provider<IAppInfoBridge> appInfoBridgeProvider) {
        assert apiServiceProvider != null;
        this.apiServiceProvider = apiServiceProvider;
        assert appInfoBridgeProvider != null;
        this.appInfoBridgeProvider = appInfoBridgeProvider;
    }

    public static MembersInjector<CourseCommentPresenter> create(
            Provider<CommentApi> apiServiceProvider,
            Provider<IAppInfoBridge> appInfoBridgeProvider) {
        return new CourseCommentPresenterMembersInjector(apiServiceProvider, appInfoBridgeProvider);
    }

    @Override
    public void injectMembers(CourseCommentPresenter instance) {
        // Rejects null with an explicit message before touching any field.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Providers are queried on every call. In DaggerCourseCommentComponent the CommentApi
        // provider is uncached, so each presenter gets a newly provided service. appInfoBridge is
        // whatever the app component returns.
        instance.apiService = apiServiceProvider.get();
        instance.appInfoBridge = appInfoBridgeProvider.get();
    }

    /**
     * The helpers have no null check; a null instance throws a plain NullPointerException on
     * assignment.
     */
    public static void injectApiService(
            CourseCommentPresenter instance, Provider<CommentApi> apiServiceProvider) {
        instance.apiService = apiServiceProvider.get();
    }

    public static void injectAppInfoBridge(
            CourseCommentPresenter instance, Provider<IAppInfoBridge> appInfoBridgeProvider) {
        instance.appInfoBridge = appInfoBridgeProvider.get();
    }
}
