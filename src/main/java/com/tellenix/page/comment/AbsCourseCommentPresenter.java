package com.tellenix.page.comment;

import android.content.Context;

/**
 * What CourseCommentFragment asks of its presenter: the same as {@link AbsCommentDetailPresenter}.
 */
abstract class AbsCourseCommentPresenter extends AbsCommentDetailPresenter {

    AbsCourseCommentPresenter(Context context, ICourseCommentView view) {
        super(context, view);
    }
}
