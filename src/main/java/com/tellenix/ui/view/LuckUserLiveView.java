package com.tellenix.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The strip of live messages on a lucky-buy stage page. {@link #reset()} empties it before the page
 * is filled again.
 */
public class LuckUserLiveView extends LinearLayout {

    public LuckUserLiveView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public LuckUserLiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void reset() {
        removeAllViews();
    }
}
