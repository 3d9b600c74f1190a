/*
 * Expandable list of topic units, with each unit as a group and its TKItem entries as the
 * children. Every view is built through a recycled holder. getGroupView binds the unit and its
 * expanded state; getChildView binds the parent unit, the item and whether it is the last child.
 * Both then call updateView.
 */
package com.tellenix.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.tellenix.bean.xml.TKItem;
import com.tellenix.bean.xml.UnitTopicBean;
import com.tellenix.ui.viewholder.FreeTopicChildrenViewHolder;
import com.tellenix.ui.viewholder.FreeTopicParentViewHolder;
import com.tellenix.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class FreeTopicExpandableAdapter extends BaseExpandableListAdapter {
    private String tag = this.getClass().getSimpleName();
    /**
     * The adapter's own list. setUnits copies raw List input into it unchecked, so the elements
     * must be UnitTopicBean or getGroup's cast fails.
     */
    private final List<UnitTopicBean> units = new ArrayList<UnitTopicBean>();

    public FreeTopicExpandableAdapter(List units){
        setUnits(units);
    }

    public void setUnits(List units) {
        // Input that ListUtils.isEmpty reports as empty leaves the current units in place and
        // skips the refresh.
        if (!ListUtils.isEmpty(units)) {
            this.units.clear();
            this.units.addAll(units);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getGroupCount() {
        return ListUtils.size(units);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        int childCount = 0;
        // Returns 0 when there are no units or the unit at this position is null; otherwise
        // returns the ListUtils.size of its items.
        if (!ListUtils.isEmpty(this.units)) {
            UnitTopicBean unitTopic = this.units.get(groupPosition);
            if (unitTopic != null ) {
                childCount = ListUtils.size(unitTopic.getItems());
            }
        }
        return childCount;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return units.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return units.get(groupPosition).getItems().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group ids, unlike child ids, are positions.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids come from the item's own id rather than its position, with 0 for a null item;
        // hasStableIds reports true.
        TKItem item = (TKItem) getChild(groupPosition, childPosition);
        return item == null ? 0 : item.getId();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        FreeTopicParentViewHolder holder;
        if (convertView == null){
            holder = new FreeTopicParentViewHolder(parent.getContext());
            convertView = holder.createView();
            convertView.setTag(holder);
        } else {
            holder = (FreeTopicParentViewHolder) convertView.getTag();
        }
        UnitTopicBean unit = (UnitTopicBean) getGroup(groupPosition);
        holder.bind(unit, isExpanded);
        holder.updateView();
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        FreeTopicChildrenViewHolder holder;
        if (convertView == null){
            holder = new FreeTopicChildrenViewHolder(parent.getContext());
            convertView = holder.createView();
            convertView.setTag(holder);
        } else {
            holder = (FreeTopicChildrenViewHolder) convertView.getTag();
        }
        TKItem item = (TKItem) getChild(groupPosition, childPosition);
        // The child holder also receives the group's unit, taken straight from the list.
        holder.bind(units.get(groupPosition), item, isLastChild);
        holder.updateView();
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
