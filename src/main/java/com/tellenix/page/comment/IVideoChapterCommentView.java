package com.tellenix.page.comment;

/**
 * What the presenter tells the comments of a video chapter (VideoChapterCommentFragment): the
 * same as {@link ICommentDetailView}.
 */
interface IVideoChapterCommentView extends ICommentDetailView {
}
