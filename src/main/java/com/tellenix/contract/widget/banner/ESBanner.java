/*
 * Image carousel that takes its height from its width, shows paged images with a row of indicator
 * dots, and advances on its own every five seconds. setData builds a looping BannerAdapter,
 * rebuilds the dots and jumps to the middle page. The page listener maps each page back to an item
 * index to highlight its dot and to report the page. A main-thread Handler runs the timer from
 * attach to detach, and touches stop it on down and restart it on up or cancel. A
 * FixedSpeedScroller set by reflection controls how long each page change animates: long for
 * auto-scroll, short after a touch.
 */
package com.tellenix.contract.widget.banner;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.DrawableRes;
import android.support.annotation.FloatRange;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tellenix.contract.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.Validate;

@SuppressWarnings("WeakerAccess")
public class ESBanner extends RelativeLayout {

    private final ArrayList<ImageView> mImageViews = new ArrayList<>();
    /**
     * Only the timer runnable is posted here, so removeCallbacksAndMessages(null) is enough to
     * stop auto-scroll.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private static final long DELAY_MILLIS = 5000;
    /**
     * When true, showLoading leaves an already hidden state label hidden, so a reload does not
     * cover images already showing.
     */
    private boolean avoidLoadingSplash = true;
    /**
     * Height is this fraction of the width inside the padding.
     */
    private float aspectRatio = 0.2916666666666667f;

    private ViewPager mViewPager;
    private LinearLayout mLinearLayout;
    private FixedSpeedScroller mFixedSpeedScroller;
    private TextView tvState;
    private OnBannerChangeListener mOnBannerChangeListener;
    /**
     * Number of real items, used as the modulo that maps looped pages to items; it is 0 until
     * setData receives data.
     */
    private int mPageNums;
    private OnBannerClickListener onBannerClickListener;


    public ESBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ESBanner(Context context) {
        this(context, null);
    }

    /**
     * 决定是否避免占位图显示而遮挡Banner的图片
     *
     * @param avoidLoadingSplash 是否避免占位图显示而遮挡Banner的图片
     */
    public void setAvoidLoadingSplash(boolean avoidLoadingSplash) {
        this.avoidLoadingSplash = avoidLoadingSplash;
    }

