/*
 * Draws square option-label icons as ARGB_4444 bitmaps, either a circle or a rounded square, in
 * three passes: fill the shape, draw the centred label, then stroke the outline. Sizes start as dp
 * values, and the constructor converts them once to pixels, so all later drawing is in pixels. The
 * text must not be null, because its length is read.
 */
package com.tellenix.business.topic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

public class TopicIconBitmapFactory {
    /**
     * Public and mutable, so a value set after construction is read as pixels, not dp.
     */
    public int circleSize = 29;

    public int strokeWidth = 1;

    public int textSize = 16;

    public TopicIconBitmapFactory(Context context) {
        circleSize = com.tellenix.util.DensityUtil.dip2px( context, circleSize);
        strokeWidth = com.tellenix.util.DensityUtil.dip2px( context, strokeWidth);
        textSize = com.tellenix.util.DensityUtil.dip2px( context, textSize);
    }

    public Bitmap createCircleBitmap( String text ,int strBitmapColor, int bgBitmapColor, int strokeColor) {
        // create the bitmap
        final Bitmap bitmap = Bitmap.createBitmap(circleSize,
                circleSize, Bitmap.Config.ARGB_4444);
        // create canvas and paint
        final Canvas canvas = new Canvas(bitmap);
        final Paint paint = new Paint();
        // Circle stroke width, extending half inward, and half outward
        int strokeWidth = this.strokeWidth;
        paint.setAntiAlias(true);
        paint.setColor(bgBitmapColor);
        paint.setStrokeWidth(strokeWidth);
        // The center and radius use integer halves, so an 87-pixel bitmap gets a center and radius
        // of 43.
        canvas.drawCircle(circleSize / 2, circleSize / 2, circleSize / 2, paint);
        paint.setTextSize(textSize);
        paint.setColor((strBitmapColor));
        paint.setTextAlign(Paint.Align.CENTER);
        // SRC_ATOP draws only where the filled shape already has pixels, which clips the label to
        // the shape. The mode stays set for the stroke, so only the part of the outline that lies
        // over the shape shows.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds );
        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        // Centres the text's top-to-bottom span vertically. With height 87, top -45 and bottom 12,
        // (87-12-45)/2+45 gives 60, which leaves 15 pixels above and 15 below.
        int baseline = (bitmap.getHeight() - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
        canvas.drawText(text, ( bitmap.getWidth() / 2), baseline, paint);
        paint.setColor(strokeColor);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(circleSize / 2, circleSize / 2, circleSize / 2,
                paint);
        return bitmap;
    }

    public Bitmap createRoundRectBitmap( String text ,int strBitmapColor, int bgBitmapColor, int strokeColor) {
        // create the bitmap
        final Bitmap bitmap = Bitmap.createBitmap(circleSize,
                circleSize, Bitmap.Config.ARGB_4444);
        // create canvas and paint
        final Canvas canvas = new Canvas(bitmap);
        final Paint paint = new Paint();
        // Circle stroke width, extending half inward, and half outward
        int strokeWidth = this.strokeWidth;
        paint.setAntiAlias(true);
        paint.setColor(bgBitmapColor);
        paint.setStrokeWidth(strokeWidth);
        RectF rectF = new RectF(0,0,circleSize,circleSize);
        // The corner radii are 2 raw pixels, not converted from dp like the other sizes.
        canvas.drawRoundRect(rectF,2,2, paint);
        paint.setTextSize(textSize);
        paint.setColor(strBitmapColor);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds );
        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        int baseline = (bitmap.getHeight() - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
        canvas.drawText(text, ( bitmap.getWidth() / 2), baseline, paint);
        paint.setColor(strokeColor);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRoundRect(rectF,2,2, paint);
        return bitmap;
    }
}
