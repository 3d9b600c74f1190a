// Stand-in for QMUI (round button): a GradientDrawable with a fill and an outline, each from a
// ColorStateList, whose corners are half its height (a pill shape).
package com.qmuiteam.qmui.widget.roundwidget;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Nullable;

public class QMUIRoundButtonDrawable extends GradientDrawable {
    private boolean radiusAdjustBounds = true;

    public QMUIRoundButtonDrawable() {
    }

    /**
     * The fill; null leaves it transparent.
     */
    public void setBgData(@Nullable ColorStateList colors) {
        if (colors == null) {
            setColor(Color.TRANSPARENT);
        } else {
            setColor(colors);
        }
    }

    /**
     * The outline: width in pixels and its colours (null draws none).
     */
    public void setStrokeData(int width, @Nullable ColorStateList colors) {
        if (colors == null) {
            setStroke(width, Color.TRANSPARENT);
        } else {
            setStroke(width, colors);
        }
    }

    public void setIsRadiusAdjustBounds(boolean isRadiusAdjustBounds) {
        radiusAdjustBounds = isRadiusAdjustBounds;
        onBoundsChange(getBounds());
    }

    @Override
    protected void onBoundsChange(Rect r) {
        super.onBoundsChange(r);
        if (radiusAdjustBounds) {
            setCornerRadius(Math.min(r.width(), r.height()) / 2f);
        }
    }
}
