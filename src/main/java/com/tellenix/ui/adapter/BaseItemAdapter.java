package com.tellenix.ui.adapter;

import android.support.v7.widget.RecyclerView;

/**
 * Base of the plain RecyclerView adapters whose rows are bound by their view holders.
 */
public abstract class BaseItemAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
}
