/*
 * Lists in-progress downloads in a selectable RecyclerView whose rows also observe the download
 * manager. Each holder created is recorded in holders and registered as a download observer, and
 * bindItem only hands it the item at its position. unregisterObservers must be called when the
 * list is torn down, otherwise these holders stay registered with the manager.
 */
package com.tellenix.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tellenix.ui.adapter.base.SelectableRecyclerAdapter;
import com.tellenix.ui.listener.ItemClickListener2;
import com.tellenix.ui.viewholder.VideoDownloadingViewHolder;
import com.tellenix.video.download.VideoDownloadManager;
import com.tellenix.video.interfaces.VideoDownloadObserver;
import com.tellenix.video.model.VideoDownloadInfo;
import com.sytatia.escode.R;

import java.util.ArrayList;
import java.util.List;

public class VideoDownloadingAdapter extends SelectableRecyclerAdapter<VideoDownloadingViewHolder>{

    private List<VideoDownloadInfo> items;
    /**
     * Grows with every holder ever created, which follows how many views RecyclerView inflates,
     * not the item count; the constructor's capacity is only a hint.
     */
    private final List<VideoDownloadObserver> holders;
    private final ItemClickListener2 listener;

    public VideoDownloadingAdapter(List<VideoDownloadInfo> items, ItemClickListener2
            listener) {
        this.items = items;
        this.holders = new ArrayList<>(this.items.size());
        this.listener = listener;
    }

    @Override
    public VideoDownloadingViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_video_downloading, parent, false);
        VideoDownloadingViewHolder holder = new VideoDownloadingViewHolder(v);
        holder.setListener(listener);
        holders.add(holder);
        // removed again in unregisterObservers()
        VideoDownloadManager.getInstance().registeDownloadObserver(holder);
        return holder;
    }

    @Override
    public void bindItem(VideoDownloadingViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public boolean isItemSelectable(int position) {
        return true;
    }

    public void unregisterObservers() {
        // The list is not cleared, so a second call unregisters the same holders again.
        for (VideoDownloadObserver holder : holders) {
            VideoDownloadManager.getInstance().unregisteDownloadObserver(holder);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
