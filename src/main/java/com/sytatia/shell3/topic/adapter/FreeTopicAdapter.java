/*
 * Feeds an ExpandableListView from TopicUnit objects: each unit is a group row and each of its
 * sections is a child row, and the IAppInfoBridge goes to every row holder. The units are copied
 * into the adapter's own list, which either setUnits overload refills before calling
 * notifyDataSetChanged. Rows are drawn by view holders kept in each view's tag, so recycled views
 * are rebound.
 */
package com.sytatia.shell3.topic.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.tellenix.contract.communicate.IAppInfoBridge;
import com.tellenix.contract.topicentity.TopicUnit;
import com.tellenix.contract.util.CommonUtil;
import com.sytatia.shell3.topic.viewholder.FreeTopicChildrenViewHolder;
import com.sytatia.shell3.topic.viewholder.FreeTopicParentViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 免费的题库模块
 */
public class FreeTopicAdapter extends BaseExpandableListAdapter {
    /**
     * This list is final and is only cleared and refilled; raw List arguments are added unchecked,
     * so their elements must be TopicUnit or a ClassCastException occurs when a row reads them.
     */
    private final List<TopicUnit> units = new ArrayList<>();
    private IAppInfoBridge appInfoBridge;

    public FreeTopicAdapter(List units, IAppInfoBridge appInfoBridge) {
        setUnits(units, appInfoBridge);
    }

    /**
     * Input that CommonUtil.isEmpty treats as empty is ignored: the old units, the old bridge and
     * the current display all stay. So a constructor given an empty list leaves appInfoBridge null
     * until a later call passes a non-empty list.
     */
    public void setUnits(List units, IAppInfoBridge appInfoBridge) {
        if (!CommonUtil.isEmpty(units)) {
            this.units.clear();
            this.units.addAll(units);
            this.appInfoBridge = appInfoBridge;
            notifyDataSetChanged();
        }
    }

    /**
     * Replaces only the units, keeping the bridge set earlier.
     */
    public void setUnits(List units) {
        if (!CommonUtil.isEmpty(units)) {
            this.units.clear();
            this.units.addAll(units);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getGroupCount() {
        return CommonUtil.getSafeSize(units);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Stays 0 when units is empty, without indexing the list; a null unit also counts as
        // having no children.
        int size = 0;
        if (!CommonUtil.isEmpty(units)) {
            TopicUnit unit = units.get(groupPosition);
            size = unit == null ? 0 : CommonUtil.getSafeSize(unit.getSections());
        }
        return size;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return units.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return units.get(groupPosition).getSections().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Uses the chapter's own id; a null chapter maps to 0.
        TopicUnit.TopicChapter child = (TopicUnit.TopicChapter) getChild(groupPosition, childPosition);
        return child == null ? 0L : child.getId();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        FreeTopicParentViewHolder viewHolder;
        if (null == convertView) {
            viewHolder = new FreeTopicParentViewHolder(parent.getContext());
            convertView = viewHolder.getRootView();
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (FreeTopicParentViewHolder) convertView.getTag();
        }
        viewHolder.bindData(units.get(groupPosition), isExpanded, appInfoBridge);
        viewHolder.refreshView();
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        FreeTopicChildrenViewHolder viewHolder;
        if (null == convertView) {
            viewHolder = new FreeTopicChildrenViewHolder(parent.getContext());
            convertView = viewHolder.getRootView();
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (FreeTopicChildrenViewHolder) convertView.getTag();
        }
        TopicUnit.TopicChapter child = (TopicUnit.TopicChapter) getChild(groupPosition, childPosition);
        // The child holder gets the parent unit along with the chapter.
        viewHolder.bindData(units.get(groupPosition), child, isLastChild, appInfoBridge);
        viewHolder.refreshView();
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
