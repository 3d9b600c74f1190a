/*
 * Draws a vertical picker from a WheelViewAdapter around one current item, shifted by a pixel
 * offset while it moves. Drags feed scrollBy, which passes the current item along at each half row
 * and tells the changing listeners. On release the OverScroller runs a fling or a snap, and
 * computeScroll replays its per-frame deltas through the same scrollBy. A fling that ends or stops
 * moving is followed by a snap that brings the offset back to zero, so the wheel rests on an item.
 */
package xzh.com.addresswheel_master.view.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker wheel: the current item sits between two lines in the middle, the others fade
 * towards the edges. It is dragged or flung with the finger and always comes to rest on an item.
 * Changing listeners hear every change of the current item.
 */
public class MyWheelView extends View {

    private static final int DEFAULT_VISIBLE_ITEMS = 5;
    private static final int SNAP_DURATION = 200;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<MyOnWheelChangedListener> changingListeners = new ArrayList<>();
    private final OverScroller scroller;
    /**
     * Pixels per second, scaled to the screen density: slower releases snap instead of flinging,
     * faster ones are capped.
     */
    private final int minFlingVelocity;
    private final int maxFlingVelocity;

    private WheelViewAdapter adapter;
    private int visibleItems = DEFAULT_VISIBLE_ITEMS;
    /**
     * Index of the item drawn centred between the two lines.
     */
    private int currentItem;
    /**
     * Pixels the items are moved from their resting place; positive moves them down.
     */
    private float scrollOffset;
    private float lastTouchY;
    /**
     * Scroller y already applied; reset to 0 before each fling or snap, which both start at y 0,
     * so only new distance reaches scrollBy.
     */
    private int lastScrollerY;
    /**
     * True while the snap runs rather than a fling; decides whether the end of an animation needs
     * another snap.
     */
    private boolean justifying;
    private VelocityTracker velocityTracker;

    public MyWheelView(Context context) {
        this(context, null);
    }

