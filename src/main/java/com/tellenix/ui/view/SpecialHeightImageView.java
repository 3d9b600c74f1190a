/*
 * Image view whose height can be tied to its width by a ratio. Once setScale gives a ratio, every
 * measure pass forces an exact height of width times scale.
 */
package com.tellenix.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Description : 通过指定宽度缩放后的图片
 */
@Deprecated
public class SpecialHeightImageView extends ImageView {
    /**
     * -1 means no ratio, and measuring then follows the incoming height spec.
     */
    private float scale = -1;

    public SpecialHeightImageView(Context context) {
        super(context);
    }

    public SpecialHeightImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpecialHeightImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = MeasureSpec.getSize(widthMeasureSpec);
        if (scale != -1) {
            // With a width of 720 px and a scale of 0.5, the height becomes exactly 360; the cast
            // drops any fraction.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (size * scale), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public float getScale() {
        return scale;
    }

    public SpecialHeightImageView setScale(float scale) {
        this.scale = scale;
        // Forces a new measure pass so the new ratio applies at once.
        requestLayout();
        return this;
    }
}
