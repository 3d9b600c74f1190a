package com.oblelio.cvplayer.popup_window;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;

/**
 * A popup shown in the middle of the player view.
 */
public abstract class CenterPopWindow extends BasePopupWindow {

    public CenterPopWindow(Context context) {
        super(context);
    }

    /**
     * Does nothing while the popup is already showing.
     */
    public void showCenter(ViewGroup parent) {
        if (!isShowing()) {
            showAtLocation(parent, Gravity.CENTER, 0, 0);
        }
    }
}
