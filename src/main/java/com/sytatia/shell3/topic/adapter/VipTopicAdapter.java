/*
 * Feeds an ExpandableListView from TopicUnit objects, showing each unit as a group row and its
 * tests as child rows, with the IAppInfoBridge passed to every row holder. Units are copied into
 * the adapter's own list and replaced through setUnits, and notifyDataSetChanged redraws them. Row
 * views are recycled through view holders stored in each view's tag.
 */
package com.sytatia.shell3.topic.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.tellenix.contract.communicate.IAppInfoBridge;
import com.tellenix.contract.topicentity.TopicUnit;
import com.tellenix.contract.util.CommonUtil;
import com.sytatia.shell3.topic.viewholder.VIPTopicParentViewHolder;
import com.sytatia.shell3.topic.viewholder.VipTopicChildrenViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * VIP题库模块
 */
public class VipTopicAdapter extends BaseExpandableListAdapter {
    private final List<TopicUnit> units = new ArrayList<>();
    private IAppInfoBridge appInfoBridge;

    public VipTopicAdapter(List units, IAppInfoBridge appInfoBridge) {
        setUnits(units, appInfoBridge);
    }

    /**
     * Input that CommonUtil.isEmpty treats as empty is ignored, leaving the current units and
     * display unchanged; this overload also keeps the existing bridge.
     */
    public void setUnits(List units) {
        if (!CommonUtil.isEmpty(units)) {
            this.units.clear();
            this.units.addAll(units);
            notifyDataSetChanged();
        }
    }

    /**
     * Same as the one-argument form but also replaces the bridge, and only when the list is
     * non-empty. The constructor therefore leaves appInfoBridge null if it is given an empty list.
     */
    public void setUnits(List units, IAppInfoBridge appInfoBridge) {
        if (!CommonUtil.isEmpty(units)) {
            this.units.clear();
            this.appInfoBridge = appInfoBridge;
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
        // A null unit counts as zero children; the position itself is not range-checked here, so
        // it must be below getGroupCount().
        TopicUnit unit = units.get(groupPosition);
        return unit == null ? 0 : CommonUtil.getSafeSize(unit.getTests());
    }

    @Override
    public Object getGroup(int groupPosition) {
        return units.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return units.get(groupPosition).getTests().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The child id is the test's own id, so each test reached here must be non-null.
        TopicUnit.Test child = (TopicUnit.Test) getChild(groupPosition, childPosition);
        return child.getId();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    boolean expanded;
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        VIPTopicParentViewHolder viewHolder;
        if (null == convertView) {
            viewHolder = new VIPTopicParentViewHolder(parent.getContext());
            convertView = viewHolder.getRootView();
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (VIPTopicParentViewHolder) convertView.getTag();
        }
        // The last argument flags whether this is the first group (position 0); every other group
        // gets false.
        viewHolder.bindData(units.get(groupPosition), isExpanded, appInfoBridge, groupPosition == 0);
        viewHolder.refreshView();
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        VipTopicChildrenViewHolder viewHolder;
        if (null == convertView) {
            viewHolder = new VipTopicChildrenViewHolder(parent.getContext());
            convertView = viewHolder.getRootView();
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (VipTopicChildrenViewHolder) convertView.getTag();
        }
        TopicUnit.Test child = (TopicUnit.Test) getChild(groupPosition, childPosition);
        // The child holder receives the parent unit as well as the test.
        viewHolder.bindData(units.get(groupPosition), child, isLastChild, appInfoBridge);
        viewHolder.refreshView();
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
