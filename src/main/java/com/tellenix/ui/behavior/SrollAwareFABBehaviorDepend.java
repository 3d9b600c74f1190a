/*
 * Extends the standard FloatingActionButton behavior so the button also shifts vertically in
 * proportion to how far an AppBarLayout has moved. The constructor reads the theme's action bar
 * size once. layoutDependsOn adds AppBarLayout to the superclass's dependencies.
 * onDependentViewChanged scales the button's height plus bottom margin by the bar's y position
 * divided by that cached size.
 */
package com.tellenix.ui.behavior;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.util.AttributeSet;
import android.view.View;

import com.sytatia.escode.R;

public class SrollAwareFABBehaviorDepend extends FloatingActionButton.Behavior {

    private int actionBarSize;

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, FloatingActionButton child, View dependency) {
        return isDependent(parent, (FloatingActionButton) child, dependency);
    }

    public SrollAwareFABBehaviorDepend(Context context, AttributeSet attrs) {
        super();
        // Cached once, because every later translation in onDependentViewChanged divides by it.
        actionBarSize = getActionBarSize(context);
    }

    public boolean isDependent(CoordinatorLayout parent, FloatingActionButton child, View dependency) {
        return super.layoutDependsOn(parent, child, dependency) || dependency instanceof AppBarLayout;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, FloatingActionButton child, View dependency) {
        boolean moveForMargin = super.onDependentViewChanged(parent, child, dependency);
        if (dependency instanceof AppBarLayout) {
            int fabMargin = ((CoordinatorLayout.LayoutParams) child.getLayoutParams()).bottomMargin;
            // If actionBarSize is 0, which getDimension returns when the attribute is missing,
            // this float division gives an infinite or NaN scalar instead of throwing.
            float scalar = dependency.getY() / actionBarSize;
            // Example: with the bar at y = -28, a size of 56, a FAB height of 56 and a margin of
            // 16, scalar is -0.5 and the translation is -(72)(-0.5) = 36 px downward.
            float translate = -(child.getHeight() + fabMargin) * scalar;
            child.setTranslationY(translate);
        }
        // Returns the superclass's answer, so the translation applied above is not itself reported
        // as a change.
        return moveForMargin;
    }

    public static int getActionBarSize(Context context) {
        final TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{R.attr.actionBarSize});
        int actionBarSize = (int) a.getDimension(0, 0);
        // The typed array must be recycled after the dimension is read and before the value is
        // returned.
        a.recycle();
        return actionBarSize;
    }
}
