/*
 * Shows a snackbar-like message popup above an anchor view or near the top-right of a parent, and
 * hides it after one of three durations. onCreateView inflates the layout, sets the animation,
 * wrap-content size and a transparent background, then measures the view once to record its size.
 * The show methods use that size to offset the popup so its bottom edge lands on the target point.
 * Each show call sets the delay and the text and arms the delayed dismiss before displaying.
 */
package com.oblelio.cvplayer.popup_window;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.IntDef;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblelio.cvplayer.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class SnackPopupWindow extends BasePopupWindow {
    private int popupWidth;
    private int popupHeight;
    private TextView mTvMessage;

    public SnackPopupWindow(Context mContext) {
        super(mContext);
    }

    @Override
    protected View onCreateView() {
        View view = View.inflate(getContext(), R.layout.cv_popup_window_snack, null);
        mTvMessage = (TextView) view.findViewById(R.id.cc_tv_message);
        setAnimationStyle(R.style.cv_snack_popup_window);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //measure
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        popupHeight = view.getMeasuredHeight();
        popupWidth = view.getMeasuredWidth();
        return view;
    }

    public void show(View anchor, CharSequence message, @Duration int time) {
        setDissSecondsDelay(time);
        setMessage(message);
        dismissDelay();
        showUp(anchor);
    }

    public void showAtLocation(View parent, int topMargin, CharSequence message, @Duration int time) {
        setDissSecondsDelay(time);
        setMessage(message);
        dismissDelay();
        // TOP with END gravity puts the popup 20 px in from the parent's right edge. The y value
        // lifts it by its own height: a topMargin of 200 and a height of 60 give y = 140, so its
        // bottom sits at 200.
        showAtLocation(parent, Gravity.TOP | Gravity.END, 20, topMargin - popupHeight);

    }

    public void showUp(View anchor) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // The popup is centred horizontally on the anchor's left edge and sits just above the
        // anchor's top. For an anchor at (300, 800) and a 200x60 popup, it is shown at (200, 740).
        showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] - popupWidth / 2, location[1] - popupHeight);
    }


    public void setMessage(CharSequence message) {
        mTvMessage.setText(message);
    }

    /**
     * The durations are in milliseconds: 5000, 3000 and 8000. The Duration annotation limits time
     * arguments to these three only at lint time, because SOURCE retention means there is no
     * runtime check.
     */
    public static final int Normal_Show_Time = 5 * 1000;

    public static final int Short_Show_Time = 3 * 1000;

    public static final int Long_show_Time = 8 * 1000;
    @IntDef({Normal_Show_Time, Short_Show_Time, Long_show_Time})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Duration {
    }
}
