/*
 * RecyclerView holder that carries one data item set by the adapter and caches the item view's
 * context; subclasses render that data in updateView.
 */
package com.tellenix.ui.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class DataViewHolder<T> extends RecyclerView.ViewHolder {

    private T data;

    public T getData() {
        return data;
    }
    public void setData(T data) {
        this.data = data;
    }
    public Context context;
    public DataViewHolder(View itemView) {
        super(itemView);
        // Cached once, since the item view keeps the same context for the holder's whole life.
        context = itemView.getContext();
    }
    public Context getContext(){
        return context;
    }

    public abstract void updateView();

}
