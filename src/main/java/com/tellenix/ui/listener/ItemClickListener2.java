/*
 * Generic click callback that receives an item's data, an int id and its position.
 */
package com.tellenix.ui.listener;

public interface ItemClickListener2<T> {
    void onclick(T data, int id, int position);
}
