package com.tellenix.ui.listener;

/**
 * Click and long click on a list row; returns true when the click was handled.
 */
public interface ItemClickListener {

    boolean onItemClick(int position, int id);

    boolean onItemLongClick(int position, int id);
}
