/*
 * Lists downloaded videos in a RecyclerView with multi-select from the base adapter: each row
 * inflates item_video_downloaded, gets the shared long-click listener and is bound to the item at
 * its position.
 */
package com.tellenix.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tellenix.ui.adapter.base.SelectableRecyclerAdapter;
import com.tellenix.ui.listener.ItemLongClickListener;
import com.tellenix.ui.viewholder.VideoDownloadedViewHolder;
import com.tellenix.video.model.DownloadedVideoInfo;
import com.sytatia.escode.R;

import java.util.List;

public class VideoDownloadedAdapter extends SelectableRecyclerAdapter<VideoDownloadedViewHolder> {

    /**
     * Held by reference, not copied, so the caller must call the notify methods after changing the
     * list.
     */
    private List<DownloadedVideoInfo> items;
    private final ItemLongClickListener listener;

    public VideoDownloadedAdapter(List<DownloadedVideoInfo> items, ItemLongClickListener
            listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public VideoDownloadedViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_video_downloaded, parent, false);
        VideoDownloadedViewHolder holder = new VideoDownloadedViewHolder(v);
        holder.setListener(listener);
        return holder;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public boolean isItemSelectable(int position) {
        // Every row is selectable, so selectAll and deselectAll visit all positions and
        // applySelectMode in the base class throws unless each holder is a CheckableViewHolder.
        return true;
    }

    @Override
    public void bindItem(VideoDownloadedViewHolder holder, int position) {
        holder.bind(items.get(position));
    }
}
