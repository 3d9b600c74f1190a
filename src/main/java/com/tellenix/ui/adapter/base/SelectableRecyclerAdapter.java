/*
 * Base RecyclerView adapter that adds multi-select: subclasses create and bind item holders, and
 * this class tracks selected positions, a select mode and an all-selected flag. A long click
 * toggles select mode when selectable is set, and clicks in select mode toggle one row. Changes
 * are pushed as partial rebinds carrying one of two payload strings, so bindPayloads updates only
 * the mode or the checked state. A SelectionCallback hears mode changes, single selection changes
 * and the totals from select-all or deselect-all.
 */
package com.tellenix.ui.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.tellenix.ui.listener.ItemClickListener;
import com.tellenix.ui.viewholder.base.BaseViewHolder2;
import com.tellenix.ui.viewholder.base.CheckableViewHolder;
import com.tellenix.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class SelectableRecyclerAdapter<VH extends BaseViewHolder2> extends RecyclerView
        .Adapter<BaseViewHolder2>
        implements ItemClickListener {

    //多选模式的监听
    private SelectionCallback selectionListener;
    /**
     * bindPayloads compares payloads by reference, which matches because these same constant
     * objects are passed to the notify calls.
     */
    private static final String ITEM_SELECTED_PAYLOAD = "ItemSelectedChange";
    private static final String MODE_CHANGED_PAYLOAD = "SelectedModeStatusChange";

    /**
     * Holds adapter positions, not item ids, so it must be cleared or adjusted whenever items
     * move.
     */
    private List<Integer> selectedPositions = new ArrayList<>();
    /**
     * Whether a long click may enter select mode; false until setSelectable(true).
     */
    private boolean selectable;
    private boolean selectMode;
    private boolean allSelected;

    @Override
    public void onBindViewHolder(BaseViewHolder2 holder, int position) {
        bindWithSelection((VH) holder, position);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder2 holder, int position, List payloads) {
        bindPayloads((VH) holder, position, payloads);
    }


    @Override
    public BaseViewHolder2 onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public abstract VH createItemViewHolder(ViewGroup parent, int viewType);

    public interface SelectionCallback {

        void onSelectModeChanged(boolean isSelectMode);

        void onAllSelected(int allSelectCount);

        void onItemSelectedChanged(int selectedPosition, boolean isSelect, int
                allSelectedCount);

        void onAllDeselected(int count);
    }



    public void setSelectionListener(SelectionCallback selectionListener) {
        this.selectionListener = selectionListener;
    }

    public SelectableRecyclerAdapter setSelectable(boolean selectable) {
        this.selectable = selectable;
        return this;
    }

    public boolean isSelectMode() {
        return this.selectMode;
    }

    public boolean isAllSelected() {
        return allSelected;
    }


    /**
     * Makes this adapter the click listener of checkable holders so that their taps can reach
     * onItemClick and onItemLongClick.
     */
    public VH createHolder(ViewGroup parent, int viewType) {
        VH holder = createItemViewHolder(parent, viewType);
        if (holder instanceof CheckableViewHolder) {
            ((CheckableViewHolder) holder).setItemClickListener(this);
        }
        return holder;
    }

    public void selectItem(int position) {

        // A position already selected is ignored, so repeated taps or selectAll add no duplicate
        // and fire no second callback.
        if (!this.selectedPositions.contains(position)) {
            this.selectedPositions.add(position);
            this.notifyItemChanged(position, ITEM_SELECTED_PAYLOAD);
            if (this.selectionListener != null) {
                this.selectionListener.onItemSelectedChanged(position, true, getSelectedCount());
            } //end if
        }
    }

    public void deselectItem(int position) {
        // The cast picks List.remove(Object), removing the value rather than the element at that
        // index; with selections [5, 2], deselectItem(2) removes 2 and leaves [5]. The notify and
        // callback run even if the position was not selected.
        this.selectedPositions.remove((Object) position);
        this.notifyItemChanged(position, ITEM_SELECTED_PAYLOAD);
        if (this.selectionListener != null) {
            this.selectionListener.onItemSelectedChanged(position, false, getSelectedCount());
        }
    }

    public boolean isItemSelected(int position) {
        return this.selectedPositions.contains(position);
    }

    public int getSelectedCount() {
        return this.selectedPositions.size();
    }

    public List<Integer> getSelectedPositions() {
        return this.selectedPositions;
    }

    public void clearSelection() {
        this.selectedPositions.clear();
    }

    public void selectAll() {
        if (!this.selectMode) {
            this.enterSelectMode();
        }

        // Goes through selectItem, so the listener gets one onItemSelectedChanged per newly
        // selected row before onAllSelected.
        for (int i = 0; i < this.getItemCount(); ++i) {
            if (this.isItemSelectable(i)) {
                this.selectItem(i);
            }
        }

        if (this.selectionListener != null) {
            this.selectionListener.onAllSelected(this.selectedPositions.size());
        }
        this.allSelected = true;
    }

    public void deselectAll() {
        // Taken before the loop, so onAllDeselected reports how many rows were selected.
        int count = this.selectedPositions.size();

        // deselectItem runs for every selectable row, selected or not, so each one is redrawn and
        // reported with isSelect false.
        for (int i = 0; i < this.getItemCount(); ++i) {
            if (this.isItemSelectable(i)) {
                this.deselectItem(i);
            }
        }

        if (this.selectionListener != null) {
            this.selectionListener.onAllDeselected(count);
        }
        this.allSelected = false;
    }


    public abstract boolean isItemSelectable(int position);

    public void enterSelectMode() {
        if (!this.selectMode) {
            this.selectMode = true;
            this.selectedPositions.clear();
            // Rebinds every row with the mode payload so holders apply the new mode without a full
            // bind.
            this.notifyItemRangeChanged(0, this.getItemCount(), MODE_CHANGED_PAYLOAD);
            // There is no null check here or in exitSelectMode, so a SelectionCallback must be set
            // before select mode can change.
            this.selectionListener.onSelectModeChanged(true);
            this.allSelected = false;
        }

    }

    public void exitSelectMode() {
        // Unlike enterSelectMode, this runs and notifies even when select mode is already off.
        this.selectMode = false;
        this.selectedPositions.clear();
        this.notifyItemRangeChanged(0, this.getItemCount(), MODE_CHANGED_PAYLOAD);
        this.selectionListener.onSelectModeChanged(false);
        this.allSelected = false;
    }


    public interface SelectionView {
        void setSelectMode(boolean isSelectMode);

        void setChecked(boolean isChecked);
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    public abstract void bindItem(VH holder, int position);

    public void bindWithSelection(VH holder, int position) {
        this.applySelectMode(holder, position);
        this.applySelectedState(holder, position);
        bindItem(holder, position);
    }

    public void bindPayloads(VH holder, int position, List<Object> payloads) {
        // With no payloads, the superclass three-argument method calls the full onBindViewHolder,
        // which goes through bindWithSelection.
        if (!ListUtils.isEmpty(payloads)) {
            for (Object payload : payloads) {
                if (payload == MODE_CHANGED_PAYLOAD) {
                    this.applySelectMode(holder, position);
                } else if (payload == ITEM_SELECTED_PAYLOAD) {
                    this.applySelectedState(holder, position);
                }
            }//end for
        } else {
            super.onBindViewHolder(holder, position, payloads);
        }//end if
    }

    private void applySelectedState(BaseViewHolder2 holder, int position) {
        // Casts without checking; on full binds applySelectMode runs first and throws for a
        // selectable row whose holder is not a CheckableViewHolder.
        if (this.isItemSelectable(position)) {
            ((CheckableViewHolder) holder).setChecked(this.selectedPositions.contains(position));
        }

    }

    protected void applySelectMode(VH holder, int position) {
        if (this.isItemSelectable(position)) {
            if (holder instanceof CheckableViewHolder) {
                ((CheckableViewHolder) holder).setSelectMode(this.selectMode);
            } else {
                throw new ClassCastException("slecteable Item must expends CheckAbleViewHolder");
            }
        }
    }


    @Override
    public boolean onItemClick(int position, int id) {
        // Returns whether the tap was consumed: true in select mode after toggling the row, false
        // otherwise.
        if (this.selectMode) {
            if (this.isItemSelected(position)) {
                this.deselectItem(position);
            } else {
                this.selectItem(position);
            }
        }

        return this.selectMode;
    }

    @Override
    public boolean onItemLongClick(int position, int id) {
        boolean isHandled = true;
        // When selectable, a long click outside select mode enters it and selects the pressed row,
        // and inside select mode it leaves it. When not selectable, it is reported handled only
        // while already in select mode.
        if (true == this.selectable) {
            if (!this.selectMode) {
                this.enterSelectMode();
                // enterSelectMode clears the selection first, so afterwards exactly this row is
                // selected.
                this.selectItem(position);
            } else {
                this.exitSelectMode();
            }
        } else if (!this.selectMode) {
            isHandled = false;
        }

        return isHandled;
    }

    public void toggleSelectMode() {
        if (this.selectMode) {
            this.exitSelectMode();
        } else {
            this.enterSelectMode();
        }
    }
}
