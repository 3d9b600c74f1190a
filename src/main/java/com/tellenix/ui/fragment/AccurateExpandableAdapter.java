/*
 * Serves a list of AccurateTopic units to an ExpandableListView, with each unit as a group and the
 * entries of that unit's getList() as its children. Group rows are drawn by
 * AccurateParentViewHolder and child rows by AccurateChildViewHolder. Each holder is stored in its
 * row view's tag so recycled rows reuse it. The edit-mode flag given at construction is passed to
 * every group row.
 */
package com.tellenix.ui.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.tellenix.bean.AccurateTopic;
import com.tellenix.ui.viewholder.AccurateChildViewHolder;
import com.tellenix.ui.viewholder.AccurateParentViewHolder;

import java.util.List;

/**
 * {@link android.widget.ExpandableListView}的Adapter
 *
 */

@Deprecated
class AccurateExpandableAdapter extends BaseExpandableListAdapter {
    /**
     * Group data; group and child counts and lookups are read from this list on each call.
     */
    private List<AccurateTopic.Unit> units;
    /**
     * Fixed at construction and passed to every group holder in getGroupView.
     */
    private boolean editable;

    public AccurateExpandableAdapter(List<AccurateTopic.Unit> units, boolean isEditMode) {
        this.units = units;
        this.editable = isEditMode;
    }

    @Override
    public int getGroupCount() {
        return units.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return units.get(groupPosition).getList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return units.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return units.get(groupPosition).getList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are raw positions, so group 2 has id 2 and its third child has id 2 from getChildId.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        AccurateParentViewHolder vh = null;
        // A recycled row already carries its holder in the tag; a new row creates a holder, takes
        // its view and stores the holder in the tag for later reuse.
        if (null != convertView) {
            vh = (AccurateParentViewHolder) convertView.getTag();
        } else {
            vh = new AccurateParentViewHolder(parent.getContext());
            convertView = vh.getConvertView();
            convertView.setTag(vh);
        }

        vh.setUnit(units.get(groupPosition), isExpanded, editable);
        vh.refreshView();
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        AccurateChildViewHolder vh = null;
        if (null != convertView) {
            vh = (AccurateChildViewHolder) convertView.getTag();
        } else {
            vh = new AccurateChildViewHolder(parent.getContext());
            convertView = vh.getConvertView();
            convertView.setTag(vh);

        }

        // Each child entry is cast to Chapter, so the unit's list must hold only Chapter objects
        // or this throws ClassCastException.
        vh.setChapter((AccurateTopic.Unit.Chapter) units.get(groupPosition).getList().get(childPosition), isLastChild);
        vh.refreshView();
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
