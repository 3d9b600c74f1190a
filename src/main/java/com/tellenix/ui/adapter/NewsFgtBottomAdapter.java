/*
 * Shows news items in a RecyclerView, each row built from one layout and filled through
 * NewsFgtBottomViewHolder with its item and the source name given at construction.
 */
package com.tellenix.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.tellenix.bean.NewsFgtBean;
import com.tellenix.ui.viewholder.NewsFgtBottomViewHolder;
import com.sytatia.escode.R;

import java.util.List;

public class NewsFgtBottomAdapter extends BaseItemAdapter {
    /**
     * Held by reference, so the caller's later edits to this list appear after a change notice;
     * getItemCount reads its size on each call.
     */
    private List<NewsFgtBean.NewsItemBean> items;

    private String sourceName;

    public static final int TYPE_HEADER = 0;

    public static final int TYPE_ITEM = 1;

    public NewsFgtBottomAdapter(List<NewsFgtBean.NewsItemBean> data, String title) {
        this.items = data;
        this.sourceName = title;
    }


    @Override
    public int getItemViewType(int position) {
        // Every position reports TYPE_ITEM, so onCreateViewHolder always receives that type.
        return TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.item_news_fgt, null);
        return new NewsFgtBottomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only makes NewsFgtBottomViewHolder, so this check passes for every
        // holder this adapter creates.
        if (holder instanceof NewsFgtBottomViewHolder) {
            NewsFgtBottomViewHolder viewholder = (NewsFgtBottomViewHolder) holder;
            viewholder.bind(items.get(position), sourceName);
            viewholder.updateView();
        }
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

}
