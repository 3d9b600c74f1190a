/*
 * Shows news items one row each, every row bound with the same source name, using a single view
 * type.
 */
package com.tellenix.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.tellenix.bean.NewsFgtBean;
import com.tellenix.ui.viewholder.NewsFgtBottomViewHolder;
import com.sytatia.escode.R;

import java.util.List;

public class NewsFgtBottomListAdapter extends BaseItemAdapter {
    /**
     * Kept by reference and not copied; null data leads to a NullPointerException at the first
     * getItemCount.
     */
    private List<NewsFgtBean.NewsItemBean> items;

    private String sourceName;


    public NewsFgtBottomListAdapter(List<NewsFgtBean.NewsItemBean> data, String title) {
        this.items = data;
        this.sourceName = title;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.item_news_fgt, null);
        return new NewsFgtBottomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder builds only this holder type; updateView must
        // follow bind for the row to be refreshed.
        NewsFgtBottomViewHolder viewHolder = (NewsFgtBottomViewHolder) holder;
        viewHolder.bind(items.get(position), sourceName);
        viewHolder.updateView();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


}
