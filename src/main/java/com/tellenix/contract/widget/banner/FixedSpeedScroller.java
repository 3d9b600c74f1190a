/*
 * Scroller that ignores the duration callers pass in and uses its own, so the pager's page-change
 * animations run for a set time. The duration starts at 5000 ms and is changed by setDuration, or
 * by setScrollSppedIsLong, which picks 1000 ms or 250 ms.
 */
package com.tellenix.contract.widget.banner;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class FixedSpeedScroller extends Scroller {
    private int mDuration = 5000;
    public static final int ANIMDURATION_LONG = 1000;
    public static final int ANIMDURATION_SHORT = 250;

    public FixedSpeedScroller(Context context) {
        super(context);
    }

    public FixedSpeedScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public FixedSpeedScroller(Context context, Interpolator interpolator, boolean flywheel) {
        super(context, interpolator, flywheel);
    }

    public void setScrollSppedIsLong(boolean isLong) {
        setDuration(isLong ? ANIMDURATION_LONG : ANIMDURATION_SHORT);
    }

    public void setDuration(int duration) {
        mDuration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The caller's duration argument is dropped and mDuration is used instead.
        super.startScroll(startX, startY, dx, dy, mDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, mDuration);
    }
}
