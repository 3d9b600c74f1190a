package com.tellenix.ui.view;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.tellenix.util.DensityUtil;

import java.lang.reflect.Field;

/**
 * TabLayout whose tabs can be given side margins, which narrows the selected-tab indicator to the
 * tab minus the margins.
 */
public class MyTabLayout extends TabLayout {

    /**
     * Name of TabLayout's private tab strip field in design 28.0.0.
     */
    private static final String TAB_STRIP_FIELD = "slidingTabIndicator";

    public MyTabLayout(Context context) {
        super(context);
    }

    public MyTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Gives every tab the left and right margins (in dp) and an equal share of the width. Call it
     * after the tabs exist, e.g. in a post() after setupWithViewPager.
     *
     * @throws NoSuchFieldException   when this TabLayout has no tab strip field of that name
     * @throws IllegalAccessException when the field can't be read
     */
    public void setIndicatorMargin(int leftDp, int rightDp) throws NoSuchFieldException, IllegalAccessException {
        Field field = TabLayout.class.getDeclaredField(TAB_STRIP_FIELD);
        field.setAccessible(true);
        LinearLayout tabStrip = (LinearLayout) field.get(this);
        int left = DensityUtil.dp2px(getContext(), leftDp);
        int right = DensityUtil.dp2px(getContext(), rightDp);
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            View tabView = tabStrip.getChildAt(i);
            tabView.setPadding(0, tabView.getPaddingTop(), 0, tabView.getPaddingBottom());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            tabView.setLayoutParams(params);
            tabView.invalidate();
        }
    }

    public void setIndicatorMargins(int leftDp, int rightDp) throws NoSuchFieldException, IllegalAccessException {
        setIndicatorMargin(leftDp, rightDp);
    }
}
