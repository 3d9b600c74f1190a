/*
 * Backs the channel strip. It holds its own copy of the channel list, creates a ChannelViewHolder
 * per item with the shared navigator, and binds each position with the base path used to build
 * image URLs. The list is filled once in the constructor and never changed afterward, so the item
 * count stays fixed for the adapter's life.
 */
package com.sytatia.shell3.news;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.tellenix.contract.IPageNavigator;
import com.tellenix.shell_basic.bean.NewsPageBean;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.Validate;

class ChannelsAdapter extends RecyclerView.Adapter<ChannelViewHolder> {
    private final IPageNavigator navigator;
    private final String baseUrl;
    /**
     * A separate list, so later changes to the caller's list do not alter the count RecyclerView
     * sees.
     */
    private final List<NewsPageBean.ChannelsBean> items = new ArrayList<>();

    @Override
    public void onBindViewHolder(@NonNull ChannelViewHolder holder, int position) {
        bindItemHolder(holder, position);
    }

    @Override
    public ChannelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public ChannelsAdapter(IPageNavigator navigator, String basePath, List<NewsPageBean.ChannelsBean> channels) {
        Validate.notNull(basePath);
        Validate.notNull(navigator);
        this.navigator = navigator;
        this.baseUrl = basePath;
        // A null or empty channel list leaves items empty, so getItemCount returns 0 rather than
        // failing.
        if (CollectionUtils.isNotEmpty(channels)) {
            items.addAll(channels);
        }
    }

    public ChannelViewHolder createItemHolder(ViewGroup parent, int viewType) {
        // viewType is ignored; every item uses the same holder type.
        return new ChannelViewHolder(parent, navigator);
    }

    public void bindItemHolder(@NonNull ChannelViewHolder holder, int position) {
        holder.bind(items.get(position), baseUrl);
    }


    @Override
    public int getItemCount() {
        return items.size();
    }
}
