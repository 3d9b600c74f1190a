package com.tellenix.util;

import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;

/**
 * Ready-made scale animations.
 */
public class ScaleAnimations {

    /**
     * Grows the view from nothing to full size around its centre, with a small overshoot.
     *
     * @param duration    length in milliseconds
     * @param startOffset delay before it starts, in milliseconds
     */
    public static ScaleAnimation createScaleAnimation(long duration, long startOffset) {
        ScaleAnimation animation = new ScaleAnimation(0f, 1f, 0f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(duration);
        animation.setStartOffset(startOffset);
        animation.setInterpolator(new OvershootInterpolator());
        animation.setFillAfter(true);
        return animation;
    }
}
