package com.tellenix.ui.viewholder.base;

import android.view.View;

import com.tellenix.ui.adapter.base.SelectableRecyclerAdapter;
import com.tellenix.ui.listener.ItemClickListener;

/**
 * A row of a {@link SelectableRecyclerAdapter}. Clicks and long clicks on the row go first to the
 * adapter's {@link ItemClickListener} (which handles them in select mode); when it does not handle
 * them they reach {@link #onRowClick(View)} / {@link #onRowLongClick(View)}.
 * <p>
 * Subclasses show the select mode and the check state in {@link #setSelectMode(boolean)} and
 * {@link #setChecked(boolean)}.
 */
public abstract class CheckableViewHolder extends BaseViewHolder2
        implements SelectableRecyclerAdapter.SelectionView, View.OnClickListener, View.OnLongClickListener {

    private ItemClickListener itemClickListener;

    public CheckableViewHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onClick(View v) {
        int position = getAdapterPosition();
        if (position == -1) {
            return;
        }
        if (itemClickListener != null && itemClickListener.onItemClick(position, v.getId())) {
            return;
        }
        onRowClick(v);
    }

    @Override
    public boolean onLongClick(View v) {
        int position = getAdapterPosition();
        if (position == -1) {
            return false;
        }
        if (itemClickListener != null && itemClickListener.onItemLongClick(position, v.getId())) {
            return true;
        }
        return onRowLongClick(v);
    }

    /**
     * A click outside select mode.
     */
    protected abstract void onRowClick(View v);

    /**
     * A long click the adapter did not handle; true when consumed.
     */
    protected abstract boolean onRowLongClick(View v);
}
