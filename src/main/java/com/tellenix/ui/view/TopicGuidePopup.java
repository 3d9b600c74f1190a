/*
 * Wraps one ImageView in a full-screen PopupWindow. showGuide sets the picture and shows it
 * centred in the anchor's window, and a click on the picture dismisses the popup.
 */
package com.tellenix.ui.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.DrawableRes;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

/**
 * A full-screen guide picture over a dimmed page; any tap closes it.
 */
public class TopicGuidePopup extends PopupWindow {

    private final ImageView imageView;

    public TopicGuidePopup(Activity activity) {
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(imageView);
        // The translucent black background dims the page; with focus set, the popup also takes key
        // events such as back.
        setBackgroundDrawable(new ColorDrawable(Color.argb(0x99, 0, 0, 0)));
        setFocusable(true);
        setOutsideTouchable(true);
    }

    /**
     * Shows the picture over the window of the anchor view.
     */
    public void showGuide(View anchor, @DrawableRes int guideRes) {
        // Sets the picture before showing, so one popup can show different guides in turn.
        imageView.setImageResource(guideRes);
        showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }
}
