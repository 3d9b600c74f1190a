/*
 * A LinearLayoutManager whose default child params are a quarter of the RecyclerView's current
 * width and full height; RecyclerView applies them to children that arrive without their own
 * layout params.
 */
package com.sytatia.shell3.news;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

class QuarterWidthLayoutManager extends LinearLayoutManager {
    private final RecyclerView recyclerView;

    public QuarterWidthLayoutManager(Context context, RecyclerView recyclerView, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        this.recyclerView = recyclerView;

    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {

        // Read on every call and floored by integer division: a 1081-pixel-wide list gives 270;
        // before the list is laid out, its width is 0.
        int width = recyclerView.getWidth() / 4;

        return new RecyclerView.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
