/*
 * Builds a CommentDetailPresenter from a Context and an ICommentDetailView. It then runs the
 * members injector on the presenter to fill its remaining fields before handing it out.
 */
package com.tellenix.page.comment;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class CommentDetailPresenterFactory2 implements Factory<CommentDetailPresenter> {
    private final MembersInjector<CommentDetailPresenter> membersInjector;

    private final Provider<Context> contextProvider;

    private final Provider<ICommentDetailView> viewProvider;

    public CommentDetailPresenterFactory2(
            MembersInjector<CommentDetailPresenter> membersInjector,
            Provider<Context> contextProvider,
            Provider<ICommentDetailView> viewProvider) {
        assert membersInjector != null;
        this.membersInjector = membersInjector;
        assert contextProvider != null;
        this.contextProvider = contextProvider;
        assert viewProvider != null;
        this.viewProvider = viewProvider;
    }

    @Override
    public CommentDetailPresenter get() {
        // Every get() constructs a new presenter with freshly fetched context and view. Field
        // injection happens after construction, so the injected fields are still unset while the
        // constructor runs.
        return MembersInjectors.injectMembers(
                membersInjector,
                new CommentDetailPresenter(contextProvider.get(), viewProvider.get()));
    }

    /**
     * Static entry point that DaggerCommentDetailComponent uses to wire this factory.
     */
    public static Factory<CommentDetailPresenter> create(
            MembersInjector<CommentDetailPresenter> membersInjector,
            Provider<Context> contextProvider,
            Provider<ICommentDetailView> viewProvider) {
        return new CommentDetailPresenterFactory2(membersInjector, contextProvider, viewProvider);
    }
}
