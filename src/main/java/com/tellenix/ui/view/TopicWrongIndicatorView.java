/*
 * Draws a three-step bar with a label under each step, filled up to a float level. setStatus
 * either sets the level to the new status at once or animates it there over 400 ms. The fill
 * always uses the colour of the target status, and only that status's label is coloured. onMeasure
 * asks for a height that fits the bar, a gap and one line of text, and takes the width from the
 * layout.
 */
package com.tellenix.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * How well a wrong question is mastered: three steps, "未掌握", "掌握中" and "已掌握" (status 0, 1
 * and 2, as kept by TopicWrongBean). Steps up to the current one are filled.
 */
public class TopicWrongIndicatorView extends View {

    private static final String[] LABELS = {"未掌握", "掌握中", "已掌握"};
    private static final int[] COLORS = {0xFFF25A5A, 0xFFF5A623, 0xFF4CAF50};
    private static final int EMPTY_COLOR = 0xFFE0E0E0;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bar = new RectF();

    /**
     * Drawn level, 0 to 2, following the status through the animation.
     */
    private float level;
    private int status;
    private ValueAnimator animator;

    public TopicWrongIndicatorView(Context context) {
        this(context, null);
    }

    public TopicWrongIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11,
                getResources().getDisplayMetrics()));
    }

    /**
     * @param status  0, 1 or 2; other values are clamped
     * @param animate fill the steps gradually instead of at once
     */
    public void setStatus(int status, boolean animate) {
        // Clamps first so that COLORS[status] in onDraw stays in range: -1 becomes 0 and 5 becomes
        // 2.
        this.status = Math.max(0, Math.min(LABELS.length - 1, status));
        // Cancels a running animation so that two animators don't write level at once.
        if (animator != null) {
            animator.cancel();
        }
        if (!animate) {
            level = this.status;
            invalidate();
            return;
        }
        // Starts from the current level, which may be part way through an earlier animation, so
        // the bar moves on without jumping.
        animator = ValueAnimator.ofFloat(level, this.status);
        animator.setDuration(400);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                level = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is a 6 dp bar, a 4 dp gap and one text line plus vertical padding;
        // resolveSize lets an exact or at-most spec override it.
        int wanted = (int) (dp(6) + dp(4) + textPaint.getFontSpacing()) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(wanted, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float gap = dp(4);
        float stepWidth = (width - gap * (LABELS.length - 1)) / LABELS.length;
        float barTop = getPaddingTop();
        float barBottom = barTop + dp(6);
        // ascent is negative, so subtracting it puts the top of the text 4 dp below the bar.
        float baseline = barBottom + dp(4) - textPaint.ascent();
        for (int i = 0; i < LABELS.length; i++) {
            float stepLeft = left + i * (stepWidth + gap);
            bar.set(stepLeft, barTop, stepLeft + stepWidth, barBottom);
            barPaint.setColor(EMPTY_COLOR);
            canvas.drawRoundRect(bar, dp(3), dp(3), barPaint);
            // The fill of step i is level + 1 - i clamped to 0..1, so status 0 still fills the
            // first step; at level 1.5, steps 0 and 1 are full and step 2 is half filled.
            float fill = Math.max(0f, Math.min(1f, level + 1 - i));
            if (fill > 0) {
                // Only the right edge is shortened, so the coloured part is drawn over the grey
                // track from its left end.
                bar.right = stepLeft + stepWidth * fill;
                barPaint.setColor(COLORS[status]);
                canvas.drawRoundRect(bar, dp(3), dp(3), barPaint);
            }
            textPaint.setColor(i == status ? COLORS[status] : Color.GRAY);
            canvas.drawText(LABELS[i], stepLeft + stepWidth / 2f, baseline, textPaint);
        }
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
