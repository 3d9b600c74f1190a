/*
 * Gives an enabled, clickable text view press feedback. It fades the view to 60% opacity on touch
 * down and back to full opacity on release or cancel, each fade taking 200 ms. Touch events still
 * go on to the superclass, so clicks and long presses behave as in a plain text view.
 */
package com.tellenix.ui.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.AlphaAnimation;

public class PressAlphaTextView extends AppCompatTextView {
    public static final float PRESSED_ALPHA = 0.6f;
    public static final int ANIMATION_DURATION = 200;

    public PressAlphaTextView(Context context) {
        super(context);
        init();
    }

    private void init() {
    }

    public PressAlphaTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PressAlphaTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Disabled or non-clickable views get no fade, only the default handling.
        if (!isEnabled() || !isClickable()) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Clearing first makes the new fade start from its fixed value instead of stacking
                // on a running one. With fill-after, the end alpha stays on screen until the next
                // animation.
                clearAnimation();
                AlphaAnimation animation = new AlphaAnimation(1.f, PRESSED_ALPHA);
                animation.setDuration(ANIMATION_DURATION);
                animation.setFillAfter(true);
                startAnimation(animation);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                clearAnimation();

                // This starts at PRESSED_ALPHA even if the down fade had not finished, so a very
                // quick tap can jump in opacity.
                animation = new AlphaAnimation(PRESSED_ALPHA, 1.f);
                animation.setDuration(ANIMATION_DURATION);
                animation.setFillAfter(true);
                startAnimation(animation);
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void setVisibility(int visibility) {
        // Drops any held fade so that a view hidden while pressed does not come back dimmed.
        clearAnimation();
        super.setVisibility(visibility);
    }

}
