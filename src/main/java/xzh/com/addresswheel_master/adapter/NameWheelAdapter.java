/*
 * Base for the address wheels: copies the given entries once and serves their count and display
 * names, leaving the name lookup to subclasses.
 */
package xzh.com.addresswheel_master.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import xzh.com.addresswheel_master.view.wheelview.WheelViewAdapter;

/**
 * Shows the names of a list of regions; a null list shows nothing.
 */
abstract class NameWheelAdapter<T> implements WheelViewAdapter {

    private final List<T> items = new ArrayList<>();

    NameWheelAdapter(Context context, List<T> items) {
        if (items != null) {
            // The entries are copied, so later changes to the caller's list do not reach the
            // wheel.
            this.items.addAll(items);
        }
    }

    @Override
    public int getItemsCount() {
        return items.size();
    }

    @Override
    public CharSequence getItemText(int index) {
        // An index outside the list gives null instead of throwing.
        if (index < 0 || index >= items.size()) {
            return null;
        }
        T item = items.get(index);
        return item == null ? "" : getName(item);
    }

    protected abstract String getName(T item);
}
