/*
 * Draws a round gauge: a wave-topped fill clipped to a circle, a border ring, and centred text.
 * setProgress clamps the target, then either sets mLevel at once or animates it there. onDraw only
 * reads mLevel, mWavePhase and mText. The wave animator runs from attach to detach, moving
 * mWavePhase through one full sine period every two seconds and redrawing on each frame.
 */
package com.oblelio.waveprogressbar;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.oblelio.views.PcViewUtil;

/**
 * A round gauge filled with water up to the progress (0 to 100), with a text in the middle. The
 * water surface waves while the view is attached.
 */
public class CircleWaveProgressBar extends View {

    private static final int MAX_PROGRESS = 100;

    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mWavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mWavePath = new Path();
    private final Path mCirclePath = new Path();

    private String mText = "";
    private int mProgress;
    /**
     * The drawn level, which follows mProgress through the fill animation.
     */
    private float mLevel;
    private float mWavePhase;

    private ValueAnimator mLevelAnimator;
    private ValueAnimator mWaveAnimator;

    public CircleWaveProgressBar(Context context) {
        this(context, null);
    }

    public CircleWaveProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleWaveProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int accent = PcViewUtil.getAccentColor(context);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(dp(2));
        mBorderPaint.setColor(accent);
        mWavePaint.setStyle(Paint.Style.FILL);
        // Keeps the accent's RGB and replaces its alpha with 0x99, so the water is partly
        // see-through; 0xFF2196F3 becomes 0x992196F3.
        mWavePaint.setColor((accent & 0x00FFFFFF) | 0x99000000);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setColor(Color.DKGRAY);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                getResources().getDisplayMetrics()));
    }

    public void setText(String text) {
        // Null is stored as "", so drawText in onDraw never receives null.
        mText = text == null ? "" : text;
        invalidate();
    }

    /**
     * Values outside 0..100 are clamped. With animate the water rises or falls to the new level.
     */
    public void setProgress(int progress, boolean animate) {
        mProgress = Math.max(0, Math.min(MAX_PROGRESS, progress));
        // Cancelling a running fill animation first stops its update listener from overwriting
        // mLevel after the new target is set.
        if (mLevelAnimator != null) {
            mLevelAnimator.cancel();
        }
        if (!animate) {
            mLevel = mProgress;
            invalidate();
            return;
        }
        // Starts from the level currently drawn, not the old target. If the water is at 30 while
        // rising toward 80 and progress becomes 50, it animates from 30 to 50.
        mLevelAnimator = ValueAnimator.ofFloat(mLevel, mProgress);
        mLevelAnimator.setDuration(800);
        mLevelAnimator.setInterpolator(new DecelerateInterpolator());
        mLevelAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mLevel = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mLevelAnimator.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // One cycle covers 0 to 2π, the full period of the sine in onDraw, so each repeat joins
        // the last without a jump.
        mWaveAnimator = ValueAnimator.ofFloat(0f, (float) (2 * Math.PI));
        mWaveAnimator.setDuration(2000);
        mWaveAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mWaveAnimator.setInterpolator(new LinearInterpolator());
        mWaveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mWavePhase = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mWaveAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // A new wave animator is made on each attach; cancelling and dropping it here stops the
        // per-frame invalidate calls while the view is off screen.
        if (mWaveAnimator != null) {
            mWaveAnimator.cancel();
            mWaveAnimator = null;
        }
        if (mLevelAnimator != null) {
            // Cancelling leaves mLevel at its last animated value, and a later animated
            // setProgress starts from there.
            mLevelAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Before layout, or when the padding takes all the space, there is nothing to draw.
        if (width <= 0 || height <= 0) {
            return;
        }
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        // The circle is inset by the stroke width so the ring stays inside the view; a 200px
        // square with a 4px stroke gives radius 96.
        float radius = Math.min(width, height) / 2f - mBorderPaint.getStrokeWidth();

        mCirclePath.reset();
        mCirclePath.addCircle(cx, cy, radius, Path.Direction.CW);

        if (mLevel > 0) {
            // Level 0 puts the surface at the circle's bottom, 50 at its centre, and 100 at its
            // top; with cy 100, radius 96 and level 25, top = 100 + 96 - 48 = 148.
            float top = cy + radius - 2 * radius * mLevel / MAX_PROGRESS;
            // Full water gets a flat surface so the clip fills the whole circle; otherwise the
            // wave height is 6% of the radius, e.g. 5.76px for radius 96.
            float amplitude = mLevel >= MAX_PROGRESS ? 0 : radius * 0.06f;
            float left = cx - radius;
            float right = cx + radius;
            mWavePath.reset();
            // The path runs from the bottom-left of the circle's bounding square, along the wave
            // from left to right, then down to the bottom-right and closes, enclosing everything
            // below the surface.
            mWavePath.moveTo(left, cy + radius);
            // The wave is sampled every 2px. If the width is not a multiple of 2, the loop stops
            // short of right, and the lineTo after it closes that gap.
            for (float x = left; x <= right; x += 2) {
                // The span of 2 × radius maps to exactly one sine period, giving one crest and one
                // trough across the circle; adding mWavePhase slides them sideways as it animates.
                double angle = (x - left) / (2 * radius) * 2 * Math.PI + mWavePhase;
                mWavePath.lineTo(x, (float) (top + amplitude * Math.sin(angle)));
            }
            mWavePath.lineTo(right, cy + radius);
            mWavePath.close();
            canvas.save();
            // The clip trims the square corners of the fill to the circle; save and restore limit
            // it to the water, so the border and text are drawn unclipped.
            canvas.clipPath(mCirclePath);
            canvas.drawPath(mWavePath, mWavePaint);
            canvas.restore();
        }
        canvas.drawCircle(cx, cy, radius, mBorderPaint);

        Paint.FontMetrics metrics = mTextPaint.getFontMetrics();
        // Ascent is negative and descent positive, so this centres the glyph box on cy; with
        // ascent -15 and descent 4 the baseline is cy + 5.5.
        float baseline = cy - (metrics.ascent + metrics.descent) / 2f;
        canvas.drawText(mText, cx, baseline, mTextPaint);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
