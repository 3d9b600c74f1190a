/*
 * Runs the playlist list: it keeps its own copy of the videos and the playing index, creates
 * VideoItemListViewHolder rows, and binds each one with its video, the play position and the click
 * listener given at construction. setVideos and setPlayPosition rebind everything through
 * notifyDataSetChanged. notifyDownloadInfoChanged and notifyProgressChanged post an Integer
 * payload so only the matching part of one row is redrawn. Every holder is cast to
 * VideoItemListViewHolder, so the list holds a single view type.
 */
package com.tellenix.page.videoclass;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tellenix.bean.VideoClass;
import com.tellenix.ui.adapter.BaseItemAdapter;
import com.tellenix.util.ListUtils;
import com.sytatia.escode.R;

import java.util.ArrayList;
import java.util.List;

class VideoListAdapter extends BaseItemAdapter {

    /**
     * Payload codes posted by the notify methods and matched in bindItemWithPayloads.
     */
    static final int PAYLOAD_DOWNLOAD_INFO = 0;
    static final int PAYLOAD_PROGRESS = 1;

    /**
     * The adapter copies the videos into its own list, so later changes to the caller's list do
     * not reach it.
     */
    private final List<VideoClass.Video> videos = new ArrayList<>();

    private int playPosition = 0;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((VideoItemListViewHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        bindItemWithPayloads((VideoItemListViewHolder) holder, position, payloads);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    private VideoItemListViewHolder.OnPlayClickListener listener;


    public VideoListAdapter(VideoItemListViewHolder.OnPlayClickListener listener) {
        this.listener = listener;
    }

    public void setVideos(List<VideoClass.Video> videos) {
        // An empty list is ignored, so the previous videos stay on screen instead of being
        // cleared.
        if (!ListUtils.isEmpty(videos)) {
            this.videos.clear();
            this.videos.addAll(videos);
            notifyDataSetChanged();
        }
    }

    public void setPlayPosition(int playPosition) {
        this.playPosition = playPosition;
        // Rebinds the whole list because both the old and the new playing rows must change
        // highlight.
        notifyDataSetChanged();
    }

    public void notifyDownloadInfoChanged(int pos) {
        notifyItemChanged(pos, PAYLOAD_DOWNLOAD_INFO);
    }

    public void notifyProgressChanged(int pos){
        notifyItemChanged(pos, PAYLOAD_PROGRESS);
    }

    public VideoItemListViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_list, parent, false);
        return new VideoItemListViewHolder(view);
    }


    public void bindItem(VideoItemListViewHolder holder, int position) {
        holder.setData(videos.get(position), playPosition);
        holder.setPlayListener(listener);
        holder.updateView();
    }

    public void bindItemWithPayloads(VideoItemListViewHolder holder, int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);

        // An empty payload list leaves only the base-class bind above.
        if (ListUtils.isEmpty(payloads)) {
            return;
        }
        // Payloads can be merged, so several codes may arrive in one call. For example, [0, 1]
        // refreshes both the downloaded label and the progress. Payloads that are not Integer are
        // skipped.
        for (Object payload : payloads) {
            if (payload instanceof Integer) {
                int code = (int) payload;
                if (code == PAYLOAD_DOWNLOAD_INFO) {
                    holder.updateDownloadInfo();
                } else if(code == PAYLOAD_PROGRESS){
                    holder.updateProgress();
                }
            }
        }
    }


    @Override
    public int getItemCount() {
        return videos.size();
    }
}
