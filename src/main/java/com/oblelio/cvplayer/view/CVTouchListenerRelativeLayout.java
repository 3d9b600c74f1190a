/*
 * RelativeLayout that reports every touch event to an OnAbleTouchListener before normal dispatch,
 * sorting it by raw screen position. After each layout pass it collects the screen rectangles of
 * descendants tagged with the cv_unable_OnTouch string. A touch inside one of them goes to
 * onUnableTouch. Otherwise it goes to onAbleTouch if it lies inside the optional border rectangle
 * that onSizeChanged builds from the setUnableTouchBorder margins, and touches outside both get no
 * callback.
 */
package com.oblelio.cvplayer.view;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.oblelio.cvplayer.R;

import java.util.HashSet;
import java.util.Set;

/**
 * 接受触屏消息的{@link RelativeLayout}，在每次布局之后，会取标签为{@link R.string#cv_unable_OnTouch}
 */
public class CVTouchListenerRelativeLayout extends RelativeLayout {


    public CVTouchListenerRelativeLayout(Context context) {
        super(context);
        init();
    }

    public CVTouchListenerRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CVTouchListenerRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    private OnAbleTouchListener mOnAbleTouchListener;

    public CVTouchListenerRelativeLayout setOnAbleTouchListener(OnAbleTouchListener OnAbleTouchListener) {
        this.mOnAbleTouchListener = OnAbleTouchListener;
        return this;
    }
   /**
    * Left, top, right and bottom insets in pixels. They are read only in onSizeChanged, so setting
    * them later has no effect until the size changes again.
    */
   private int[] mMargins;
    public void setUnableTouchBorder(int left,int top,int right,int bottom){
        mMargins=new int[]{left,top,right,bottom};
    }

    private void init() {
        // An empty click listener makes the layout clickable, so it consumes ACTION_DOWN and keeps
        // receiving the rest of the gesture.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }


    /**
     * Screen rectangles of tagged descendants, rebuilt on every layout. Rect equality is by
     * coordinates, so identical rectangles are stored once.
     */
    private final Set<Rect> mUnableTouchRectSet = new HashSet<>();
    /**
     * Screen-space area where touches count as able; null means no limit.
     */
    private Rect mBorderRect;
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 计算边界矩形
        if(mMargins!=null){
            int[] mOutBoundLocation = new int[2];
            getLocationOnScreen(mOutBoundLocation);
            // Built from the on-screen position at the time of the size change, e.g. a 1080x600
            // view at (0, 100) with margins 10,20,10,20 gives (10, 120, 1070, 680). It is not
            // updated if the view moves without resizing.
            mBorderRect=new Rect(mOutBoundLocation[0]+mMargins[0], mOutBoundLocation[1]+mMargins[1], mOutBoundLocation[0]+w-mMargins[2], mOutBoundLocation[1]+h-mMargins[3]);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs before the superclass so the listener sees every event, whether or not a child
        // consumes it.
        dispatchAbleTouchEvent(ev);

        return super.dispatchTouchEvent(ev);
    }

    private void dispatchAbleTouchEvent(MotionEvent ev) {
        if (mOnAbleTouchListener != null) {

            // Unable areas take precedence over the border test. The raw point is rounded for the
            // unable check but truncated for the border check.
            if (pointUnableTouch(ev.getRawX(), ev.getRawY())){
               mOnAbleTouchListener.onUnableTouch(ev);
            }else if(mBorderRect==null||mBorderRect.contains((int)ev.getRawX(), (int)ev.getRawY())){
                mOnAbleTouchListener.onAbleTouch(ev);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Cleared first so rectangles of moved or removed views do not linger.
        mUnableTouchRectSet.clear();
        findUnableView(this);
    }

    private void findUnableView(ViewGroup parent) {
        if (parent != null) {
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                Object tag = child.getTag();
                // Only children with a String tag are examined. The recursion into a child
                // ViewGroup also sits inside this check, so the descendants of an untagged group
                // are not searched.
                if (tag != null && tag instanceof String) {
                    if (TextUtils.equals((String) tag, getResources().getString(R.string.cv_unable_OnTouch))) {
                        int[] childLocation = new int[2];
                        child.getLocationOnScreen(childLocation);
                        // The rectangle's extent comes from the measured size, not the laid-out
                        // bounds.
                        Rect childRect = new Rect(childLocation[0], childLocation[1],
                                                  childLocation[0] + child.getMeasuredWidth(),
                                                  childLocation[1] + child.getMeasuredHeight());
                        mUnableTouchRectSet.add(childRect);
                    }
                    if (child instanceof ViewGroup) {
                        findUnableView((ViewGroup) child);
                    }
                }
            }
        }
    }

    /**
     * Rect.contains treats the right and bottom edges as outside, so a point exactly on them is
     * not an unable touch.
     */
    protected boolean pointUnableTouch(float x, float y) {
        if (!mUnableTouchRectSet.isEmpty()) {
            for (Rect childLocation : mUnableTouchRectSet) {
                if (childLocation.contains(Math.round(x), Math.round(y))) {
                    return true;
                }
            }
        }
        return false;
    }

    public interface OnAbleTouchListener {

        /**
         * 接受到{@link MotionEvent}消息，同时在可触摸范围内
         */
        void onAbleTouch(MotionEvent event);

        /**
         * 接受到{@link MotionEvent}消息，同时在不可触摸的区域内
         */
        void onUnableTouch(MotionEvent event);
    }
}
