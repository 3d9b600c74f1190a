/*
 * Small centred popup that shows only "current/total" play time during a seek. onCreateView
 * inflates the layout and keeps its text view, and setProgress formats both times into it.
 * setProgress therefore needs the view to have been created first.
 */
package com.oblelio.cvplayer.popup_window;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblelio.cvplayer.R;
import com.oblelio.cvplayer.util.PlayerUtil;

public class SmallSeekPopWindow extends CenterPopWindow {
    private TextView mTvTime;

    public SmallSeekPopWindow(Context mContext) {
        super(mContext);
    }

    @Override
    protected View onCreateView() {
        View view = View.inflate(getContext(), R.layout.cv_popup_window_seek_small, null);
        mTvTime = (TextView) view.findViewById(R.id.cc_tv_time);
        return view;
    }

    public void show(ViewGroup parent) {
        showCenter(parent);
    }


    public void setProgress(long duration, long current, long seekToPosition) {
        String playTime = PlayerUtil.ms2HMS(current);
        String durationTime = PlayerUtil.ms2HMS(duration);
        // Both values go through PlayerUtil.ms2HMS and are joined by "/". The layout has no bar,
        // so nothing else is updated.
        mTvTime.setText(playTime + "/" + durationTime);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
