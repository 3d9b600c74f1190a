/*
 * Draws the replay player's control overlay and forwards user actions to a ControllerListener. It
 * inflates its layout, binds views with ButterKnife and starts with play, speed and seek disabled
 * until setPlayerEnabled(true). Every click first rearms a five-second auto-hide timer on the main
 * handler, and the timer hides the top, right and bottom bars. Seek-bar drags pause the timer and
 * block progress updates from moving the thumb; the final 0–100 value is sent on release. The
 * speed button only requests the next speed, and the label changes when setSpeed is called back.
 */
package tellenix.bokecc.livereplay;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.concurrent.TimeUnit;

import tellenix.bokercc.TimeFormatter;

public class ReplayControllerView extends RelativeLayout implements ControllerView {
    /**
     * Main-looper handler that owns the pending auto-hide Runnable.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hideControls();
        }
    };
    @BindView(R2.id.mIvPlayButton) ImageView mIvPlayButton;
    @BindView(R2.id.mTvPosition) TextView mTvPosition;
    @BindView(R2.id.mSeekBar) SeekBar mSeekBar;
    @BindView(R2.id.mTvDuration) TextView mTvDuration;
    @BindView(R2.id.mIvSwitchPpt) ImageView mIvSwitchPpt;
    @BindView(R2.id.mIvSwitchVideo) ImageView mIvSwitchVideo;
    @BindView(R2.id.mIvSwitchWindow) ImageView mIvSwitchWindow;
    @BindView(R2.id.mIvFullScreen) ImageView mIvFullScreen;
    @BindView(R2.id.mLayoutCenterSetting) LinearLayout mRightContainer;
    @BindView(R2.id.mTvTitle) TextView mTvTitle;
    @BindView(R2.id.mIvBack) ImageView mIvBack;
    @BindView(R2.id.mLinearLayoutTitle) LinearLayout mTopContainer;
    @BindView(R2.id.mLayoutBottom) LinearLayout mBottomContainer;
    @BindView(R2.id.mBtnSpeed) Button mBtnSpeed;
    private ControllerListener controllerListener;
    /**
     * Starts true, but no hide timer is armed at construction, so the bars stay until the panel is
     * toggled or a control is used.
     */
    private boolean controlsVisible = true;
    /**
     * Last speed passed to setSpeed; the speed button steps from this value.
     */
    private float speed = 1f;
    /**
     * True while the user drags the seek bar, so updateProgress leaves the thumb alone.
     */
    boolean seeking = false;
    public ReplayControllerView(@NonNull Context context) {
        this(context, null);
    }

