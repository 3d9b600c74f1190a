/*
 * Lays out a CoordinatorLayout child below an AppBarLayout and reports the child's current top
 * position to an optional ScrollListener on each nested pre-scroll. onDependentViewChanged stores
 * the app bar view and its height, then lets the superclass position the child. onNestedPreScroll
 * reads that stored view when logging. Only nested scrolls with a vertical axis are accepted.
 */
package com.tellenix.ui.behavior;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/*
 * Scrolling behavior that depends on an AppBarLayout and reports the child's top
 * to a ScrollListener while nested scrolling.
 */
public class AnswerBoardTopBehavior extends AppBarLayout.ScrollingViewBehavior {
    public static String TAG = "AnswerBoardTopBehavior";
    public static final int MODE_FIRST = 1;
    public static final int MODE_SECOND = 2;
    /**
     * Static, so every instance shares the height most recently recorded by any instance of this
     * behavior.
     */
    private static int dependentHeight;
    private View dependentView;
    private ScrollListener scrollListener;

    public int getTopOffset() {
        return topOffset;
    }

    public void setTopOffset(int topOffset) {
        this.topOffset = topOffset;
    }

    private int topOffset;

    /**
     * Source retention keeps this marker only in source code, so it cannot be found by reflection
     * at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SourceOnlyMarker {

    }

    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public AnswerBoardTopBehavior() {
    }

    public AnswerBoardTopBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return dependency instanceof AppBarLayout;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {

        dependentView = dependency;
        // Records the app bar's height as it is at the moment of this change.
        dependentHeight = dependency.getHeight();
        return super.onDependentViewChanged(parent, child, dependency);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout parent, View child, View directTargetChild, View target, int nestedScrollAxes) {
        // The superclass result is ignored. Any axes value with the vertical bit set is accepted,
        // so vertical plus horizontal also returns true.
        super.onStartNestedScroll(parent, child, directTargetChild, target, nestedScrollAxes);
        return (nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dx, int dy, int[] consumed) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);
        // Reads dependentView, so it relies on onDependentViewChanged having run before the first
        // pre-scroll reaches this point.
        Log.d(TAG, "haha --" + child.getHeight() + " --  target :" + target.getHeight() + " " + dependentView.getTop());
        Log.d(TAG, child.getTop() + " --- " + target.getTop() + " ---- ");
        // Reports the top only after the superclass has handled the pre-scroll. Without a
        // listener, nothing is reported.
        if (scrollListener != null) scrollListener.scroll(child.getTop());
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, View child, View target) {
        super.onStopNestedScroll(coordinatorLayout, child, target);
    }

    /**
     * Receives the child's top edge in pixels, relative to its parent.
     */
    public interface ScrollListener {
        void scroll(int top);
    }
}
