/*
 * Shows exams as the groups of an expandable list, each exam listing its tests as children. The
 * exam list is a private copy that setExams refills, and the count, getter and view methods all
 * index it directly. Group and child views keep their holder in the view's tag and are rebound on
 * every call. Child holders receive their parent exam as well as the test.
 */
package com.tellenix.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.tellenix.bean.xml.Exam;
import com.tellenix.bean.xml.Test;
import com.tellenix.ui.viewholder.VIPTopicParentViewHolder;
import com.tellenix.ui.viewholder.VipTopicChildrenViewHolder;
import com.tellenix.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class VipTopicExpandableAdapter extends BaseExpandableListAdapter {
    private final List<Exam> exams = new ArrayList<>();

    /**
     * Takes a raw List whose elements are used as Exam; an element of any other type fails with
     * ClassCastException when it is read.
     */
    public VipTopicExpandableAdapter(List exams) {
        setExams(exams);
    }


    public void setExams(List exams) {
        // A null or empty list is ignored: the current exams stay and no change notice is sent.
        if (ListUtils.isEmpty(exams) ){
            return;
        }

        this.exams.clear();
        this.exams.addAll(exams);
        notifyDataSetChanged();
    }

    @Override public int getGroupCount() {
        return ListUtils.size(exams);
    }

    @Override public int getChildrenCount(int groupPosition) {
        Exam exam = exams.get(groupPosition);
        // A null exam entry counts as having no tests.
        if (exam == null) {
            return 0;
        }
        return ListUtils.size(exam.getTests());
    }

    @Override public Object getGroup(int groupPosition) {
        return exams.get(groupPosition);
    }

    @Override public Object getChild(int groupPosition, int childPosition) {
        // Requires a non-null exam and a valid child position; otherwise the list access throws.
        return exams.get(groupPosition).getTests().get(childPosition);
    }

    @Override public long getGroupId(int groupPosition) {
        // Group ids equal positions; for example, the third exam has id 2 whatever it contains.
        return groupPosition;
    }

    @Override public long getChildId(int groupPosition, int childPosition) {
        Test test = (Test) getChild(groupPosition, childPosition);
        // Child ids are the test's own id, not its position.
        return test.getId();
    }

    @Override public boolean hasStableIds() {
        return true;
    }

    @Override public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                                       ViewGroup parent) {
        VIPTopicParentViewHolder holder;
        View view = convertView;

        if (view == null) {
            holder = new VIPTopicParentViewHolder(parent.getContext());
            view = holder.getView();
            view.setTag(holder);
        } else {
            holder = (VIPTopicParentViewHolder) view.getTag();
        }

        // bind and then updateView run on every call, so a reused view shows the exam and the
        // expanded state for this position.
        holder.bind(exams.get(groupPosition), isExpanded);
        holder.updateView();

        return view;
    }

    @Override public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                                       View convertView, ViewGroup parent) {
        VipTopicChildrenViewHolder holder;
        View view = convertView;
        if (view == null) {
            holder = new VipTopicChildrenViewHolder(parent.getContext());
            view = holder.getView();
            view.setTag(holder);
        } else {
            holder = (VipTopicChildrenViewHolder) view.getTag();
        }

        Test test = (Test) getChild(groupPosition, childPosition);
        // The child holder also gets the parent exam, plus whether this test is the group's last.
        holder.bind(exams.get(groupPosition), test, isLastChild);
        holder.updateView();

        return view;
    }

    @Override public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are selectable, so child clicks reach the list's listener.
        return true;
    }
}
