package com.tellenix.ui.viewholder;

import android.content.Context;

import com.tellenix.bean.xml.Exam;

/**
 * Group row of the VIP question sets: an exam with its name and the tree connectors that change
 * with the expanded state.
 */
public class VIPTopicParentViewHolder extends TopicGroupViewHolder {

    private Exam exam;
    private boolean expanded;

    public VIPTopicParentViewHolder(Context context) {
        super(context);
    }

    /**
     * Only stores the state; updateView draws it.
     */
    public void bind(Exam exam, boolean expanded) {
        this.exam = exam;
        this.expanded = expanded;
    }

    @Override
    public void updateView() {
        showGroup(exam.getName(), expanded);
    }
}
