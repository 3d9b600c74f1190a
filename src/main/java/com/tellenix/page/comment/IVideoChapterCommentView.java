package com.tellenix.page.comment;

import com.oblelio.views.ViewStatus;
import com.tellenix.contract.mvp.BaseView;

import java.util.List;

/**
 * What the presenter tells the comments of a video chapter (VideoChapterCommentFragment).
 */
interface IVideoChapterCommentView extends BaseView {

    void onShowViewState(ViewStatus state);

    /**
     * Replaces the list with the first page.
     */
    void onRenderContent(List<Comment> content);

    /**
     * Appends the next page.
     */
    void onShowLoadMoreSuccess(List<Comment> content);

    void onShowSubmitCommentState(SubmitCommentState state);

    void onShowNoMore();

    void onShowLoadMoreFail();

    /**
     * @param comment the comment whose like state was asked to change; on LIKE and UNLIKE it
     *                already holds the new state
     */
    void onShowLikeStateChange(Comment comment, LikeState state);

    enum SubmitCommentState {
        SENDING,
        FAIL,
        FAIL_WITH_SENSITIVE_WORD,
        SUCCESS,
    }

    enum LikeState {
        LOADING,
        LIKE,
        UNLIKE,
        CHANGE_FAIL,
    }
}
