/*
 * Backs an expandable list where each group is a chapter and each child is one of its videos,
 * shown with its download state. Child rows are bound with the current mode and the download
 * record looked up by the video's polyv id in the shared map. Each newly inflated child holder is
 * registered with the download manager, and the adapter registers itself in the constructor, so
 * unregisterObservers must be called when the view goes away.
 */
package com.tellenix.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tellenix.bean.VideoDetail;
import com.tellenix.bean.VideoDetail.VideoCategory.ChaptersBean;
import com.tellenix.bean.VideoDetail.VideoCategory.ChaptersBean.VideoItemBean;
import com.tellenix.enumerate.DownloadStatus;
import com.tellenix.ui.adapter.base.BaseExpandableAdapter;
import com.tellenix.ui.viewholder.VideoListFgtParentViewHolder;
import com.tellenix.ui.viewholder.VideoSelectDownloadChildrenViewHolder;
import com.tellenix.video.download.VideoDownloadManager;
import com.tellenix.video.interfaces.VideoDownloadObserver;
import com.tellenix.video.model.OriginalVideoBean;
import com.tellenix.video.model.VideoDownloadInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class VideoSelectAdapter extends BaseExpandableAdapter implements VideoDownloadObserver {

    /**
     * Keyed by polyv id; a video with no entry gets null as its download record when bound.
     */
    private ConcurrentHashMap<String, VideoDownloadInfo> downloadInfos;

    private List<VideoDetail.VideoCategory.ChaptersBean> chapters;

    /**
     * Holds every child holder created; recycled views reuse their tagged holder, so only newly
     * inflated rows are added.
     */
    private List<VideoDownloadObserver> childHolders = new ArrayList<>();

    /**
     * Passed to every child bind; setMode redraws all rows with notifyDataSetChanged.
     */
    private int mode;

    /**
     * Handed to a child holder only when it is created, so setChildBinder must be called before
     * children are first drawn, or those holders keep null.
     */
    private ChildBinder childBinder;

    public VideoSelectAdapter(int mode, List<VideoDetail.VideoCategory.ChaptersBean> chapters,
                              ConcurrentHashMap<String, VideoDownloadInfo> map) {
        this.mode = mode;
        this.chapters = chapters;
        this.downloadInfos = map;
        // Registration happens here and lasts until unregisterObservers is called.
        VideoDownloadManager.getInstance().registeDownloadObserver(this);
    }

    public VideoSelectAdapter setChildBinder(ChildBinder childBinder) {
        this.childBinder = childBinder;
        return this;
    }

    public VideoSelectAdapter setMode(int mode) {
        this.mode = mode;
        notifyDataSetChanged();
        return this;
    }

    @Override
    public int getGroupCount() {
        return chapters.size();
    }

    @Override
    public int getChildrenCount(int i) {
        ChaptersBean chaptersBean = (ChaptersBean) getGroup(i);
        return chaptersBean.getVideos().size();
    }

    @Override
    public Object getGroup(int i) {
        return chapters.get(i);
    }

    @Override
    public Object getChild(int i, int i1) {
        VideoItemBean item = (VideoItemBean) ((ChaptersBean) getGroup(i)).getVideos().get(i1);
        return item;
    }

    @Override
    public long getGroupId(int i) {
        return chapters.get(i).getCharpterId();
    }

    @Override
    public long getChildId(int i, int i1) {
        // The child id is only its index inside the group, so it is unique only within one
        // chapter.
        return i1;
    }

    @Override
    public boolean hasStableIds() {
        return super.hasStableIds();
    }

    @Override
    public View getGroupView(int i, boolean b, View view, ViewGroup viewGroup) {

        VideoListFgtParentViewHolder holder;
        // view is null only when there is no recycled row to reuse; otherwise its holder was
        // stored as the tag.
        if (view == null) {
            holder = new VideoListFgtParentViewHolder(viewGroup.getContext());
            view = holder.getView();
            view.setTag(holder);
        } else {
            holder = (VideoListFgtParentViewHolder) view.getTag();
        }
        ChaptersBean group = (ChaptersBean) getGroup(i);
        // b is the expanded flag from the list; the third argument is always false here.
        holder.bind(group.getCharpterName(), b, false);
        holder.updateView();
        return view;
    }

    @Override
    public View getChildView(int i, int i1, boolean b, View view, ViewGroup viewGroup) {
        VideoSelectDownloadChildrenViewHolder holder;
        if (view == null) {
            holder = new VideoSelectDownloadChildrenViewHolder(viewGroup.getContext());
            holder.setListener(childBinder);
            view = holder.getView();
            view.setTag(holder);
            // Registered only at creation, so a recycled row keeps its single registration while
            // being rebound to other videos.
            VideoDownloadManager.getInstance().registeDownloadObserver(holder);
            childHolders.add(holder);
        } else {
            holder = (VideoSelectDownloadChildrenViewHolder) view.getTag();
        }
        VideoItemBean child = (VideoItemBean) getChild(i, i1);
        // b here is the isLastChild flag passed by the list.
        holder.bind(b,
                mode,
                child, downloadInfos.get(child.getPolyvId()));
        holder.updateView();
        return view;
    }

    /**
     * Unregisters the child holders collected in getChildView and the adapter itself.
     */
    public void unregisterObservers() {
        for (VideoDownloadObserver holder : childHolders) {
            VideoDownloadManager.getInstance().unregisteDownloadObserver(holder);
        }
        VideoDownloadManager.getInstance().unregisteDownloadObserver(this);
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        return true;
    }

    /**
     * Both observer callbacks are empty, so the adapter itself does nothing on status or progress
     * events.
     */
    @Override
    public void onStatusChange(String polyvId, DownloadStatus newState, VideoDownloadInfo item) {

    }

    @Override
    public void onProgressChange(String polyvId, VideoDownloadInfo item) {

    }

    /**
     * Callback given to each child holder when it is created; its arguments are the download icon
     * view, a video entity and that video's download record.
     */
    public interface ChildBinder {
        void bindChild(ImageView ivDownload, OriginalVideoBean entity, VideoDownloadInfo
                downloadInfo);
    }
}
