/*
 * An image button that reports taps as an int event type instead of a View, and that swaps its
 * icon through the subclass's getStateDrawable when that type changes. The type starts at 1.
 * setClickEventType redraws only on an actual change, so this class never sets the icon for the
 * starting type.
 */
package com.oblelio.cvplayer.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.AppCompatImageButton;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

public abstract class AbstractCVPlayButton extends AppCompatImageButton implements ICVPlayButton {

    private PlayButtonClickListener mOnClickListener;
    private int mClickEventType = 1;

    public AbstractCVPlayButton(Context context) {
        this(context, null);
    }

    public AbstractCVPlayButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbstractCVPlayButton(Context context, AttributeSet attrs, int
            defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    protected void init() {
    }

    protected Drawable getDrawable(@DrawableRes int drawableId) {
        return getResources().getDrawable(drawableId);
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Installed again on each attach. It goes through super because the setOnClickListener
        // below is an overload taking a PlayButtonClickListener. With no listener set, taps do
        // nothing.
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListener != null) {
                    mOnClickListener.onClick(mClickEventType);
                }
            }
        });
    }

    @Override
    public void setClickEventType(int clickEventType) {
        if (mClickEventType != clickEventType) {
            mClickEventType = clickEventType;
            // getImageButton returns this button, so the icon is replaced in place.
            getImageButton().setImageDrawable(getStateDrawable(mClickEventType));
        }
    }

    @Override
    public int getClickEventType() {
        return mClickEventType;
    }


    @Override
    public ImageButton getImageButton() {
        return this;
    }

    @Override
    public void setOnClickListener(PlayButtonClickListener playButtonClickListener) {
        mOnClickListener = playButtonClickListener;
    }
}
