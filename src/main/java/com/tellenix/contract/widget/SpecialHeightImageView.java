/*
 * An image view whose height is its measured width times the height-to-width ratio given to
 * setScale; while the ratio is still -1, the parent's height spec passes through unchanged.
 */
package com.tellenix.contract.widget;

import android.content.Context;
import android.support.annotation.FloatRange;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

/**
 * 用于动态调整ImageView的显示高度的类
 */
public class SpecialHeightImageView extends AppCompatImageView {

    private float mScale = -1f;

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
        int displayWidth = MeasureSpec.getSize(widthMeasureSpec);
        // Example: a width of 400 px with scale 0.75 gives an EXACTLY height of 300 px; the
        // product is truncated to an int.
        super.onMeasure(widthMeasureSpec, mScale != -1f ? MeasureSpec.makeMeasureSpec((int) (displayWidth * mScale), MeasureSpec.EXACTLY) : heightMeasureSpec);
    }

    public float getScale() {
        return mScale;
    }

    /**
     * 配置控件显示的缩放大小，这个值是图片的高度除以图片的宽度的值
     *
     * @param scale 缩放大小  高度与宽度的比例  h/w
     */
    public void setScale(@FloatRange(from = 0.01) float scale) {
        this.mScale = scale;
        // Re-measures so that the new ratio takes effect.
        requestLayout();
    }
}
