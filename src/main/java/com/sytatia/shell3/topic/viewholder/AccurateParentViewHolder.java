package com.sytatia.shell3.topic.viewholder;

import android.content.Context;

import com.tellenix.shell_basic.bean.AccurateTopic;

/**
 * Group row of the secret pre-exam set (绝密押题): a unit with its name and question count, an
 * arrow that points down while expanded, and a lock unless the set is open to the user.
 */
public class AccurateParentViewHolder extends TopicParentViewHolder {

    private AccurateTopic.Unit unit;
    private boolean isExpanded;
    private boolean showBadge;

    public AccurateParentViewHolder(Context context) {
        super(context);
    }

    public void bindData(AccurateTopic.Unit unit, boolean isExpanded, boolean showBadge) {
        this.unit = unit;
        this.isExpanded = isExpanded;
        this.showBadge = showBadge;
    }

    @Override
    public void refreshView() {
        // showBadge is true when the set is open (vip8), so the lock shows only without it.
        showGroup(unit.getCharpterName() + "  共" + unit.getTotal() + "题", isExpanded, !showBadge, true);
    }
}
