package com.oblelio.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.CircularProgressDrawable;

/**
 * Shared pieces of the state views.
 */
public class PcViewUtil {

    /**
     * Used when the theme has no accent colour.
     */
    private static final int DEFAULT_LOADING_COLOR = 0xFF2196F3;

    /**
     * A new spinning ring for an indeterminate ProgressBar, in the theme's accent colour.
     * ProgressBar starts it because it is Animatable.
     */
    public static Drawable getLoadingDrawable(Context context) {
        CircularProgressDrawable drawable = new CircularProgressDrawable(context);
        drawable.setStyle(CircularProgressDrawable.DEFAULT);
        drawable.setColorSchemeColors(getAccentColor(context));
        return drawable;
    }

    /**
     * The theme's accent colour, or DEFAULT_LOADING_COLOR when it has none.
     */
    public static int getAccentColor(Context context) {
        TypedArray array = context.obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        try {
            return array.getColor(0, DEFAULT_LOADING_COLOR);
        } finally {
            array.recycle();
        }
    }
}
