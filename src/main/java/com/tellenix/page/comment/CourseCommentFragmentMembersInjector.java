/*
 * Fills a CourseCommentFragment's presenter, apiService and appInfoBridge fields from three
 * providers. This happens all at once through injectMembers or singly through the static helpers.
 * DaggerCourseCommentComponent.inject delegates here.
 */
package com.tellenix.page.comment;

import com.tellenix.contract.communicate.IAppInfoBridge;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CourseCommentFragmentMembersInjector implements MembersInjector<CourseCommentFragment> {
    /**
     * DaggerCourseCommentComponent wraps this provider in DoubleCheck, so every fragment injected
     * by one component shares a single presenter.
     */
    private final Provider<AbsCourseCommentPresenter> presenterProvider;

    private final Provider<CommentApi> apiServiceProvider;

    private final Provider<IAppInfoBridge> appInfoBridgeProvider;

    public CourseCommentFragmentMembersInjector(
            Provider<AbsCourseCommentPresenter> presenterProvider,
            Provider<CommentApi> apiServiceProvider,
            Provider<IAppInfoBridge> appInfoBridgeProvider) {
        assert presenterProvider != null;
        this.presenterProvider = presenterProvider;
        assert apiServiceProvider != null;
        this.apiServiceProvider = apiServiceProvider;
        assert appInfoBridgeProvider != null;
        this.appInfoBridgeProvider = appInfoBridgeProvider;
    }

    public static MembersInjector<CourseCommentFragment> create(
            Provider<AbsCourseCommentPresenter> presenterProvider,
            Provider<CommentApi> apiServiceProvider,
            Provider<IAppInfoBridge> appInfoBridgeProvider) {
        return new CourseCommentFragmentMembersInjector(presenterProvider, apiServiceProvider, appInfoBridgeProvider);
    }

    @Override
    public void injectMembers(CourseCommentFragment instance) {
        // The explicit check names the cause instead of letting the error surface on the first
        // field assignment.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Each field gets whatever its provider returns at this moment. Injecting the same
        // fragment again overwrites all three fields.
        instance.presenter = presenterProvider.get();
        instance.apiService = apiServiceProvider.get();
        instance.appInfoBridge = appInfoBridgeProvider.get();
    }

    /**
     * The static helpers skip the null check and set one field each, leaving the others untouched.
     */
    public static void injectPresenter(
            CourseCommentFragment instance, Provider<AbsCourseCommentPresenter> presenterProvider) {
        instance.presenter = presenterProvider.get();
    }

    public static void injectApiService(
            CourseCommentFragment instance, Provider<CommentApi> apiServiceProvider) {
        instance.apiService = apiServiceProvider.get();
    }

    public static void injectAppInfoBridge(
            CourseCommentFragment instance, Provider<IAppInfoBridge> appInfoBridgeProvider) {
        instance.appInfoBridge = appInfoBridgeProvider.get();
    }
}