    public MyWheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyWheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                getResources().getDisplayMetrics()));
        linePaint.setColor(0xFFDDDDDD);
        linePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                getResources().getDisplayMetrics()));
        scroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    public void setVisibleItems(int count) {
        visibleItems = Math.max(1, count);
        requestLayout();
    }

    public void addChangingListener(MyOnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    /**
     * Shows new items; the current item is kept within the new range.
     */
    public void setViewAdapter(WheelViewAdapter adapter) {
        this.adapter = adapter;
        scroller.forceFinished(true);
        scrollOffset = 0;
        int count = getItemsCount();
        // Only an index past the new end moves, to the last item or 0, and listeners hear of it;
        // an index still in range keeps its value silently.
        if (currentItem >= count) {
            setCurrentItem(Math.max(0, count - 1));
        }
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Moves to the item (clamped to the range) and tells the listeners when it changed.
     */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        // Example with 5 items: index 9 gives 4, -2 gives 0; with no items it is 0.
        int target = count == 0 ? 0 : Math.max(0, Math.min(count - 1, index));
        scroller.forceFinished(true);
        scrollOffset = 0;
        changeCurrentItem(target);
        invalidate();
    }

    private int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private void changeCurrentItem(int newItem) {
        if (newItem == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = newItem;
        // Iterates a copy so a listener may add listeners during the callback without breaking the
        // loop.
        for (MyOnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
            listener.onChanged(this, old, newItem);
        }
    }

    private float getItemHeight() {
        // Each row is twice the line spacing of the text, so it follows the 16sp size set in the
        // constructor.
        return textPaint.getFontSpacing() * 2f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: 19 px line spacing and five rows give 190 px plus padding; the parent's height
        // spec may still override it.
        int height = (int) Math.ceil(getItemHeight() * visibleItems) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float itemHeight = getItemHeight();
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        canvas.drawLine(getPaddingLeft(), centerY - itemHeight / 2f, getWidth() - getPaddingRight(),
                centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(getPaddingLeft(), centerY + itemHeight / 2f, getWidth() - getPaddingRight(),
                centerY + itemHeight / 2f, linePaint);

        int count = getItemsCount();
        // One row more than half the visible count on each side, so rows entering at the edges are
        // drawn while the offset is non-zero; five rows draw currentItem-3 to currentItem+3.
        int half = visibleItems / 2 + 1;
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // Ascent is negative, so this shift puts the middle of the glyphs, not the baseline, on y.
        float textOffset = -(metrics.ascent + metrics.descent) / 2f;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (index < 0 || index >= count) {
                continue;
            }
            CharSequence text = adapter.getItemText(index);
            if (text == null) {
                continue;
            }
            float y = centerY + i * itemHeight + scrollOffset;
            // With five rows (half 3), a row two items away at rest gets distance 2/3.5 = 0.571
            // and alpha 255*(1-0.75*0.571) = 145; the centre row is 255, the faintest 63.
            float distance = Math.min(1f, Math.abs(y - centerY) / (itemHeight * (half + 0.5f)));
            textPaint.setAlpha((int) (255 * (1f - 0.75f * distance)));
            canvas.drawText(text, 0, text.length(), centerX, y + textOffset, textPaint);
        }
        textPaint.setAlpha(255);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on the down event means the rest of that gesture never arrives, so a
        // disabled or empty wheel ignores the drag.
        if (!isEnabled() || getItemsCount() == 0) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The finger takes over from wherever a running fling or snap has got to.
                scroller.forceFinished(true);
                justifying = false;
                lastTouchY = event.getY();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                float y = event.getY();
                scrollBy(y - lastTouchY);
                lastTouchY = y;
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Positive when the finger moved down, matching the direction in which scrollBy
                // moves the items.
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                float velocity = velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                if (event.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(velocity) > minFlingVelocity) {
                    lastScrollerY = 0;
                    // Starts at y 0 with effectively unbounded limits; the clamping in scrollBy
                    // stops it at the first and last items.
                    scroller.fling(0, 0, 0, (int) velocity, 0, 0, Integer.MIN_VALUE / 2, Integer.MAX_VALUE / 2);
                    postInvalidateOnAnimation();
                } else {
                    justify();
                }
                return true;
            default:
                return true;
        }
    }

    /**
     * Moves the items by dy pixels, passing the current item on whenever half an item is crossed.
     * At the ends the items can't be moved past the first or last one.
     */
    private void scrollBy(float dy) {
        float itemHeight = getItemHeight();
        int count = getItemsCount();
        scrollOffset += dy;
        int item = currentItem;
        // Example with 40 px rows: current item 3, offset 0, dy +50 gives offset 50, above 20, so
        // the item becomes 2 with offset 10.
        while (scrollOffset > itemHeight / 2f && item > 0) {
            item--;
            scrollOffset -= itemHeight;
        }
        while (scrollOffset < -itemHeight / 2f && item < count - 1) {
            item++;
            scrollOffset += itemHeight;
        }
        // At the ends the offset is held within half a row, which is what stops a drag or fling
        // there.
        if (item == 0 && scrollOffset > 0) {
            scrollOffset = Math.min(scrollOffset, itemHeight / 2f);
        }
        if (item == count - 1 && scrollOffset < 0) {
            scrollOffset = Math.max(scrollOffset, -itemHeight / 2f);
        }
        changeCurrentItem(item);
        invalidate();
    }

    private void justify() {
        // Less than half a pixel away counts as resting, so the offset is just zeroed.
        if (Math.round(scrollOffset) == 0) {
            scrollOffset = 0;
            invalidate();
            return;
        }
        justifying = true;
        lastScrollerY = 0;
        // Scrolls by the rounded offset the other way: offset 13.6 scrolls -14, leaving -0.4,
        // which is zeroed when the snap finishes.
        scroller.startScroll(0, 0, 0, -Math.round(scrollOffset), SNAP_DURATION);
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        if (!scroller.computeScrollOffset()) {
            return;
        }
        int y = scroller.getCurrY();
        int before = currentItem;
        float offsetBefore = scrollOffset;
        scrollBy(y - lastScrollerY);
        lastScrollerY = y;
        // A fling frame that changed neither item nor offset, as when pinned at an end, ends the
        // fling early.
        boolean stuck = !justifying && before == currentItem && offsetBefore == scrollOffset;
        if (scroller.isFinished() || stuck) {
            scroller.forceFinished(true);
            // A finished snap leaves only a sub-pixel remainder to clear; a finished or stuck
            // fling is followed by a snap onto the nearest item.
            if (justifying) {
                justifying = false;
                scrollOffset = 0;
                invalidate();
            } else {
                justify();
            }
        } else {
            postInvalidateOnAnimation();
        }
    }
}