    public ESBanner setOnBannerChangeListener(OnBannerChangeListener mOnBannerChangeListener) {
        this.mOnBannerChangeListener = mOnBannerChangeListener;
        return this;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: with a ratio of 0.5, a width of 720 px and 20 px padding on each side give 680
        // px, so the height is exactly 340 px.
        int realWidthSize = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int targetHeight = (int) (aspectRatio * realWidthSize);
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(targetHeight, MeasureSpec.EXACTLY));
    }

    public void setAspectRatio(@FloatRange(from = 0.1f, to = 1.0f) float aspectRatio) {
        // Lays out again only when the ratio actually changes.
        if (this.aspectRatio != aspectRatio) {
            this.aspectRatio = aspectRatio;
            requestLayout();
        }
    }

    /**
     * 初始化view
     */
    private void initView() {
        inflate(getContext(), R.layout.basic_banner, this);
        mViewPager = (ViewPager) findViewById(R.id.vp_banner);
        mLinearLayout = (LinearLayout) findViewById(R.id.ll_bottom);
        tvState = (TextView) findViewById(R.id.tv_state);
        changeSpeed();
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                if (mImageViews != null && !mImageViews.isEmpty()) {
                    // Maps the looped page to its item index, the same value used as the dot tags
                    // in initCirclePoint and as the page tags in BannerAdapter.
                    int curPosition = position % mPageNums;
                    for (ImageView imageView : mImageViews) {
                        if (curPosition == (int) imageView.getTag()) {
                            imageView.setImageResource(R.drawable.basic_shape_banner_indicator_selected);
                        } else {
                            imageView.setImageResource(R.drawable.basic_shape_banner_indicator_unselected);
                        }
                    }
                    // Finds a page view by its item-index tag; the listener receives that index
                    // and view, with isUpdate false.
                    final View view = mViewPager.findViewWithTag(curPosition);
                    if (null != view && (view instanceof ImageView) && mOnBannerChangeListener != null) {
                        mOnBannerChangeListener.onPagePositionChange(curPosition, (ImageView) view, false);
                    }
                }
            }
        });
    }

    public void showLoading() {
        // Tapping the loading label does nothing, since its click listener is cleared.
        if (!avoidLoadingSplash || tvState.getVisibility() != GONE) {
            tvState.setVisibility(VISIBLE);
            tvState.setText("加载中...");
            tvState.setOnClickListener(null);
        }
    }

    public void showLoadError(OnClickListener onClickListener) {
        tvState.setVisibility(VISIBLE);
        tvState.setText("加载失败 点击重试");
        tvState.setOnClickListener(onClickListener);
    }

    public void showEmpty(OnClickListener onClickListener) {
        tvState.setVisibility(VISIBLE);
        tvState.setText("暂无数据 点击重试");
        tvState.setOnClickListener(onClickListener);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        initTimerTask();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the timer so that nothing reschedules itself after detach.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 使用handler分发延时事件
     */
    private void initTimerTask() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The runnable reposts itself before the checks, so a skipped tick (hidden, single
                // item, no adapter) still keeps the timer going.
                mHandler.postDelayed(this, DELAY_MILLIS);
                if (null == mViewPager)
                    return;
                if (!isVisiableInWindow()) {
                    return;
                }
                if (mPageNums == 1) {
                    return;
                }
                if (mViewPager.getAdapter() == null) {
                    return;
                }
                // Auto-scroll uses the 1000 ms animation; a touch switches it to 250 ms.
                mFixedSpeedScroller.setScrollSppedIsLong(true);
                int curPosition = mViewPager.getCurrentItem();
                mViewPager.setCurrentItem(curPosition + 1, true);
            }
        }, DELAY_MILLIS);
    }

    /**
     * 用于处理触摸事件
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A touch stops the timer, makes later page changes animate quickly, and tells the
                // parent chain not to intercept, so horizontal drags reach the pager.
                mHandler.removeCallbacksAndMessages(null);
                mFixedSpeedScroller.setScrollSppedIsLong(false);
                requestParentNotInterceptTouchEvent(getParent());
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Lifting the finger or a cancelled gesture starts a new five-second wait.
                initTimerTask();
                enableSwipyRefreshLayout(getParent());
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Recursively walks up to the root, setting disallow-intercept on each parent and disabling
     * any SwipeRefreshLayout on the way, so pull-to-refresh cannot take over the drag.
     */
    public void requestParentNotInterceptTouchEvent(ViewParent viewParent) {
        if (null == viewParent)
            return;
        viewParent.requestDisallowInterceptTouchEvent(true);
        requestParentNotInterceptTouchEvent(viewParent.getParent());
        if (viewParent instanceof SwipeRefreshLayout) {
            ((SwipeRefreshLayout) viewParent).setEnabled(false);
        }
    }

    /**
     * Walks the whole parent chain and re-enables every SwipeRefreshLayout on it.
     */
    public void enableSwipyRefreshLayout(ViewParent viewParent) {
        if (null == viewParent)
            return;
        if (viewParent instanceof SwipeRefreshLayout) {
            ((SwipeRefreshLayout) viewParent).setEnabled(true);
        }
        enableSwipyRefreshLayout(viewParent.getParent());
    }

    /**
     * 反射修改viewpager的滚动条
     */
    private void changeSpeed() {
        // Swaps the ViewPager's private mScroller by reflection so page-change duration can be
        // set. If the field cannot be set, the default scroller stays and mFixedSpeedScroller is
        // not attached; it is built first, so the touch and auto-scroll calls on it still work.
        try {
            mFixedSpeedScroller = new FixedSpeedScroller(getContext(),
                    new AccelerateDecelerateInterpolator());
            // The first touch or timer tick replaces this 800 ms with 250 or 1000 ms.
            mFixedSpeedScroller.setDuration(800);
            Field mField = ViewPager.class.getDeclaredField("mScroller");
            mField.setAccessible(true);
            mField.set(mViewPager, mFixedSpeedScroller);
        } catch (NoSuchFieldException | IllegalArgumentException | IllegalAccessException ignored) {
        }
    }

    /**
     * 初始化底部的小圆点
     */
    private void initCirclePoint() {
        // Old dots are cleared first, so repeated setData calls do not pile up indicators.
        mLinearLayout.removeAllViews();
        mImageViews.clear();

        // A single item gets no dots, so the page listener has none to update.
        if (mPageNums == 1) {
            return;
        }
        for (int i = 0; i < mPageNums; i++) {
            ImageView mImageView = new ImageView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            int margin = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 6,
                    getContext().getResources().getDisplayMetrics());
            // The side margins are 6 dp converted to pixels; the top and bottom values are raw
            // pixels.
            params.setMargins(margin, 7, margin, 5);
            mImageView.setLayoutParams(params);
            // The tag is the item index that onPageSelected compares against.
            mImageView.setTag(i);
            mLinearLayout.addView(mImageView);
            mImageViews.add(mImageView);
            mImageView.setImageResource(i == 0 ? R.drawable.basic_shape_banner_indicator_selected : R.drawable.basic_shape_banner_indicator_unselected);
        }
    }

    /**
     * 设置banner数据
     *
     * @param list 数据
     */
    public void setData(List<? extends BannerItemData> list, @DrawableRes int placeHolderImg, OnBannerClickListener onBannerClickListener) {
        // Null or empty data shows the empty message with no retry action and leaves any earlier
        // adapter in place.
        if (list == null || list.isEmpty()) {
            showEmpty(null);
            return;
        }
        // Hiding the label here also keeps later showLoading calls from showing it while
        // avoidLoadingSplash is on.
        tvState.setVisibility(GONE);
        Validate.notNull(onBannerClickListener);
        mPageNums = list.size();
        BannerAdapter mAdapter = new BannerAdapter(list, placeHolderImg, onBannerClickListener);
        mViewPager.setAdapter(mAdapter);
        initCirclePoint();
        // Starts in the middle of the range without animation, so the loop can be swiped backwards
        // as well as forwards.
        mViewPager.setCurrentItem(5000, false);
    }

    /**
     * 设置是否显示小圆点指标
     *
     * @param show true显示，false隐藏
     */
    public void setShowIndicatorb(boolean show) {
        if (mLinearLayout != null)
            mLinearLayout.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * 判断banner是否可见
     *
     * @return true可见，false不可见
     */
    private boolean isVisiableInWindow() {
        // First checks that the view and its ancestors are shown, then that some visible area is
        // left in both global and local coordinates; a zero-area rect counts as not visible.
        if (getVisibility() != View.VISIBLE || !isShown()) {
            return false;
        }
        Rect rect = new Rect();
        if (!getGlobalVisibleRect(rect)) {
            return false;
        }
        if (rect.width() * rect.height() <= 0) {
            return false;
        }
        if (!getLocalVisibleRect(rect)) {
            return false;
        }
        return rect.width() * rect.height() > 0;
    }

    public interface OnBannerClickListener {
        void onBannerClick(BannerItemData itemData);
    }

    public interface OnBannerChangeListener {
        void onPagePositionChange(int position, ImageView imageView, boolean isUpdate);
    }


    public interface BannerItemData {
        String getImageUrl();

        String getTitle();

        String getEternal();

        String getLinkUrl();

    }
}
