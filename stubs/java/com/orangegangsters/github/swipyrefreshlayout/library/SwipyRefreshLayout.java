// Stand-in for SwipyRefreshLayout: pull-to-refresh from the top and/or the bottom edge of one
// scrollable child. Pulling past the trigger distance shows a spinner at that edge and calls
// OnRefreshListener.onRefresh(TOP or BOTTOM); setRefreshing only shows or hides the spinner.
package com.orangegangsters.github.swipyrefreshlayout.library;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ProgressBar;

public class SwipyRefreshLayout extends ViewGroup {
    private static final float DRAG_RATE = .5f;

    private final ProgressBar progress;
    private final int progressSize;
    private final int touchSlop;
    private View target;
    private OnRefreshListener listener;
    private SwipyRefreshLayoutDirection direction = SwipyRefreshLayoutDirection.TOP;
    private SwipyRefreshLayoutDirection currentEdge = SwipyRefreshLayoutDirection.TOP;
    private boolean refreshing;
    private float distanceToTriggerSync;
    private boolean beingDragged;
    private float initialDownY;
    private float pullDistance;

    public SwipyRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipyRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        progressSize = (int) (40 * density);
        distanceToTriggerSync = 64 * density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // A plain indeterminate ProgressBar shows the refresh in this stub; the library shows a
        // circular arrow spinner that grows and turns with the pull and animates in and out.
        progress = new ProgressBar(context);
        progress.setIndeterminate(true);
        progress.setVisibility(View.GONE);
        addView(progress);
        setWillNotDraw(false);
        // app:srl_direction of a layout: top, bottom or both
        int directionAttr = context.getResources().getIdentifier("srl_direction", "attr", context.getPackageName());
        if (attrs != null && directionAttr != 0) {
            TypedArray values = context.obtainStyledAttributes(attrs, new int[]{directionAttr});
            setDirection(SwipyRefreshLayoutDirection.values()[values.getInt(0, 0)]);
            values.recycle();
        }
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /** The pull distance, in pixels, that starts a refresh. */
    public void setDistanceToTriggerSync(int distance) {
        distanceToTriggerSync = distance;
    }

    /** The spinner takes the first colour. */
    public void setColorSchemeColors(int... colors) {
        // The colours after the first are ignored in this stub; the library's spinner cycles
        // through all the colours it is given.
        if (colors != null && colors.length > 0) {
            progress.setIndeterminateTintList(ColorStateList.valueOf(colors[0]));
        }
    }

    public void setDirection(SwipyRefreshLayoutDirection direction) {
        this.direction = direction;
        if (direction != SwipyRefreshLayoutDirection.BOTH) {
            this.currentEdge = direction;
        }
        requestLayout();
    }

    public SwipyRefreshLayoutDirection getDirection() {
        return direction;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** Shows or hides the spinner; the listener is not called. */
    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        pullDistance = 0;
        progress.setVisibility(refreshing ? View.VISIBLE : View.GONE);
        requestLayout();
    }

    private void ensureTarget() {
        if (target == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != progress) {
                    target = child;
                    break;
                }
            }
        }
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        if (child == target) {
            target = null;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        ensureTarget();
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        if (target != null) {
            target.measure(MeasureSpec.makeMeasureSpec(Math.max(0, width), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(0, height), MeasureSpec.EXACTLY));
        }
        progress.measure(MeasureSpec.makeMeasureSpec(progressSize, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(progressSize, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        ensureTarget();
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if (target != null) {
            target.layout(getPaddingLeft(), getPaddingTop(), width - getPaddingRight(), height - getPaddingBottom());
        }
        int left = (width - progressSize) / 2;
        int offset = (int) Math.min(pullDistance, distanceToTriggerSync);
        int top;
        if (currentEdge == SwipyRefreshLayoutDirection.BOTTOM) {
            top = height - progressSize - progressSize / 2 - offset;
        } else {
            top = progressSize / 2 + offset;
        }
        progress.layout(left, top, left + progressSize, top + progressSize);
        progress.bringToFront();
    }

    private boolean canPullFromTop() {
        return direction != SwipyRefreshLayoutDirection.BOTTOM && target != null && !target.canScrollVertically(-1);
    }

    private boolean canPullFromBottom() {
        return direction != SwipyRefreshLayoutDirection.TOP && target != null && !target.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        ensureTarget();
        if (!isEnabled() || refreshing || target == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialDownY = ev.getY();
                beingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfPulled(ev.getY() - initialDownY);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                beingDragged = false;
                break;
            default:
                break;
        }
        return beingDragged;
    }

    private void startDragIfPulled(float dy) {
        if (beingDragged) {
            return;
        }
        if (dy > touchSlop && canPullFromTop()) {
            currentEdge = SwipyRefreshLayoutDirection.TOP;
            beingDragged = true;
        } else if (dy < -touchSlop && canPullFromBottom()) {
            currentEdge = SwipyRefreshLayoutDirection.BOTTOM;
            beingDragged = true;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || refreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialDownY = ev.getY();
                beingDragged = false;
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dy = ev.getY() - initialDownY;
                startDragIfPulled(dy);
                if (beingDragged) {
                    pullDistance = Math.max(0, (currentEdge == SwipyRefreshLayoutDirection.TOP ? dy : -dy) * DRAG_RATE);
                    progress.setVisibility(pullDistance > 0 ? View.VISIBLE : View.GONE);
                    requestLayout();
                }
                return true;
            }
            case MotionEvent.ACTION_UP: {
                boolean trigger = beingDragged && pullDistance >= distanceToTriggerSync;
                beingDragged = false;
                if (trigger) {
                    setRefreshing(true);
                    if (listener != null) {
                        listener.onRefresh(currentEdge);
                    }
                } else {
                    setRefreshing(false);
                }
                return true;
            }
            case MotionEvent.ACTION_CANCEL:
                beingDragged = false;
                setRefreshing(false);
                return false;
            default:
                return true;
        }
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // As in the support SwipeRefreshLayout: a child without nested scrolling cannot keep the
        // pull from starting.
        if (target != null && !ViewCompat.isNestedScrollingEnabled(target)) {
            return;
        }
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    public interface OnRefreshListener {
        void onRefresh(SwipyRefreshLayoutDirection direction);
    }
}
