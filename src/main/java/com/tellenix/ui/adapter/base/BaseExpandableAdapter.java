package com.tellenix.ui.adapter.base;

import android.widget.BaseExpandableListAdapter;

/**
 * Expandable-list adapter whose children can be tapped, and whose ids are not stable unless a
 * subclass says so.
 */
public abstract class BaseExpandableAdapter extends BaseExpandableListAdapter {

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
