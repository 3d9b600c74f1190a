/*
 * Sets the progress bar's maximum to 100 in every constructor, so progress values are percentages.
 */
package com.oblelio.cvplayer.view;

import android.content.Context;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;

/**
 * 播放进度条，进度分成100份
 */
public class CVSeekBar extends AppCompatSeekBar {

    /**
     * A progress of 25 therefore stands for a quarter of the bar.
     */
    public static final int MAX_PROGRESS = 100;

    public CVSeekBar(Context context) {
        super(context);
        init();
    }

    public CVSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CVSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Every constructor calls this, so the maximum is 100 whether the bar is built in code or
     * inflated from XML.
     */
    private void init() {
        setMax(MAX_PROGRESS);
    }
}
