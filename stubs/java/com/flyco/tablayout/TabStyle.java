// Stand-in for FlycoTabLayout: colours and sizes the tab rows share (no XML attributes are read).
package com.flyco.tablayout;

import android.content.Context;
import android.util.TypedValue;

final class TabStyle {
    static final int UNSELECTED_COLOR = 0xFF999999;
    private static final int FALLBACK_SELECTED_COLOR = 0xFF333333;

    private TabStyle() {
    }

    /** The theme's accent colour, or dark grey when the theme has none. */
    static int selectedColor(Context context) {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.colorAccent, value, true)
                && value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            return value.data;
        }
        return FALLBACK_SELECTED_COLOR;
    }

    static int dp(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
