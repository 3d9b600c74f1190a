/*
 * Binds the comment-detail view and presenter for CommentDetailComponent. The view is passed in at
 * construction, and ApiModule's bindings are included.
 */
package com.tellenix.page.comment;

import com.tellenix.contract.dagger.FragmentScope;

import dagger.Module;
import dagger.Provides;

@Module(includes = ApiModule.class)
class CommentDetailModule {
    @Provides
    @FragmentScope
    AbsCommentDetailPresenter providePresenter(CommentDetailPresenter view) {
        return view;
    }

    @Provides
    ICommentDetailView provideView() {
        return view;
    }

    private final ICommentDetailView view;

    CommentDetailModule(ICommentDetailView view) {
        this.view = view;
    }
}
