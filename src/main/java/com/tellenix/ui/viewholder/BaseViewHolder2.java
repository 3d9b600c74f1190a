/*
 * Base for holders outside RecyclerView: the constructor inflates the subclass's layout once,
 * getView exposes it, and subclasses fill it in updateView.
 */
package com.tellenix.ui.viewholder;

import android.content.Context;
import android.view.View;

/**
 * 非 RecyclerView 的 ViewHolder：构造时按 getLayoutId() 加载布局
 */
public abstract class BaseViewHolder2<T extends BaseViewHolder2> {

    protected Context context;

    private View view;

    public BaseViewHolder2(Context context) {
        this.context = context;
        // getLayoutId runs here, before any subclass constructor body, so it must not read
        // subclass fields.
        view = View.inflate(context, getLayoutId(), null);

    }

    public View getView() {
        return view;
    }

    public abstract void updateView();

    public abstract int getLayoutId();

}
