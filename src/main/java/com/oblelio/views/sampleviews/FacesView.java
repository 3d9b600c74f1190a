package com.oblelio.views.sampleviews;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * Base of the built-in state views. The constructor calls {@link #init()}, so subclasses build
 * their content there, before their own field initialisers have run.
 */
@Deprecated
public abstract class FacesView extends RelativeLayout {

    public FacesView(Context context) {
        super(context);
        init();
    }

    protected abstract void init();

    /**
     * Moves the content by this many pixels from the centre.
     */
    public abstract void setContentMargin(int topMargin);
}
