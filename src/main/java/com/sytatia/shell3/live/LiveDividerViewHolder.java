/*
 * Holds one month header row of the live list; the text view is found once in the constructor and
 * bindMonth only sets its text.
 */
package com.sytatia.shell3.live;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.sytatia.shell3.R;

/**
 * Month row that heads the lives of one month, e.g. "03月".
 */
class LiveDividerViewHolder extends BaseViewHolder {
    private final TextView mTvMonth;

    LiveDividerViewHolder(ViewGroup parent) {
        // The row is inflated with attachToRoot false, so the RecyclerView adds it to parent
        // rather than the inflater.
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.sh_live_item_divider, parent, false));
        mTvMonth = (TextView) getView(R.id.sh_live_divider_month);
    }

    void bindMonth(String month) {
        mTvMonth.setText(month);
    }
}
