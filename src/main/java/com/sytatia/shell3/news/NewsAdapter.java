/*
 * Adapts a list of news items to rows for BaseQuickAdapter. onCreateDefViewHolder makes a
 * NewsViewHolder carrying the navigator. convert casts the base holder back and binds the item
 * with the base path used for image URLs. createNewsHolder and bindNewsHolder are protected hooks
 * a subclass can override.
 */
package com.sytatia.shell3.news;

import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tellenix.contract.IPageNavigator;
import com.tellenix.shell_basic.bean.NewsPageBean;

import java.util.List;

import org.apache.commons.lang3.Validate;

public class NewsAdapter extends BaseQuickAdapter<NewsPageBean.NewsItemBean, BaseViewHolder> {
    final IPageNavigator navigator;
    final String baseUrl;


    @Override
    protected void convert(BaseViewHolder helper, NewsPageBean.NewsItemBean item) {
        // The cast relies on onCreateDefViewHolder creating every holder through createNewsHolder.
        bindNewsHolder((NewsViewHolder) helper, item);
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return createNewsHolder(parent, viewType);
    }

    public NewsAdapter(@Nullable List<NewsPageBean.NewsItemBean> data, String basePath, IPageNavigator navigator) {
        // data may be null and is handed to the base adapter as given; basePath and navigator are
        // rejected if null.
        super(data);
        Validate.notNull(basePath);
        Validate.notNull(navigator);
        this.navigator = navigator;
        this.baseUrl = basePath;
    }


    protected NewsViewHolder createNewsHolder(ViewGroup parent, int viewType) {
        return new NewsViewHolder(parent, navigator);
    }

    protected void bindNewsHolder(NewsViewHolder holder, NewsPageBean.NewsItemBean item) {
        holder.bind(item, baseUrl);
    }
}
