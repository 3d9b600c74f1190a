package com.oblelio.cvplayer;

import android.content.Context;
import android.media.AudioManager;
import android.provider.Settings;
import android.support.annotation.FloatRange;
import android.support.annotation.Nullable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

/**
 * Turns the gestures on the player view into player actions:
 * <ul>
 * <li>a single tap toggles the controllers, a double tap plays or pauses;</li>
 * <li>a horizontal scroll seeks;</li>
 * <li>a vertical scroll on the left half changes the window brightness, on the right half the
 * music volume.</li>
 * </ul>
 * The direction is fixed by the first scroll step of a touch and kept until the finger is lifted.
 */
public class CVPlayerViewGestureProcessor implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {

    private static final int SCROLL_MODE_NONE = 0;
    private static final int SCROLL_MODE_SEEK = 1;
    private static final int SCROLL_MODE_BRIGHTNESS = 2;
    private static final int SCROLL_MODE_VOLUME = 3;
    /**
     * The lowest brightness a scroll can set, so the screen never goes fully dark.
     */
    private static final float MIN_BRIGHTNESS = 0.01f;

    private final Context mContext;
    private final PlayerGestureView mPlayerGestureView;
    private final SeekCalculator mSeekCalculator;
    private final AudioManager mAudioManager;

    private boolean mScrollEnable = true;
    private boolean mDoubleClickEventEnable = true;

    private int mScrollMode = SCROLL_MODE_NONE;
    private float mStartBrightness;
    private int mStartVolume;
    @Nullable
    private SeekInfo mLastSeekInfo;

    public CVPlayerViewGestureProcessor(Context context, PlayerGestureView playerGestureView, SeekCalculator seekCalculator) {
        this.mContext = context;
        this.mPlayerGestureView = playerGestureView;
        this.mSeekCalculator = seekCalculator;
        this.mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Turning scrolling off ends a scroll gesture in progress.
     */
    public void setScrollEnable(boolean enable) {
        mScrollEnable = enable;
        if (!enable) {
            finishScroll();
        }
    }

    public void setDoubleClickEventEnable(boolean enable) {
        mDoubleClickEventEnable = enable;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        finishScroll();
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (!mScrollEnable || e1 == null || e2 == null) {
            return false;
        }
        int width = mPlayerGestureView.getPlayerViewWidth();
        int height = mPlayerGestureView.getPlayerViewHeight();
        if (width <= 0 || height <= 0) {
            return false;
        }
        float dx = e2.getX() - e1.getX();
        float dy = e1.getY() - e2.getY();
        if (mScrollMode == SCROLL_MODE_NONE) {
            startScroll(e1, dx, dy, width);
        }
        switch (mScrollMode) {
            case SCROLL_MODE_SEEK: {
                float scrollRate = Math.max(-1f, Math.min(1f, dx / width));
                mLastSeekInfo = mSeekCalculator.onSeekChange(scrollRate);
                mPlayerGestureView.onGSSeekChange(mLastSeekInfo);
            }
            break;
            case SCROLL_MODE_BRIGHTNESS: {
                float brightness = Math.max(MIN_BRIGHTNESS, Math.min(1f, mStartBrightness + dy / height));
                Window window = mPlayerGestureView.getActivityWindow();
                WindowManager.LayoutParams attributes = window.getAttributes();
                attributes.screenBrightness = brightness;
                window.setAttributes(attributes);
                mPlayerGestureView.onGSShowBrightnessView((int) (brightness * 100));
            }
            break;
            case SCROLL_MODE_VOLUME: {
                int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                int volume = Math.round(mStartVolume + dy / height * maxVolume);
                volume = Math.max(0, Math.min(maxVolume, volume));
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
                mPlayerGestureView.onGSShowVolumeChange(maxVolume == 0 ? 0 : volume * 100f / maxVolume);
            }
            break;
            default:
                break;
        }
        return true;
    }

    /**
     * Picks the gesture by the larger component of the first scroll step and by the side the touch
     * started on.
     */
    private void startScroll(MotionEvent down, float dx, float dy, int width) {
        if (Math.abs(dx) > Math.abs(dy)) {
            if (mSeekCalculator.onSeekEnable()) {
                mScrollMode = SCROLL_MODE_SEEK;
                mLastSeekInfo = null;
                mPlayerGestureView.onGSStartSeek();
            }
        } else if (down.getX() < width / 2f) {
            mScrollMode = SCROLL_MODE_BRIGHTNESS;
            mStartBrightness = getCurrentBrightness();
            mPlayerGestureView.onGSStartChangeBrightness();
        } else {
            mScrollMode = SCROLL_MODE_VOLUME;
            mStartVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            mPlayerGestureView.onGSStartChangeVolume();
        }
    }

    /**
     * The window's own brightness, or the system brightness while the window uses the default.
     */
    private float getCurrentBrightness() {
        float brightness = mPlayerGestureView.getActivityWindow().getAttributes().screenBrightness;
        if (brightness < 0) {
            int systemBrightness = Settings.System.getInt(mContext.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS, 128);
            brightness = systemBrightness / 255f;
        }
        return brightness;
    }

    /**
     * Called when the finger is lifted or the touch is cancelled.
     */
    void onUp(MotionEvent e) {
        finishScroll();
    }

    private void finishScroll() {
        switch (mScrollMode) {
            case SCROLL_MODE_SEEK:
                mPlayerGestureView.onGSFinishSeek(mLastSeekInfo);
                break;
            case SCROLL_MODE_BRIGHTNESS:
                mPlayerGestureView.onGSHideBrightnessView();
                break;
            case SCROLL_MODE_VOLUME:
                mPlayerGestureView.onGSFinishVolumeChange();
                break;
            default:
                break;
        }
        mScrollMode = SCROLL_MODE_NONE;
        mLastSeekInfo = null;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    /**
     * Confirmed only after the double tap timeout, so a double tap does not also toggle the
     * controllers.
     */
    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        mPlayerGestureView.onSingleTap();
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        if (mDoubleClickEventEnable) {
            mPlayerGestureView.onDoubleTap();
        }
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

    /**
     * The view that shows the gestures.
     */
    public interface PlayerGestureView {

        void onGSStartChangeBrightness();

        /**
         * @param percent 0~100
         */
        void onGSShowBrightnessView(int percent);

        void onGSHideBrightnessView();

        void onGSStartChangeVolume();

        void onGSShowVolumeChange(@FloatRange(from = 0, to = 100) float percent);

        void onGSFinishVolumeChange();

        void onGSStartSeek();

        void onGSSeekChange(@Nullable SeekInfo seekInfo);

        void onGSFinishSeek(@Nullable SeekInfo seekInfo);

        void onSingleTap();

        void onDoubleTap();

        Window getActivityWindow();

        int getPlayerViewWidth();

        int getPlayerViewHeight();
    }

    /**
     * Works out where a seek gesture leads.
     */
    public interface SeekCalculator {

        /**
         * @param scrollRate the horizontal scroll as a share of the view width, negative backwards
         * @return the seek target, or null when the video cannot be sought
         */
        @Nullable
        SeekInfo onSeekChange(@FloatRange(from = -1, to = 1) float scrollRate);

        boolean onSeekEnable();
    }
}
