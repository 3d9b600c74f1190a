package com.tellenix.page.comment;

import android.content.Context;

import com.tellenix.contract.mvp.BaseFragmentPresenter;

/**
 * What VideoChapterCommentFragment asks of its presenter.
 */
abstract class AbsVideoChapterCommentPresenter extends BaseFragmentPresenter<IVideoChapterCommentView> {

    AbsVideoChapterCommentPresenter(Context context, IVideoChapterCommentView view) {
        super(context, view);
    }

    /**
     * Names the chapter whose comments are shown. Both values go to the feed look-up; the first
     * one keys the feed id cache.
     */
    abstract void setIds(String courseId, String chapterId);

    abstract void loadFirstPage();

    abstract void loadNextPage();

    abstract void submitComment(String content);

    abstract void updateLike(Comment comment, boolean like);
}
