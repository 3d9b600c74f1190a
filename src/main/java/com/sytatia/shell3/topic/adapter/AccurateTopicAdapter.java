/*
 * Feeds an ExpandableListView from AccurateTopic units: each unit is a group row and each entry of
 * its getList() is a child row. Rows are drawn by view holders kept in each view's tag, so
 * recycled views are rebound instead of rebuilt. The showBadge flag is fixed at construction and
 * goes to every group row.
 */
package com.sytatia.shell3.topic.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.tellenix.shell_basic.bean.AccurateTopic;
import com.sytatia.shell3.topic.viewholder.AccurateChildViewHolder;
import com.sytatia.shell3.topic.viewholder.AccurateParentViewHolder;

import java.util.List;

public class AccurateTopicAdapter extends BaseExpandableListAdapter {
    private boolean showBadge;
    /**
     * Keeps the caller's list itself, not a copy; it must be non-null, and changes the caller
     * makes later are read on the next adapter call.
     */
    private List<AccurateTopic.Unit> units;

    public AccurateTopicAdapter(List<AccurateTopic.Unit> units, boolean showBadge) {
        this.units = units;
        this.showBadge = showBadge;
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
        // Ids are positions: group n has id n and a child's id is its index within its group, so
        // children of different groups share ids.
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
        AccurateParentViewHolder viewHolder;
        // With no recyclable row, a holder is created and stored in its root view's tag; otherwise
        // the stored holder is reused.
        if (null == convertView) {
            viewHolder = new AccurateParentViewHolder(parent.getContext());
            convertView = viewHolder.getRootView();
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (AccurateParentViewHolder) convertView.getTag();
        }
        viewHolder.bindData(units.get(groupPosition), isExpanded, showBadge);
        viewHolder.refreshView();
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        AccurateChildViewHolder viewHolder;
        if (null == convertView) {
            viewHolder = new AccurateChildViewHolder(parent.getContext());
            convertView = viewHolder.getRootView();
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (AccurateChildViewHolder) convertView.getTag();
        }
        // Entries of a unit's list are cast to Chapter, so they must all be Chapter objects.
        viewHolder.bindData((AccurateTopic.Unit.Chapter) getChild(groupPosition, childPosition), isLastChild);
        viewHolder.refreshView();
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
