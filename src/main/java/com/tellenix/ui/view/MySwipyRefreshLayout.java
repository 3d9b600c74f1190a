/*
 * Pull-to-refresh layout whose spinner colour comes from PcViewUtil.getAccentColor for the given
 * context.
 */
package com.tellenix.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.oblelio.views.PcViewUtil;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

/**
 * SwipyRefreshLayout with the app's accent colour on the spinner.
 */
public class MySwipyRefreshLayout extends SwipyRefreshLayout {

    public MySwipyRefreshLayout(Context context) {
        this(context, null);
    }

    public MySwipyRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both constructors end here, so the colour is set once whether the view is built in code
        // or inflated.
        setColorSchemeColors(PcViewUtil.getAccentColor(context));
    }
}
