/*
 * Lists favourite topic entries in a RecyclerView, one row per entry, all inflated from the same
 * layout. Each row is filled through PaperRankSimpleViewHolder with the entry, the subject string
 * and the editable flag.
 */
package com.tellenix.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tellenix.bean.db.FavoriteTopicInfo;
import com.tellenix.ui.viewholder.PaperRankSimpleViewHolder;
import com.sytatia.escode.R;

import java.util.ArrayList;
import java.util.List;

public class FavoriteWrongListAdapter extends BaseItemAdapter {
    private final List<FavoriteTopicInfo> favoriteTopics;
    private String subject;
    private final boolean editable;

    public FavoriteWrongListAdapter(List<FavoriteTopicInfo> data, String type, boolean editable) {
        // Copies the given list, so later changes to the caller's list do not reach the rows; a
        // null list makes the ArrayList constructor throw NullPointerException.
        this.favoriteTopics = new ArrayList<>(data);
        this.subject = type;
        this.editable = editable;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.favorit_wrong_list_item, parent, false);
        return new PaperRankSimpleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PaperRankSimpleViewHolder viewHolder = (PaperRankSimpleViewHolder) holder;
        viewHolder.bind(favoriteTopics.get(position), subject, editable);
        // updateView runs after bind on every reuse, so the row shows the newly bound entry.
        viewHolder.updateView();
    }

    @Override
    public int getItemCount() {
        return favoriteTopics.size();
    }

}
