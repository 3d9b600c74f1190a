package com.tellenix.ui.viewholder.base;

import android.view.View;
import android.widget.CheckBox;

import com.tellenix.ui.adapter.base.SelectableRecyclerAdapter;
import com.tellenix.ui.listener.ItemClickListener;
import com.sytatia.escode.R;

/**
 * A row of a {@link SelectableRecyclerAdapter}. Clicks and long clicks on the row go first to the
 * adapter's {@link ItemClickListener} (which handles them in select mode); when it does not handle
 * them they reach {@link #onRowClick(View)} / {@link #onRowLongClick(View)}.
 * <p>
 * The row's check box {@code R.id.cb_select} shows the select mode (visible only in it) and the
 * check state.
 */
public abstract class CheckableViewHolder extends BaseViewHolder2
        implements SelectableRecyclerAdapter.SelectionView, View.OnClickListener, View.OnLongClickListener {

    private final CheckBox mCbSelect;
    private ItemClickListener itemClickListener;

    public CheckableViewHolder(View itemView) {
        super(itemView);
        mCbSelect = (CheckBox) itemView.findViewById(R.id.cb_select);
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void setSelectMode(boolean isSelectMode) {
        mCbSelect.setVisibility(isSelectMode ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setChecked(boolean isChecked) {
        mCbSelect.setChecked(isChecked);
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
