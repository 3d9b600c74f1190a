/*
 * Keeps a countdown as the time left at the start of a run (leftMillis) minus the elapsed-realtime
 * clock since runStart, so the count follows real time even when ticks arrive late. start posts
 * the tick runnable on the main looper. Each tick redraws the text, notifies the listener and
 * reposts itself to land on the next whole second; at zero it fires onTimeUp and stops. stop folds
 * the elapsed time back into leftMillis. Detaching from the window only removes the pending tick,
 * and the clock keeps running.
 */
package com.tellenix.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.tellenix.util.TimeFormatter;


/**
 * Counts down the time left ("mm:ss", "H:mm:ss" from one hour on), once a second while started.
 * The listener gets the time left on each tick, rounded up to whole seconds (so a check for
 * exactly three minutes is met once), and onTimeUp when it reaches zero.
 */
public class Anticlockwise extends AppCompatTextView {

    public interface OnTimeAntiRunningListener {
        void onTick(long remainMilliSeconds);

        void onTimeUp();
    }

    private static final long TICK_MILLIS = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            long remain = getRemainMillis();
            if (remain <= 0) {
                running = false;
                leftMillis = 0;
                showRemain(0);
                if (listener != null) {
                    listener.onTimeUp();
                }
                return;
            }
            // Rounds up to whole seconds: 2300 ms left shows and reports 3000, so the value drops
            // only once a full second has passed.
            long rounded = (remain + TICK_MILLIS - 1) / TICK_MILLIS * TICK_MILLIS;
            showRemain(rounded);
            if (listener != null) {
                listener.onTick(rounded);
            }
            // Waits until the next second boundary: with 2300 ms left the next tick comes after
            // 300 ms, when 2000 is left; an exact multiple waits a full second.
            long untilNextSecond = remain % TICK_MILLIS;
            handler.postDelayed(this, untilNextSecond == 0 ? TICK_MILLIS : untilNextSecond);
        }
    };

    private OnTimeAntiRunningListener listener;
    private boolean running;
    /**
     * Time left when the current run started.
     */
    private long leftMillis;
    private long runStart;

    public Anticlockwise(Context context) {
        this(context, null);
    }

    public Anticlockwise(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTimeAntiRunningListener(OnTimeAntiRunningListener listener) {
        this.listener = listener;
    }

    public void setLeftMilliSeconds(long leftMilliSeconds) {
        leftMillis = Math.max(0, leftMilliSeconds);
        // Resetting runStart here means a running countdown continues from the new value rather
        // than subtracting time already spent.
        runStart = SystemClock.elapsedRealtime();
        showRemain(leftMillis);
    }

    public void start() {
        if (running) {
            return;
        }
        running = true;
        runStart = SystemClock.elapsedRealtime();
        // Clears any pending tick first, so only one chain of self-posting ticks runs.
        handler.removeCallbacks(tick);
        handler.post(tick);
    }

    public void stop() {
        if (!running) {
            return;
        }
        // Reads the remaining time before clearing running, because getRemainMillis only subtracts
        // elapsed time while running is true.
        leftMillis = getRemainMillis();
        running = false;
        handler.removeCallbacks(tick);
    }

    private long getRemainMillis() {
        return running ? leftMillis - (SystemClock.elapsedRealtime() - runStart) : leftMillis;
    }

    private void showRemain(long remainMillis) {
        setText(TimeFormatter.formatDuration((remainMillis + TICK_MILLIS - 1) / TICK_MILLIS));
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(tick);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (running) {
            handler.removeCallbacks(tick);
            handler.post(tick);
        }
    }
}
