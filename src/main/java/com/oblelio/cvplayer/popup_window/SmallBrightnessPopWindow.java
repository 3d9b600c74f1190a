/*
 * Small centred popup with a brightness icon and a level bar. onCreateView inflates the small
 * centre layout, puts the brightness icon on it, keeps the bar and passes 100 as the dismiss
 * delay. After that, setPrecent writes the given value straight into the bar, so the view must
 * exist first.
 */
package com.oblelio.cvplayer.popup_window;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.oblelio.cvplayer.R;

public class SmallBrightnessPopWindow extends CenterPopWindow {
    private ProgressBar mPb;
    private ImageView mIv;

    public SmallBrightnessPopWindow(Context mContext) {
        super(mContext);
    }

    @Override
    protected View onCreateView() {
        View view = View.inflate(getContext(), R.layout.cv_popup_window_center_small, null);
        mIv = (ImageView) view.findViewById(R.id.duration_image_tip);
        mIv.setImageResource(R.drawable.cc_ic_brightness);
        mPb = (ProgressBar) view.findViewById(R.id.duration_progressbar);
        setDissSecondsDelay(100);
        return view;
    }


    public void show(ViewGroup parent) {
        showCenter(parent);
    }


    public void setPrecent(int volume) {
        // The value is passed through unscaled, so callers must supply it in the bar's own range.
        mPb.setProgress(volume);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
