package com.tellenix.ui.viewholder;

import android.content.Context;
import android.view.View;

import com.tellenix.bean.AccurateTopic;
import com.sytatia.escode.R;

/**
 * Group row of the accurate question sets: the unit name, the tree connectors that change with the
 * expanded state, and a lock on the right unless the sets are open to the user.
 */
@Deprecated
public class AccurateParentViewHolder extends TopicGroupViewHolder {

    private AccurateTopic.Unit unit;
    private boolean expanded;
    private boolean editable;

    public AccurateParentViewHolder(Context context) {
        super(context);
    }

    public View getConvertView() {
        return getView();
    }

    /**
     * @param editable whether the user may open the sets (a VIP user)
     */
    public void setUnit(AccurateTopic.Unit unit, boolean expanded, boolean editable) {
        this.unit = unit;
        this.expanded = expanded;
        this.editable = editable;
    }

    public void refreshView() {
        updateView();
    }

    @Override
    public void updateView() {
        showGroup(unit.getCharpterName(), expanded);
        if (!editable) {
            // The lock replaces the arrow.
            mTbRight.setImageResource(R.drawable.ic_topic_canot);
        }
    }
}
