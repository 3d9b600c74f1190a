/*
 * Base for expandable-list adapters that keep a holder object in each row view's tag, so that
 * subclasses only supply holder creation and binding. getGroupView and getChildView create a
 * holder when no view is offered for reuse and otherwise take it from the tag. Either way they
 * then call the matching bind method. Stable ids are reported as on, and children are unselectable
 * unless a subclass overrides that.
 */
package com.tellenix.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.tellenix.ui.viewholder.BindableViewHolder;

/**
 * 以 ViewHolder 方式创建并复用分组与子项视图的 ExpandableListAdapter
 */

public abstract class ViewHolderExpandableAdapter<VHP extends BindableViewHolder, VHC extends BindableViewHolder>
        extends BaseExpandableListAdapter {

    public abstract void bindChildViewHolder(VHC holder, int groupPosition, int childPosition,
                                             boolean isLastChild, View convertView, ViewGroup parent);

    public abstract void bindGroupViewHolder(VHP holder, int groupPosition, boolean isExpanded,
                                             View convertView, ViewGroup parent);

    public abstract VHC createChildViewHolder(int groupPosition, int childPosition,
                                              boolean isLastChild, View convertView, ViewGroup parent);

    public abstract VHP createGroupViewHolder(int groupPosition, boolean isExpanded,
                                              View convertView, ViewGroup parent);

    @Override
    public boolean hasStableIds() {
        // With stable ids on, each subclass's getGroupId and getChildId must give the same id to
        // the same item across data changes.
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    @Override public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                                       ViewGroup parent) {
        View view = convertView;
        VHP holder;
        // createGroupViewHolder is reached only when convertView is null, so the convertView it
        // receives is always null.
        if (view == null) {
            holder = createGroupViewHolder(groupPosition, isExpanded, convertView, parent);
            view = holder.getView();
            view.setTag(holder);
        } else {
            // The cast holds only while every reused group view came from this method, which
            // stores its holder in the tag.
            holder = (VHP) view.getTag();
        }
        // Binding runs for both new and reused views, so the bind methods must set every displayed
        // value.
        bindGroupViewHolder(holder, groupPosition, isExpanded, view, parent);
        return view;
    }

    @Override public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                                       View convertView, ViewGroup parent) {
        View view = convertView;
        VHC holder;
        if (view == null) {
            holder = createChildViewHolder(groupPosition, childPosition, isLastChild, convertView, parent);
            view = holder.getView();
            view.setTag(holder);
        } else {
            holder = (VHC) view.getTag();
        }
        // Follows the same create-or-reuse path as groups, using the child holder type.
        bindChildViewHolder(holder, groupPosition, childPosition, isLastChild, view, parent);
        return view;
    }
}
