/*
 * A SwipeRefreshLayout that lets one optional callback block it from intercepting touches, so a
 * child such as a ViewPager keeps the gesture. When the callback returns true,
 * onInterceptTouchEvent returns false; otherwise the base class decides as usual.
 * fixScrollEventWithViewPager installs such a callback. It watches each gesture from its down
 * event and blocks interception for the rest of that gesture once a mainly horizontal drag,
 * started below the pager's top edge on screen, passes the touch slop.
 */
package com.tellenix.contract.widget.swipe_refresh;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.tellenix.contract.R;

import org.apache.commons.lang3.Validate;

public class ESSwipeRefreshLayout extends SwipeRefreshLayout {

    /**
     * Only one callback is held, so calling the setter or fixScrollEventWithViewPager again
     * replaces the earlier one.
     */
    private OnInterceptTouchEventCallback mOnInterceptTouchEventCallback;

    public ESSwipeRefreshLayout(Context context) {
        super(context);
        init();
    }

    public ESSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setColorSchemeColors(getResources().getColor(R.color.xtk_color_primary));
        setDistanceToTriggerSync(100);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        // A true result here gives the whole event to the children; a null callback or a false
        // result falls through to the normal refresh-gesture check.
        if (mOnInterceptTouchEventCallback!=null&&mOnInterceptTouchEventCallback.onNotInterceptTouchEvent(ev)){

            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void setOnInterceptTouchEventCallback(OnInterceptTouchEventCallback callback) {
        this.mOnInterceptTouchEventCallback = callback;
    }

    /**
     * 修复 SwipeRefreshLayout中添加了 ViewPager 后出现滑动事件冲突、不响应、滑动冲突的问题
     */
    public void fixScrollEventWithViewPager(ViewPager viewPager) {

        Validate.notNull(viewPager);

        setOnInterceptTouchEventCallback(new OnInterceptTouchEventCallback() {


            private final int mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            // Filled with the pager's screen position on the first event and reused after that, so
            // later moves of the pager are not reflected.
            int[] vpLocation = null;

            private float startY;
            private float startX;
            // Latches true once a horizontal pager drag is recognised, and stays true until the
            // next down, up or cancel event.
            private boolean mIsVpDragger;

            @Override
            public boolean onNotInterceptTouchEvent(MotionEvent ev) {


                if (vpLocation == null) {
                    vpLocation = new int[2];
                    //只需要得到一次就行了
                    viewPager.getLocationOnScreen(vpLocation);
                }

                switch (ev.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        startY = ev.getRawY();
                        startX = ev.getRawX();

                        mIsVpDragger = false;
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        mIsVpDragger = false;
                        break;

                    case MotionEvent.ACTION_MOVE:

                        // Once latched, every remaining move of the gesture is blocked without
                        // measuring again.
                        if (mIsVpDragger) {
                            return true;
                        }

                        float curY = ev.getRawY();
                        float curX = ev.getRawX();


                        float dx = Math.abs(curX - startX);
                        float dy = Math.abs(curY - startY);

                        // With a slop of 8, a move of dx 20 and dy 5 counts as horizontal, but a
                        // move of dx 20 and dy 30 does not.
                        if (dx > mTouchSlop && dx > dy) {

                            // Only gestures that start lower on screen than the pager's top edge
                            // are claimed for the pager.
                            if (startY > vpLocation[1]) {

                                mIsVpDragger = true;
                                return true;
                            }
                        }
                        break;
                }
                return false;
            }
        });
    }


    public interface OnInterceptTouchEventCallback {
        boolean onNotInterceptTouchEvent(MotionEvent ev);
    }


}
