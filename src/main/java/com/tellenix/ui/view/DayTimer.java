/*
 * Draws a TextView's characters as a row of rounded, translucent black cards, with one character
 * centred on each and the row centred in the view. onMeasure widens the view so that all cards and
 * the gaps between them fit. onDraw lays the cards out with the same width formula. Because
 * super.onDraw is not called, this card row replaces the normal text drawing.
 */
package com.tellenix.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;

/**
 * The day count of the exam reminder: each digit of the text is drawn on its own rounded card.
 */
public class DayTimer extends AppCompatTextView {

    private final Paint cardPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF card = new RectF();
    private final float gap;
    private final float radius;

    public DayTimer(Context context) {
        this(context, null);
    }

    public DayTimer(Context context, AttributeSet attrs) {
        super(context, attrs);
        gap = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        cardPaint.setColor(0x33000000);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int count = getText().length();
        if (count > 0) {
            // Each card is 1.6 times the width of a "0" at the current text size; with a 20 px
            // digit, 3 cards and an 8 px gap, the row needs 3*32 + 2*8 = 112 px plus padding.
            float cardWidth = getPaint().measureText("0") * 1.6f;
            int width = (int) Math.ceil(count * cardWidth + (count - 1) * gap)
                    + getPaddingLeft() + getPaddingRight();
            // Takes the larger of the measured text width and the card row, then lets resolveSize
            // cap it under an exact or at-most spec; the height stays as measured.
            setMeasuredDimension(resolveSize(Math.max(width, getMeasuredWidth()), widthMeasureSpec),
                    getMeasuredHeight());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        CharSequence text = getText();
        int count = text.length();
        if (count == 0) {
            return;
        }
        Paint textPaint = getPaint();
        // These settings change the view's own text paint, which stays centre-aligned afterwards.
        textPaint.setColor(getCurrentTextColor());
        textPaint.setTextAlign(Paint.Align.CENTER);
        float cardWidth = getPaint().measureText("0") * 1.6f;
        float total = count * cardWidth + (count - 1) * gap;
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - total) / 2f;
        float top = getPaddingTop();
        float bottom = getHeight() - getPaddingBottom();
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // Centres the glyphs vertically: ascent is negative, so subtracting half of ascent+descent
        // moves the baseline below the middle by the right amount.
        float baseline = (top + bottom) / 2f - (metrics.ascent + metrics.descent) / 2f;
        for (int i = 0; i < count; i++) {
            card.set(left, top, left + cardWidth, bottom);
            canvas.drawRoundRect(card, radius, radius, cardPaint);
            canvas.drawText(text, i, i + 1, card.centerX(), baseline, textPaint);
            left += cardWidth + gap;
        }
    }
}
