/*
 * Draws an outlined rounded badge with centred text and puts it at the start of a TextView as an
 * image span. attachTo must come before setScale, because updateBounds reads the attached view's
 * line height; each changed scale recomputes text size, size, baseline and bounds, then redraws.
 */
package com.tellenix.business.topic;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.shapes.Shape;
import android.support.annotation.Px;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ImageSpan;
import android.widget.TextView;

/**
 * 考试界面的标记消息
 */

@SuppressWarnings("all")
public class TextBadgeDrawable extends PaintDrawable {
    private final TextPaint textPaint;
    private final int textSize;
    private final String text;
    private float scale = 1.0f;
    private float textBaseline;
    private TextView textView;

    public TextBadgeDrawable(int textColor, String text, @Px int textSize) {
        super(textColor);
        this.text = text;
        this.textSize = textSize;

        getPaint().setStyle(Paint.Style.STROKE);
        // Radii are x/y pairs per corner, starting top-left and going clockwise, so top-left and
        // bottom-right get 15 and the other two corners get 4.
        setCornerRadii(new float[]{15,15,4,4,15,15,4,4});

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(textColor);
    }

    private void updateBounds() {
        textPaint.setTextSize((int) (textSize * scale));

        Rect textBounds = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        setIntrinsicWidth((int) (textBounds.width() + 16 * 2 * scale));
        // Text height plus 8 scaled pixels above and below, capped two pixels under the line
        // height: a 20 px text at scale 1 gives 36, cut to 28 for a 30 px line.
        setIntrinsicHeight(Math.min(textView.getLineHeight() - 2, (int) (textBounds.height() + 8 * 2 * scale)));
        textBaseline = (getIntrinsicHeight() - metrics.bottom + metrics.top) / 2f - metrics.top;
        setBounds((int) (5 * scale), 0, getIntrinsicWidth() + (int) (5 * scale), getIntrinsicHeight());
    }

    @Override
    protected void onDraw(Shape shape, Canvas canvas, Paint paint) {
        super.onDraw(shape, canvas, paint);
        canvas.drawText(text, getIntrinsicWidth() / 2, textBaseline, textPaint);
    }

    public void setScale(float scale) {
        if (this.scale != scale) {
            this.scale = scale;
            updateBounds();
            invalidateSelf();
        }
    }

    public void attachTo(TextView textView) {
        this.textView = textView;
        updateBounds();
        // The image span covers the one-character string, so the badge is drawn in its place;
        // setText discards whatever text the view held before.
        SpannableString spannable = new SpannableString("我");
        spannable.setSpan(new ImageSpan(this), 0,
                spannable.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannable);
        textView.append(" ");
    }
}
