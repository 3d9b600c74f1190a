/*
 * ViewPager with swipe paging off by default, which setInvokeScroll(true) turns back on. While it
 * is off, both touch methods return false, so the pager neither consumes nor intercepts touches
 * and they reach child views. Page changes made in code still work.
 */
package com.sytatia.shell3.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NoScrollViewPager extends ViewPager {

    public NoScrollViewPager(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    private boolean scrollDisabled = true;

    public void setInvokeScroll(boolean shouldScroll) {
        this.scrollDisabled = !shouldScroll;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (scrollDisabled) {
            return false;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (scrollDisabled) {
            return false;
        }
        return super.onInterceptTouchEvent(event);
    }
}
