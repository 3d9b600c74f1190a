package com.tellenix.page.comment;

import android.content.Context;

import com.tellenix.contract.mvp.BaseFragmentPresenter;

/**
 * What CommentDetailFragment (and, through AbsCourseCommentPresenter, CourseCommentFragment) asks
 * of its presenter.
 */
abstract class AbsCommentDetailPresenter extends BaseFragmentPresenter<ICommentDetailView> {

    AbsCommentDetailPresenter(Context context, ICommentDetailView view) {
        super(context, view);
    }

    /**
     * Loads the first page of the feed's comments and keeps the feed for the other calls.
     */
    abstract void loadComments(String feedId);

    abstract void loadMoreComments();

    abstract void submitComment(String content);

    abstract void changeLikeState(Comment comment, boolean like);
}
