/*
 * Shows a centred popup while seeking, with "current/total" time text and a percentage bar.
 * onCreateView inflates the layout and keeps the text and bar views, and setProgress then writes
 * into them. The popup's view must therefore be created before setProgress is called. show only
 * delegates to the centred display inherited from CenterPopWindow.
 */
package com.oblelio.cvplayer.popup_window;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.oblelio.cvplayer.R;
import com.oblelio.cvplayer.util.PlayerUtil;

public class SeekPopWindow extends CenterPopWindow {
    private TextView mTvTime;
    private ProgressBar mPbDuration;

    public SeekPopWindow(Context mContext) {
        super(mContext);
    }

    @Override
    protected View onCreateView() {
        View view = View.inflate(getContext(), R.layout.cv_popup_window_seek, null);
        mTvTime = (TextView) view.findViewById(R.id.cc_tv_time);

        mPbDuration = (ProgressBar) view.findViewById(R.id.duration_progressbar);
        return view;
    }

    public void show(ViewGroup parent) {
        showCenter(parent);
    }


    public void setProgress(long duration, long current, long seekToPosition) {
        String playTime = PlayerUtil.ms2HMS(current);
        String durationTime = PlayerUtil.ms2HMS(duration);
        mTvTime.setText(playTime + "/" + durationTime);
        // The float division gives a percentage: current 30000 and duration 120000 give 25. With a
        // duration of 0 the result is Infinity, which rounds to Integer.MAX_VALUE, or NaN when
        // current is also 0, which rounds to 0.
        int progress = Math.round(100f * current / duration);
        mPbDuration.setProgress(progress);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
