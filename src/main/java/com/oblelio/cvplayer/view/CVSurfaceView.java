/*
 * SurfaceView that sizes itself to keep the video's aspect ratio inside the space its parent
 * offers. resetSize records the video dimensions, fixes the surface buffer to them and requests
 * layout. onMeasure then letterboxes the video within the measure specs, and the chosen ScaleRadio
 * decides whether width or height is fitted first. The video size survives recreation through
 * SurfaceSavedState; the ScaleRadio is not saved.
 */
package com.oblelio.cvplayer.view;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.View;

/**
 * 支持手动调整宽高比的{@link SurfaceView}
 */
public class CVSurfaceView extends SurfaceView {

    public static final String TAG = CVSurfaceView.class.getSimpleName();

    /**
     * Video dimensions in pixels, from resetSize or restored state; zero means unknown and makes
     * onMeasure take the full offered space.
     */
    private int mVideoWidth;
    private int mVideoHeight;

    public CVSurfaceView(Context context) {
        this(context, null);
    }

    public CVSurfaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CVSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    private void init() {
    }


    /**
     * Threshold compared against the video's width/height ratio in onMeasure; defaults to 16:9.
     */
    private ScaleRadio mScaleRadio = ScaleRadio.Radio_16_9;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width;
        int height;
        // A zero width or height means no video size yet, so the view takes the spec sizes as they
        // are (getDefaultSize gives 0 for an UNSPECIFIED spec).
        if (mVideoWidth * mVideoHeight == 0) {
            height = getDefaultSize(0, heightMeasureSpec);
            width = getDefaultSize(0, widthMeasureSpec);
        } else {
            height = getDefaultSize(0, heightMeasureSpec);
            width = getDefaultSize(0, widthMeasureSpec);
            float nowRadio = mVideoWidth * 1.0f / mVideoHeight;
            // Videos at least as wide as the threshold are fitted to the width first. A 1920x1080
            // video (ratio 1.778, not below 16:9) in 1000x1000 gets height round(1000/1.778)=563,
            // giving 1000x563. If that height had overflowed, the width would be shrunk instead.
            if (nowRadio >= mScaleRadio.getScaleRadio()) {
                float radioWidth = width;
                int rHeight = Math.round(radioWidth / nowRadio);
                if (rHeight > height) {
                    int rWidth = Math.round(height * nowRadio);
                    width = rWidth;
                } else {
                    height = rHeight;
                }
            } else {
                // Narrower videos are fitted to the height first. A 640x480 video (1.333) in
                // 1000x1000 would need width 1333, which overflows, so the height drops to
                // round(1000/1.333)=750, giving 1000x750.
                float radioHeight = height;

                int rWidth = Math.round(radioHeight * nowRadio);
                if (rWidth > width) {
                    int rHeight = Math.round(width / nowRadio);
                    height = rHeight;
                } else {
                    width = rWidth;
                }

            }
        }
        setMeasuredDimension(width, height);
    }


    /**
     * Only a different value triggers a new layout pass, so passing the current ratio again does
     * nothing.
     */
    public void setScaleRadio(@NonNull ScaleRadio scaleRadio) {
        if (scaleRadio != mScaleRadio) {
            this.mScaleRadio = scaleRadio;
            requestLayout();
        }
    }


    /**
     * Repeated sizes are ignored. Otherwise the surface buffer is fixed to the video size and
     * layout is requested, so onMeasure recomputes the letterbox for the new ratio.
     */
    public void resetSize(int videoWidth, int videoHeight) {

        if (mVideoWidth != videoWidth || mVideoHeight != videoHeight) {
            mVideoWidth = videoWidth;
            mVideoHeight = videoHeight;
            getHolder().setFixedSize(mVideoWidth, mVideoHeight);
            invalidate();
            requestLayout();
        }
    }

    public enum ScaleRadio {
        Radio_16_9(16 * 1.0f / 9), Radio_4_3(4 * 1.0f / 3), Radio_Fillxy(1.0f); // 填充父容器的宽高

        private final float scaleRadio;

        ScaleRadio(float scaleRadio) {
            this.scaleRadio = scaleRadio;
        }

        public float getScaleRadio() {
            return scaleRadio;
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable parcelable = super.onSaveInstanceState();
        // Wraps the superclass state so both it and the video size come back on restore; the scale
        // ratio is not included.
        SurfaceSavedState savedState = new SurfaceSavedState(parcelable);
        savedState.width = mVideoWidth;
        savedState.height = mVideoHeight;
        return savedState;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
        // Expects the state built by onSaveInstanceState above. Only the fields read by onMeasure
        // are restored; the surface buffer size is not fixed again here.
        SurfaceSavedState savedState = (SurfaceSavedState) state;
        mVideoWidth = savedState.width;
        mVideoHeight = savedState.height;
    }

    public static class SurfaceSavedState extends View.BaseSavedState {
        int width;
        int height;


        /**
         * Reads width then height, the same order in which writeToParcel writes them after the
         * superclass data.
         */
        public SurfaceSavedState(Parcel source) {
            super(source);
            width = source.readInt();
            height = source.readInt();
        }

        public SurfaceSavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(width);
            out.writeInt(height);
        }

        /**
         * Creator that the Parcelable contract requires for rebuilding this state from a parcel.
         */
        public static final Parcelable.Creator<SurfaceSavedState> CREATOR = new Parcelable.Creator<SurfaceSavedState>() {
            @Override
            public SurfaceSavedState createFromParcel(Parcel source) {
                return new SurfaceSavedState(source);
            }

            @Override
            public SurfaceSavedState[] newArray(int size) {
                return new SurfaceSavedState[size];
            }
        };
    }
}
