/*
 * A text view that shows the current time and refreshes itself every 30 seconds while attached to
 * a window. Attaching registers a settings observer, re-reads the 12/24-hour mode and starts a
 * ticker that reposts itself. Detaching stops the ticker, clears its pending posts and unregisters
 * the observer, so attach and detach calls must pair up.
 */
package com.oblelio.cvplayer.view;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Calendar;

/**
 * 按系统12/24小时制显示时间，每30秒刷新一次
 */
public class CVClock extends TextView {
    /**
     * 'h' gives a 12-hour hour with no AM/PM marker, so 13:05 shows as 1:05.
     */
    private static final String m12 = "h:mm";
    private static final String m24 = "k:mm";

    Calendar mCalendar;
    String mFormat;
    private FormatChangeObserver mFormatChangeObserver;

    private Runnable mTicker;
    private Handler mHandler;

    private boolean mTickerStopped = false;

    public CVClock(Context context) {
        super(context);
        initClock(context);
    }

    public CVClock(Context context, AttributeSet attrs) {
        super(context, attrs);
        initClock(context);
    }

    private void initClock(Context context) {
        context.getResources();

        // One Calendar is reused, and each tick resets it to the current time.
        if (mCalendar == null) {
            mCalendar = Calendar.getInstance();
        }

        // While attached, watches all of Settings.System, including descendants, so any system
        // setting change re-reads the 12/24-hour mode. The new format appears on the next tick.
        mFormatChangeObserver = new FormatChangeObserver();
        setFormat();
    }

    private class FormatChangeObserver extends ContentObserver {
        public FormatChangeObserver() {
            // The Handler is created on the thread that builds the view, so onChange is delivered
            // there.
            super(new Handler());
        }

        @Override
        public void onChange(boolean selfChange) {
            setFormat();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        // Reset on each attach so that a view detached and reattached ticks again. A new Handler
        // and Runnable are also created every time.
        mTickerStopped = false;
        super.onAttachedToWindow();
        getContext().getContentResolver().registerContentObserver(
                Settings.System.CONTENT_URI, true, mFormatChangeObserver);
        setFormat();
        mHandler = new Handler();

        /**
         * 刷新显示并在30秒后再次执行
         */
        mTicker = new Runnable() {
            public void run() {
                // The flag catches a run that is already in progress when the view detaches. The
                // removeCallbacksAndMessages call in onDetachedFromWindow drops the queued runs.
                if (mTickerStopped) return;
                mCalendar.setTimeInMillis(System.currentTimeMillis());
                setText(DateFormat.format(mFormat, mCalendar));
                invalidate();
                mHandler.postDelayed(mTicker, 1000 * 30);
            }
        };
        // Running once immediately shows the time at attach instead of only after 30 seconds.
        mTicker.run();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mTickerStopped = true;
        mHandler.removeCallbacksAndMessages(null);
        getContext().getContentResolver().unregisterContentObserver(mFormatChangeObserver);
    }

    /**
     * 检测系统24小时制
     */
    private boolean get24HourMode(){
        return DateFormat.is24HourFormat(getContext());
    }

    /**
     * Pulls 12/24 mode from system settings
     */
    private void setFormat() {
        if (get24HourMode()) {
            mFormat = m24;
        } else {
            mFormat = m12;
        }
    }
}
