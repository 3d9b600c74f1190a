package com.tellenix.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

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
        TypedArray array = context.obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        try {
            setColorSchemeColors(array.getColor(0, 0xFF2196F3));
        } finally {
            array.recycle();
        }
    }
}
