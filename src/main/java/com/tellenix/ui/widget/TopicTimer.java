/*
 * A TextView that counts up elapsed time from SystemClock.elapsedRealtime, not by counting ticks,
 * so a late tick never loses time. The elapsed time is elapsedBefore, the sum of finished runs,
 * plus now minus runStart while running. start and stop move time between these two fields, and
 * setElapsedMillis resets both. A main-thread Handler reposts the tick runnable aligned to whole
 * seconds. Detaching removes the queued tick, and attaching again restarts it if the timer is
 * still running.
 */
package com.tellenix.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.tellenix.util.TimeFormatter;


/**
 * Shows the time spent on a paper ("mm:ss", "H:mm:ss" from one hour on) and counts up once a
 * second while started. The listener receives the elapsed milliseconds on every tick.
 */
public class TopicTimer extends AppCompatTextView {

    public interface TimerRunningListener {
        void onTimerRunning(long elapsedMillis);
    }

    private static final long TICK_MILLIS = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Ends the chain if a tick runs after running was cleared.
            if (!running) {
                return;
            }
            long elapsed = getElapsedMillis();
            showElapsed(elapsed);
            if (listener != null) {
                listener.onTimerRunning(elapsed);
            }
            // Waits until the next whole second. For example, at 3250 ms elapsed the delay is 1000
            // - 250 = 750 ms, so the next tick lands at 4000 ms and the display changes on the
            // second boundary.
            handler.postDelayed(this, TICK_MILLIS - elapsed % TICK_MILLIS);
        }
    };

    private TimerRunningListener listener;
    private boolean running;
    /**
     * Elapsed time collected before the current run.
     */
    private long elapsedBefore;
    /**
     * SystemClock.elapsedRealtime() when the current run started.
     */
    private long runStart;

    public TopicTimer(Context context) {
        this(context, null);
    }

    public TopicTimer(Context context, AttributeSet attrs) {
        super(context, attrs);
        showElapsed(0);
    }

    public void setTimerRunningListener(TimerRunningListener listener) {
        this.listener = listener;
    }

    /**
     * Sets the time already spent; a running timer goes on from there.
     */
    public void setElapsedMillis(long elapsedMillis) {
        // Negative values become 0. Resetting runStart makes a running timer count on from the new
        // value, instead of adding the time since the old start.
        elapsedBefore = Math.max(0, elapsedMillis);
        runStart = SystemClock.elapsedRealtime();
        showElapsed(elapsedBefore);
    }

    public void start() {
        // A repeated start is ignored, because moving runStart forward mid-run would drop the time
        // already counted in this run.
        if (running) {
            return;
        }
        running = true;
        runStart = SystemClock.elapsedRealtime();
        // Removing the tick first keeps a single tick chain on the handler.
        handler.removeCallbacks(tick);
        // The first tick is aligned to the second boundary. For example, with 61500 ms already
        // spent it fires after 500 ms.
        handler.postDelayed(tick, TICK_MILLIS - elapsedBefore % TICK_MILLIS);
    }

    public void stop() {
        if (!running) {
            return;
        }
        // The current run is folded into elapsedBefore before running is cleared, because
        // getElapsedMillis checks running.
        elapsedBefore = getElapsedMillis();
        running = false;
        handler.removeCallbacks(tick);
    }

    private long getElapsedMillis() {
        return running ? elapsedBefore + SystemClock.elapsedRealtime() - runStart : elapsedBefore;
    }

    private void showElapsed(long elapsedMillis) {
        // Milliseconds are truncated to whole seconds, so 59999 ms shows as 59 seconds.
        setText(TimeFormatter.formatDuration(elapsedMillis / 1000));
    }

    @Override
    protected void onDetachedFromWindow() {
        // running stays true while detached. Because elapsed time comes from the clock, time spent
        // detached is still counted.
        handler.removeCallbacks(tick);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (running) {
            handler.removeCallbacks(tick);
            // Posts at once to refresh the display. The tick then realigns its own next delay to
            // the second boundary.
            handler.post(tick);
        }
    }
}
