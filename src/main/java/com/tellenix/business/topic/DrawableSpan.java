/*
 * Replaces a span of text with one Drawable: getSize reserves the drawable's width and raises the
 * line's ascent to its full height, and draw paints it centred on the text line. getDrawable backs
 * both; because the final field keeps a strong reference, the weak cache yields that same
 * drawable.
 */
package com.tellenix.business.topic;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ReplacementSpan;

import java.lang.ref.WeakReference;

/**
 * Span吧ImageBitmap对应到内容上。
 * <p>SpannableString spannableString = new SpannableString(html);
 * spannableString.setSpan(new DrawableSpan(drawable), location, text.length(),
 * SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);</p>
 */
public class DrawableSpan extends ReplacementSpan {

    private final Drawable drawable;
    private WeakReference<Drawable> cachedDrawable;

    public DrawableSpan(Drawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable d = getDrawable();
        canvas.save();

        // 图片与文字行垂直居中
        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        // Centres on the midpoint of ascent and descent. With y=100, ascent=-30 and descent=8 the
        // midpoint is (108+70)/2=89, so a drawable 20 high starts at 79. The save and restore
        // calls keep this translate off later drawing.
        int transY = (y + fontMetrics.descent + y + fontMetrics.ascent) / 2 - drawable.getBounds().bottom / 2;

        canvas.translate(x, transY);
        d.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        Rect rect = d.getBounds();

        // Without fm only the width is reported. With fm, descent and bottom become zero, so the
        // whole image sits above the baseline.
        if (fm != null) {
            fm.ascent = -rect.bottom;
            fm.descent = 0;

            fm.top = fm.ascent;
            fm.bottom = 0;
        }

        return rect.right;
    }

    private Drawable getDrawable() {
        Drawable d = null;
        if (cachedDrawable != null) {
            d = cachedDrawable.get();
        }
        if (d == null) {
            d = drawable;
            cachedDrawable = new WeakReference<>(d);
        }
        return d;
    }
}
