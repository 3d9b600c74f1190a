package com.oblelio.cvplayer.view;

import android.view.MotionEvent;

/**
 * A view that reports every touch event it dispatches, so the player can keep its controllers
 * visible while the user touches them.
 */
public interface IDispatchTouchEventView {

    void setOnDispatchTouchEvent(OnDispatchTouchEvent onDispatchTouchEvent);

    interface OnDispatchTouchEvent {

        void onDispatchTouchEvent(MotionEvent event);
    }
}
