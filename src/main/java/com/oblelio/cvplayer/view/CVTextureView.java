/*
 * TextureView counterpart of CVSurfaceView. resetSize stores the video size, sets the
 * SurfaceTexture's default buffer size to it and requests layout. onMeasure letterboxes the video
 * inside the measure specs by the same width-first or height-first rule, with
 * CVSurfaceView.ScaleRadio as the threshold. It keeps no saved state, so after recreation the
 * video size is zero until resetSize runs again.
 */
package com.oblelio.cvplayer.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * 支持手动调整宽高比的{@link TextureView}
 */
public class CVTextureView extends TextureView {


    /**
     * Threshold typed as CVSurfaceView.ScaleRadio so both views share one set of ratios; defaults
     * to 16:9.
     */
    private CVSurfaceView.ScaleRadio mScaleRadio = CVSurfaceView.ScaleRadio.Radio_16_9;

    public CVTextureView(Context context) {
        super(context);
        init();
    }

    public CVTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CVTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    private void init() {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width;
        int height;
        // Same rule as CVSurfaceView: a zero size fills the specs. Otherwise a video at least as
        // wide as the threshold fits the width, e.g. 1920x1080 in 1000x1000 gives 1000x563, and a
        // narrower one fits the height, e.g. 640x480 gives 1000x750.
        if (mVideoWidth * mVideoHeight == 0) {
            height = getDefaultSize(0, heightMeasureSpec);
            width = getDefaultSize(0, widthMeasureSpec);
        } else {
            height = getDefaultSize(0, heightMeasureSpec);
            width = getDefaultSize(0, widthMeasureSpec);
            float nowRadio = mVideoWidth * 1.0f / mVideoHeight;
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

    public void setScaleRadio(@NonNull CVSurfaceView.ScaleRadio scaleRadio) {
        if (scaleRadio != mScaleRadio) {
            this.mScaleRadio = scaleRadio;
            requestLayout();
        }
    }

    private int mVideoWidth;
    private int mVideoHeight;

    public void resetSize(int videoWidth, int videoHeight) {

        // getSurfaceTexture returns null until the texture is available, so a new size must only
        // be passed after that point.
        if (mVideoWidth != videoWidth || mVideoHeight != videoHeight) {
            mVideoWidth = videoWidth;
            mVideoHeight = videoHeight;
            getSurfaceTexture().setDefaultBufferSize(mVideoWidth, mVideoHeight);
            invalidate();
            requestLayout();
        }
    }

    /**
     * Lists the same three ratios as CVSurfaceView.ScaleRadio, but mScaleRadio and setScaleRadio
     * use the CVSurfaceView type, not this one.
     */
    public enum ScaleRadio {
        _16_9(16 * 1.0f / 9), _4_3(4 * 1.0f / 3), _Fillxy(1.0f); // 填充父容器的宽高

        private final float scaleRadio;

        ScaleRadio(float scaleRadio) {
            this.scaleRadio = scaleRadio;
        }

        public float getScaleRadio() {
            return scaleRadio;
        }
    }
}
