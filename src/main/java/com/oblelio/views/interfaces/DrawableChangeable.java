package com.oblelio.views.interfaces;

import android.graphics.drawable.Drawable;

/**
 * A state view whose icon can be replaced.
 */
public interface DrawableChangeable {
    void setDrawable(Drawable drawable);
}
