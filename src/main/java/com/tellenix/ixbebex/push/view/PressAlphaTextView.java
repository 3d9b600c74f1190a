/*
 * Gives an enabled, clickable text view press feedback by fading it to 0.6 opacity on touch down
 * and back to full on release or cancel. The fades are 200 ms view animations that keep their end
 * state. setVisibility clears them, so a view that is hidden and shown again does not stay dimmed.
 */
package com.tellenix.ixbebex.push.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.AlphaAnimation;

public class PressAlphaTextView extends AppCompatTextView {
    public static final float TARGET_ALPHA = 0.6f;
    public static final int ANIM_DURATION = 200;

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

    public PressAlphaTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Disabled or non-clickable views get no fade, but the event still reaches the normal
        // TextView handling below.
        if (isEnabled() && isClickable()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    // Clearing first restarts the fade from full opacity even if an earlier fade
                    // was still running, e.g. on a quick second press.
                    clearAnimation();
                    AlphaAnimation aa = new AlphaAnimation(1.0f, TARGET_ALPHA);
                    aa.setDuration(ANIM_DURATION);
                    // Keeps the view at 0.6 after the 200 ms fade ends, for as long as the finger
                    // stays down.
                    aa.setFillAfter(true);
                    startAnimation(aa);
                    break;
                }
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP: {
                    clearAnimation();
                    AlphaAnimation aa = new AlphaAnimation(TARGET_ALPHA, 1.0f);
                    aa.setDuration(ANIM_DURATION);
                    aa.setFillAfter(true);
                    startAnimation(aa);
                    break;
                }
                default:
                    break;
            }
        }
        // The fade is visual only; click and press handling still come from the TextView itself.
        return super.onTouchEvent(event);
    }

    @Override
    public void setVisibility(int visibility) {
        clearAnimation();
        super.setVisibility(visibility);
    }
}
