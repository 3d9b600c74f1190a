/*
 * Base for list holders that inflate a row layout, keep a required page navigator for opening
 * screens, and load cover images with a shared placeholder; subclasses fill their views in bind
 * from an image root and one item.
 */
package com.sytatia.shell3.course.viewholder;

import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.squareup.picasso.Picasso;
import com.sytatia.shell3.R;
import com.tellenix.contract.IPageNavigator;

import org.apache.commons.lang3.Validate;

public abstract class PageNavigatorViewHolder<T> extends BaseViewHolder {
    private final IPageNavigator pageNavigator;

    public PageNavigatorViewHolder(ViewGroup parent, @LayoutRes int layoutResId, IPageNavigator pageNavigator) {
        // attachToRoot false gives the view the parent's layout params without adding it, since
        // the adapter attaches it itself.
        this(LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false), pageNavigator);
    }

    public PageNavigatorViewHolder(View view, IPageNavigator pageNavigator) {
        super(view);
        this.pageNavigator = pageNavigator;
        // A null navigator makes construction throw here, rather than failing later on the first
        // click.
        Validate.notNull(pageNavigator);
    }

    public IPageNavigator getPageNavigator() {
        return pageNavigator;
    }

    /**
     * Loads a cover image. The same placeholder is shown while loading and on failure. fit() waits
     * until the ImageView has been measured.
     */
    protected void loadCover(ImageView imageView, String url) {
        Picasso.with(imageView.getContext()).load(url)
                .placeholder(R.drawable.sh_place_holder_course)
                .error(R.drawable.sh_place_holder_course)
                .fit().into(imageView);
    }

    /**
     * Called for each displayed item; imageRoot is the prefix that subclasses join to relative
     * image paths.
     */
    public abstract void bind(String imageRoot, T t);
}