    public ReplayControllerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReplayControllerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(getContext(), R.layout.replay_replay_controller_view, this);
        ButterKnife.bind(this);
        // With a maximum of 100, the progress reported to onSeekTo is directly a percentage.
        mSeekBar.setMax(100);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                seeking = true;
                // Stops the auto-hide so the bars cannot vanish under the user's finger.
                handler.removeCallbacks(hideRunnable);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                seeking = false;
                resetHideTimer();
                if (controllerListener != null) {
                    // Sends a value from 0 to 100. Example: releasing at the midpoint sends 50.
                    controllerListener.onSeekTo(seekBar.getProgress());
                }
            }
        });
        // Disabled until setPlayerEnabled(true), so nothing can be sent before playback is ready.
        setControllerEnable(false);
    }

    private void hideControls() {
        // Also removes any pending hide, so hiding by toggle does not leave a timer that fires
        // later.
        handler.removeCallbacks(hideRunnable);
        mTopContainer.setVisibility(GONE);
        mRightContainer.setVisibility(GONE);
        mBottomContainer.setVisibility(GONE);
        controlsVisible = false;
    }

    private void showControls() {
        mTopContainer.setVisibility(VISIBLE);
        mRightContainer.setVisibility(VISIBLE);
        mBottomContainer.setVisibility(VISIBLE);
        controlsVisible = true;
        resetHideTimer();
    }

    private void resetHideTimer() {
        handler.removeCallbacks(hideRunnable);
        // Any earlier pending hide is dropped first, so only the most recent interaction counts;
        // the bars hide 5000 ms after it.
        handler.postDelayed(hideRunnable, TimeUnit.SECONDS.toMillis(5));
    }

    public void setPlayerControllerClickListener(ControllerListener controllerListener) {
        this.controllerListener = controllerListener;
    }

    @Override
    public void updateProgress(long position, long duration) {
        mTvPosition.setText(TimeFormatter.formatDuration(position));
        mTvDuration.setText(TimeFormatter.formatDuration(duration));
        if (!seeking) {
            // Example: position 90000 and duration 360000 give 25. Both text labels update even
            // while the user is dragging.
            mSeekBar.setProgress((int) (position * 100f / duration));
        }
    }

    @Override
    public void setVideoSwitchVisible(boolean showVideoButton) {
        mIvSwitchVideo.setVisibility(showVideoButton ? VISIBLE : GONE);
    }

    @Override
    public void setPptSwitchVisible(boolean showPptButton) {
        mIvSwitchPpt.setVisibility(showPptButton ? VISIBLE : GONE);
    }

    private void setEnableWindowSwitch(boolean enableWindowSwitch) {
        mIvSwitchWindow.setVisibility(enableWindowSwitch ? VISIBLE : GONE);
    }

    @Override
    public void setFullScreenState(boolean vertical) {
        // Vertical means not selected and the speed button shown; otherwise the button is selected
        // and the speed button hidden.
        mIvFullScreen.setSelected(!vertical);
        mBtnSpeed.setVisibility(vertical ? VISIBLE : GONE);
    }

    @Override
    public void setPlayerEnabled(boolean enabled) {
        setControllerEnable(enabled);
    }

    private void setControllerEnable(boolean enabled) {
        if (enabled) {
            mIvPlayButton.setClickable(true);
            mBtnSpeed.setClickable(true);
            mSeekBar.setEnabled(true);
            // Enabling also shows the right-hand settings container, and disabling hides it.
            mRightContainer.setVisibility(VISIBLE);
        } else {
            mIvPlayButton.setClickable(false);
            mBtnSpeed.setClickable(false);
            mSeekBar.setEnabled(false);
            mRightContainer.setVisibility(GONE);
        }
    }

    @Override
    public void setTitle(String title) {
        mTvTitle.setText(title);
    }

    @Override
    public void setVideoSwitchLocked(boolean lock) {
        // This and setPptSwitchLocked share the window-switch button's visibility, so whichever is
        // called last decides it.
        setEnableWindowSwitch(lock);
        if (lock) {
            mIvSwitchVideo.setImageResource(R.drawable.bokecc_ic_unable_video);
        } else {
            mIvSwitchVideo.setImageResource(R.drawable.video_ic_lianmai_nor);
        }
    }

    @Override
    public void setPptSwitchLocked(boolean lock) {
        setEnableWindowSwitch(lock);

        if (lock) {
            mIvSwitchPpt.setImageResource(R.drawable.live_notice_barrage_ban);
        } else {
            mIvSwitchPpt.setImageResource(R.drawable.live_notice_barrage_nor);
        }
    }

    @Override
    public void setPlayingState(boolean playing) {
        mIvPlayButton.setSelected(playing);
    }

    @Override
    public void setSpeed(float speed) {
        this.speed = speed;
        // Float concatenation shows 1f as "1.0" and 1.2f as "1.2".
        mBtnSpeed.setText(speed + "");
    }

    @Override
    public void togglePanel() {
        // Flips the flag and then shows or hides; showing also arms the auto-hide timer.
        controlsVisible = !controlsVisible;
        if (controlsVisible) {
            showControls();
        } else {
            hideControls();
        }
    }

    @OnClick(R2.id.mIvBack)
    public void onMIvBackClicked() {
        resetHideTimer();
        if (controllerListener != null) {
            controllerListener.onBackClick();
        }
    }

    @OnClick(R2.id.mIvSwitchWindow)
    public void onMIvSwitchWindowClicked() {
        resetHideTimer();
        if (controllerListener != null) {
            controllerListener.onPptSwitchClick();
        }
    }

    @OnClick(R2.id.mIvSwitchVideo)
    public void onMIvSwitchVideoClicked() {
        resetHideTimer();
        if (controllerListener != null) {
            controllerListener.onVideoSwitchClick();
        }
    }

    @OnClick(R2.id.mIvSwitchPpt)
    public void onMIvSwitchPptClicked() {
        resetHideTimer();
        if (controllerListener != null) {
            controllerListener.onDocSwitchClick();
        }
    }

    @OnClick(R2.id.mIvPlayButton)
    public void onMIvPlayButtonClicked() {
        resetHideTimer();
        if (controllerListener != null) {
            controllerListener.onPlayPauseClick();
        }
    }

    @OnClick(R2.id.mBtnSpeed)
    public void onMBtnSpeedClicked() {
        resetHideTimer();
        float newSpeed;
        // Cycles 1 → 1.2 → 1.5 → 2.0 → 1; any other stored value, 2.0 included, goes back to 1.
        // The comparisons use the same float literals as the assignments, so they match exactly.
        if (speed == 1f) {
            newSpeed = 1.2f;
        } else if (speed == 1.2f) {
            newSpeed = 1.5f;
        } else if (speed == 1.5f) {
            newSpeed = 2.0f;
        } else {
            newSpeed = 1f;
        }
        if (controllerListener != null) {
            // The stored speed is not changed here; it changes only when setSpeed is called with
            // the new value.
            controllerListener.onSpeedChange(newSpeed);
        }
    }

    @OnClick(R2.id.mIvFullScreen)
    public void onMIvFullScreenClicked() {
        resetHideTimer();
        if (controllerListener != null) {
            controllerListener.onFullScreenClick();
        }
    }
}
