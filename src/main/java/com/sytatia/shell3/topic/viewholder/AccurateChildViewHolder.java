package com.sytatia.shell3.topic.viewholder;

import android.content.Context;

import com.tellenix.shell_basic.bean.AccurateTopic;

/**
 * Child row of the secret pre-exam set (绝密押题): a chapter with its question count, the progress
 * of its last sitting and a mark on the chapter answered most recently.
 */
public class AccurateChildViewHolder extends TopicChildViewHolder {

    private AccurateTopic.Unit.Chapter chapter;
    private boolean isLastChild;

    public AccurateChildViewHolder(Context context) {
        super(context);
    }

    public void bindData(AccurateTopic.Unit.Chapter chapter, boolean isLastChild) {
        this.chapter = chapter;
        this.isLastChild = isLastChild;
    }

    @Override
    public void refreshView() {
        // The chapters are listed only to users who have the set, so none is locked.
        showEntry(chapter.getCharpterName(), chapter.getTotal(), chapter.getDoTopicInfo(),
                chapter.isLastTopicRocord(), false, isLastChild);
    }
}
