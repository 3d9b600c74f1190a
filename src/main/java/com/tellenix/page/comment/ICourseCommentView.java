package com.tellenix.page.comment;

/**
 * What the presenter tells the comments of a course (CourseCommentFragment): the same as
 * {@link ICommentDetailView}.
 */
interface ICourseCommentView extends ICommentDetailView {
}
