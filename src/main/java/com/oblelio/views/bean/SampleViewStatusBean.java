/*
 * Carries a ViewStatus's enum name with an optional message and drawable, both null until set. The
 * chained setters return this, so a bean can be built in one expression.
 */
package com.oblelio.views.bean;

import android.graphics.drawable.Drawable;

import com.oblelio.views.ViewStatus;

@Deprecated
public class SampleViewStatusBean extends BaseViewStatusBean {
    private final String state;
    private String message;
    private Drawable drawable;

    public SampleViewStatusBean( ViewStatus status) {
        super(status);
        // The name is fixed at construction, unlike message and drawable.
        state = status.name();
    }


    public String getState() {
        return state;
    }

    public String getMessage() {
        return message;
    }

    public SampleViewStatusBean setMessage(String message) {
        this.message = message;
        return this;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public SampleViewStatusBean setDrawable(Drawable drawable) {
        this.drawable = drawable;
        return this;
    }

}
