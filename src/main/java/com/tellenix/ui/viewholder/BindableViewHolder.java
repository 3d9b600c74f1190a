/*
 * Base holder that inflates its layout from the parent's context and renders typed data through
 * bindData whenever non-null data is set.
 */
package com.tellenix.ui.viewholder;

import android.view.View;
import android.view.ViewGroup;

public abstract class BindableViewHolder<T> {

    protected T data;
    protected View view;

    public BindableViewHolder(ViewGroup parent) {
        // Inflated without attaching to parent, so the caller must add getView() to a container
        // itself.
        view = View.inflate(parent.getContext(), getLayoutId(), null);
    }

    public void setData(T data) {
        this.data = data;
        // Null is still stored, but bindData is skipped, so the view keeps whatever it last
        // showed.
        if (data != null) {
            bindData(data);
        }
    }

    public View getView() {
        return view;
    }

    public abstract int getLayoutId();

    public abstract void bindData(T data);
}
