package com.tellenix.util.tools;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * Counts down on a button ("35s", "34s", ...) while keeping it disabled; at the end the button
 * shows the finish text and is enabled again. {@link #cancel()} stops the count without restoring
 * the button.
 */
public class CountDownButton extends CountDownTimer {

    public interface OnFinishListener {
        void onFinish();
    }

    private final Button button;
    private final String finishText;
    private OnFinishListener onFinishListener;

    /**
     * @param totalSeconds    length of the count
     * @param intervalSeconds step of the count
     */
    public CountDownButton(Button button, String finishText, int totalSeconds, int intervalSeconds) {
        super(totalSeconds * 1000L, intervalSeconds * 1000L);
        this.button = button;
        this.finishText = finishText;
        button.setEnabled(false);
        button.setText(totalSeconds + "s");
    }

    public void setOnFinishListener(OnFinishListener onFinishListener) {
        this.onFinishListener = onFinishListener;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        button.setEnabled(false);
        button.setText(Math.round(millisUntilFinished / 1000.0) + "s");
    }

    @Override
    public void onFinish() {
        button.setText(finishText);
        button.setEnabled(true);
        if (onFinishListener != null) {
            onFinishListener.onFinish();
        }
    }
}
