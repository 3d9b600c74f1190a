/*
 * Shows a centered popup with a brightness icon and a progress bar. onCreateView builds the view
 * and keeps the bar in mPb, and setPrecent moves that bar, so it relies on the view having been
 * created first. show hands off to showCenter from CenterPopWindow.
 */
package com.oblelio.cvplayer.popup_window;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.oblelio.cvplayer.R;

/**
 * 亮度调节
 */
public class BrightnessPopWindow extends CenterPopWindow {


    private ProgressBar mPb;
    private ImageView mIv;

    public BrightnessPopWindow(Context context) {
        super(context);

    }

    @Override
    protected View onCreateView() {
        View view = View.inflate(getContext(), R.layout.cv_popup_window_center, null);
        mIv = (ImageView) view.findViewById(R.id.duration_image_tip);
        mIv.setImageResource(R.drawable.cc_ic_brightness);
        mPb = (ProgressBar) view.findViewById(R.id.duration_progressbar);

        setDissSecondsDelay(100);

        return view;
    }

    public void show(ViewGroup parent) {
        showCenter(parent);
    }

    /**
     * Writes the value straight to the progress bar, so the bar's max sets the scale. mPb stays
     * null until onCreateView has run.
     */
    public void setPrecent(int precent) {

        mPb.setProgress(precent);
    }

    @Override
    public void dismiss() {
        super.dismiss();


    }
}
