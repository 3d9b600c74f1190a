/*
 * Backs an expandable video catalogue: each group is a chapter and its children are that chapter's
 * videos. One video id is tracked as selected. The matching child row is bound as selected, and
 * its chapter header is flagged as containing the selection, so changing the id redraws both
 * levels. Groups and children are identified by position.
 */
package com.tellenix.ui.adapter;

import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.tellenix.bean.CourseShoppingGuideBean;
import com.tellenix.ui.adapter.base.BaseExpandableAdapter;
import com.tellenix.ui.viewholder.CourseShoppingGuideVideoListFgtChildrenViewHolder;
import com.tellenix.ui.viewholder.VideoListFgtParentViewHolder;
import com.tellenix.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程详情中的视频目录
 */

public class CourseVideoListAdapter extends BaseExpandableAdapter {
    /**
     * Owned list of chapters; setChapters replaces its contents instead of swapping the list.
     */
    private final List<CourseShoppingGuideBean.VideoCategory.ChaptersBean> chapters = new ArrayList<>();
    private final SparseArray<String> parentTitles = new SparseArray<>();
    private String selectedPolyvId;

    /**
     * Input that ListUtils.isEmpty reports as empty is ignored, so the old chapters stay on
     * screen; an empty catalogue cannot be set this way.
     */
    public void setChapters(List<CourseShoppingGuideBean.VideoCategory.ChaptersBean> chapters) {
        if (!ListUtils.isEmpty(chapters)) {
            this.chapters.clear();
            this.chapters.addAll(chapters);
            notifyDataSetChanged();
        }
    }

    public void setSelectedPolyvId(String selectedPolyvId) {
        // TextUtils.equals treats two nulls as equal, so setting the same id again, or null over
        // null, causes no redraw.
        if(!TextUtils.equals(this.selectedPolyvId, selectedPolyvId)) {
            this.selectedPolyvId = selectedPolyvId;
            notifyDataSetChanged();
        }
    }

    public String getSelectedPolyvId() {
        return selectedPolyvId;
    }

    @Override
    public int getGroupCount() {
        return ListUtils.size(chapters);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null chapter entry counts as having no videos.
        CourseShoppingGuideBean.VideoCategory.ChaptersBean chapter = (CourseShoppingGuideBean.VideoCategory.ChaptersBean) getGroup(groupPosition);
        return chapter == null ? 0 : ListUtils.size(chapter.getVideos());
    }

    @Override
    public Object getGroup(int groupPosition) {
        return chapters.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        CourseShoppingGuideBean.VideoCategory.ChaptersBean chapter = (CourseShoppingGuideBean.VideoCategory.ChaptersBean) getGroup(groupPosition);
        return chapter.getVideos().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, so they change whenever the chapter list changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return super.hasStableIds();
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        VideoListFgtParentViewHolder holder;
        // A new holder is created and stored as the view's tag only when no recycled view is
        // handed in; otherwise the tagged holder is reused.
        if (convertView == null) {
            holder = new VideoListFgtParentViewHolder(parent.getContext());
            convertView = holder.getView();
            convertView.setTag(holder);
        } else {
            holder = (VideoListFgtParentViewHolder) convertView.getTag();
        }
        CourseShoppingGuideBean.VideoCategory.ChaptersBean chapter = (CourseShoppingGuideBean.VideoCategory.ChaptersBean) getGroup(groupPosition);
        // Scans this chapter's videos for the selected id; a chapter with no video list is never
        // flagged. For example, if the selected id belongs to the second video of chapter 3, only
        // chapter 3's header gets containSelected set to true.
        boolean containSelected = false;
        if (chapter.getVideos() != null) {
            for (CourseShoppingGuideBean.VideoCategory.ChaptersBean.VideoItemBean video : chapter.getVideos()) {
                if (TextUtils.equals(video.getPolyvId(), selectedPolyvId)) {
                    containSelected = true;
                    break;
                }
            }
        }
        holder.bind(chapter.getCharpterName(), isExpanded, containSelected);
        holder.updateView();
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        CourseShoppingGuideVideoListFgtChildrenViewHolder holder;
        if (convertView == null) {
            holder = new CourseShoppingGuideVideoListFgtChildrenViewHolder(parent.getContext());
            convertView = holder.createView();
            convertView.setTag(holder);
        } else {
            holder = (CourseShoppingGuideVideoListFgtChildrenViewHolder) convertView.getTag();
        }
        CourseShoppingGuideBean.VideoCategory.ChaptersBean.VideoItemBean child = (CourseShoppingGuideBean.VideoCategory.ChaptersBean.VideoItemBean) getChild(groupPosition, childPosition);
        // The row is marked selected when its video id equals the selected one, compared with
        // TextUtils.equals.
        holder.bind(isLastChild, TextUtils.equals(selectedPolyvId, child.getPolyvId()), child);
        holder.updateView();
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
