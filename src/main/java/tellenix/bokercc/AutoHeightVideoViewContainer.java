/*
 * Frame layout that forces a 16:9 height from its width, except in full screen, when it measures
 * with the parent's specs unchanged.
 */
package tellenix.bokercc;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 视频的容器：竖屏时高度为宽度的9/16，全屏时占满父布局给出的空间
 */
public class AutoHeightVideoViewContainer extends FrameLayout {

    private boolean fullscreen;

    public AutoHeightVideoViewContainer(@NonNull Context context) {
        this(context, null);
    }

    public AutoHeightVideoViewContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoHeightVideoViewContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setFullscreen(boolean fullscreen) {
        // Relayout only when the mode actually changes.
        if (this.fullscreen != fullscreen) {
            this.fullscreen = fullscreen;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height spec is replaced by an exact one, so any height limit the parent set
        // is ignored.
        if (!fullscreen) {
            // For a width of 1080 px the height is 607 px.
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Integer division rounds down.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(width * 9 / 16, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
