/*
 * Adds a boolean-returning long-click callback, with the same arguments, to ItemClickListener2.
 */
package com.tellenix.ui.listener;

public interface ItemLongClickListener<T> extends
        ItemClickListener2<T> {
    boolean onLongClick(T data, int id, int position);
}
