package com.oblelio.cvplayer;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * A GestureDetector that also tells the processor when a touch sequence ends, so a scroll
 * gesture (seek, brightness, volume) can be finished.
 */
public class CVGestureDetector extends GestureDetector {

    private final CVPlayerViewGestureProcessor mGestureProcessor;

    public CVGestureDetector(Context context, CVPlayerViewGestureProcessor gestureProcessor) {
        super(context, gestureProcessor);
        this.mGestureProcessor = gestureProcessor;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = super.onTouchEvent(ev);
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mGestureProcessor.onUp(ev);
        }
        return handled;
    }
}
