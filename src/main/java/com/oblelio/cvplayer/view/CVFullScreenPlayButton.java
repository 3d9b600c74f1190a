/*
 * A full-screen play button that maps the click event type to an icon. All other behavior comes
 * from the base button.
 */
package com.oblelio.cvplayer.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.util.AttributeSet;

import com.oblelio.cvplayer.R;

public class CVFullScreenPlayButton extends AbstractCVPlayButton {
    public CVFullScreenPlayButton(Context context) {
        super(context);
    }

    public CVFullScreenPlayButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CVFullScreenPlayButton(Context context, AttributeSet attrs, int
            defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init() {
        super.init();
    }

    @NonNull
    @Override
    public Drawable getStateDrawable(int state) {
        Drawable drawable;
        // Types 1 and 4 and any unlisted value use the small play icon. Only 0 and 3 differ, using
        // the pause and restart icons. A new Drawable is loaded on each call.
        switch (state) {
            case 1:
                drawable = getDrawable(R.drawable.cv_ic_play_small);
                break;
            case 0:
                drawable = getDrawable(R.drawable.cv_ic_pause_small);
                break;
            case 3:
                drawable = getDrawable(R.drawable.cv_ic_play_restart);
                break;
            case 4:
                drawable = getDrawable(R.drawable.cv_ic_play_small);
                break;
            default:
                drawable = getDrawable(R.drawable.cv_ic_play_small);
                break;
        }
        return drawable;
    }
}
