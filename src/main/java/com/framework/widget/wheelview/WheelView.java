/*
 * Draws a vertical picker around currentItem and drives its motion with a Scroller. All movement
 * goes through scrollBy, which adds pixels to scrollOffset and moves currentItem once the offset
 * passes half a row, so onDraw needs only the current item and the leftover offset. A drag scrolls
 * directly; on release either a fling or a short settle scroll starts, and computeScroll feeds the
 * Scroller's position changes back into scrollBy until the offset is zero again. lastScrollerY
 * must be reset to 0 before each Scroller run, because deltas are measured from it.
 */
package com.framework.widget.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.Scroller;

import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.live.base.WheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel picker: the item in the middle band is the current one. Dragging or flinging
 * turns the wheel, which then settles on the nearest item; a cyclic wheel wraps around.
 */
public class WheelView extends View {

    /**
     * Five rows fit the measured height; onDraw draws one more above and below so rows can slide
     * in during a scroll.
     */
    private static final int VISIBLE_ITEMS = 5;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    /**
     * Shared by animated setCurrentItem, flings and settles; each new run first stops the old one
     * or resets lastScrollerY.
     */
    private final Scroller scroller;
    private final List<OnWheelScrollListener> scrollListeners = new ArrayList<OnWheelScrollListener>();
    /**
     * 40 dp in pixels; every offset and step is measured in rows of this height.
     */
    private final int itemHeight;
    private final float textSize;

    private WheelAdapter adapter;
    private int currentItem = 0;
    private boolean cyclic = false;
    private String label;

    /** How far the wheel is turned past the current item, in pixels; positive toward later items. */
    private int scrollOffset = 0;
    /**
     * The Scroller's last Y, so computeScroll passes only the change to scrollBy.
     */
    private int lastScrollerY;
    private float lastTouchY;
    /**
     * Set on the first real drag move, so listeners get one start and one finish per gesture;
     * scrolls not begun by a drag never notify.
     */
    private boolean scrollingPerformed = false;
    /**
     * Obtained on the first touch event and recycled on up or cancel.
     */
    private VelocityTracker velocityTracker;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        itemHeight = (int) (40 * density);
        textSize = 18 * density;
        scroller = new Scroller(context);
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setStrokeWidth(density);
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        // Any running scroll is stopped and currentItem is clamped into the new range; a null or
        // empty adapter resets it to 0.
        scroller.forceFinished(true);
        scrollOffset = 0;
        if (adapter == null || adapter.getItemsCount() == 0) {
            currentItem = 0;
        } else if (currentItem >= adapter.getItemsCount()) {
            currentItem = adapter.getItemsCount() - 1;
        }
        invalidate();
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    /** Text drawn beside the current item, e.g. a unit. */
    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    public void addScrollListener(OnWheelScrollListener listener) {
        scrollListeners.add(listener);
    }

    public void removeScrollListener(OnWheelScrollListener listener) {
        scrollListeners.remove(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /** Out-of-range indexes are ignored, except that a cyclic wheel wraps them. */
    public void setCurrentItem(int index, boolean animated) {
        int count = itemCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!cyclic) {
                return;
            }
            // Wraps both ways; e.g. with 12 items, -1 gives ((-1 % 12) + 12) % 12 = 11, and 13
            // gives 1.
            index = ((index % count) + count) % count;
        }
        if (animated) {
            scroller.forceFinished(true);
            lastScrollerY = 0;
            // currentItem is not set here: the Scroller covers the rows between the items minus
            // the offset already present, and scrollBy moves currentItem as rows pass; e.g. from
            // item 2 to 5 with 40 px rows and offset 10 it scrolls 110 px. On a cyclic wheel the
            // distance is the plain index difference, not the shorter way round.
            scroller.startScroll(0, 0, 0, (index - currentItem) * itemHeight - scrollOffset, 300);
            invalidate();
        } else {
            scroller.forceFinished(true);
            currentItem = index;
            scrollOffset = 0;
            invalidate();
        }
    }

    private int itemCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    /**
     * Turns the wheel by delta pixels, moving the current item as the middle band is crossed.
     * Returns true when a non-cyclic wheel is held at its first or last item.
     */
    private boolean scrollBy(int delta) {
        int count = itemCount();
        if (count == 0) {
            // With no items nothing turns; returning true makes computeScroll stop a running
            // scroll.
            return true;
        }
        scrollOffset += delta;
        // Rounding moves the item once the offset passes half a row; e.g. 40 px rows and offset 25
        // give one step, leaving -15 after the subtraction below.
        int steps = Math.round(scrollOffset / (float) itemHeight);
        if (steps != 0) {
            int target = currentItem + steps;
            if (cyclic) {
                target = ((target % count) + count) % count;
            } else {
                // A non-cyclic wheel stops at its ends, and steps is recomputed so only the rows
                // actually passed come off the offset.
                target = Math.max(0, Math.min(count - 1, target));
                steps = target - currentItem;
            }
            scrollOffset -= steps * itemHeight;
            currentItem = target;
        }
        boolean atEnd = false;
        if (!cyclic) {
            // At either end the offset is held to half a row, so the wheel can overshoot only that
            // far; the true result lets computeScroll stop a fling there and settle.
            if (currentItem == 0 && scrollOffset < -itemHeight / 2) {
                scrollOffset = -itemHeight / 2;
                atEnd = true;
            } else if (currentItem == count - 1 && scrollOffset > itemHeight / 2) {
                scrollOffset = itemHeight / 2;
                atEnd = true;
            }
        }
        invalidate();
        return atEnd;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false while disabled or empty lets the touch go elsewhere.
        if (!isEnabled() || itemCount() == 0) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                // Stops a running fling or settle so the finger takes over where the wheel is.
                scroller.forceFinished(true);
                lastTouchY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger up gives a positive delta, toward later items; the int cast
                // drops sub-pixel moves, and since lastTouchY is then left alone, small moves add
                // up until a whole pixel is reached.
                int delta = (int) (lastTouchY - event.getY());
                if (delta != 0) {
                    if (!scrollingPerformed) {
                        scrollingPerformed = true;
                        for (OnWheelScrollListener l : scrollListeners) {
                            l.onScrollingStarted(this);
                        }
                    }
                    lastTouchY = event.getY();
                    scrollBy(delta);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                // Negated to match scrollOffset's sign, so an upward fling scrolls toward later
                // items.
                int velocity = (int) -velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                lastScrollerY = 0;
                // Only a real drag faster than two rows per second flings; the bounds allow up to
                // 1000 rows either way, and computeScroll stops a non-cyclic wheel at its ends.
                if (scrollingPerformed && Math.abs(velocity) > itemHeight * 2) {
                    scroller.fling(0, 0, 0, velocity, 0, 0, -itemHeight * 1000, itemHeight * 1000);
                } else {
                    startSettle();
                }
                invalidate();
                break;
        }
        return true;
    }

    /**
     * Scrolls back by the leftover offset so the current row ends centred; when the offset is
     * already zero the motion is over and listeners are told.
     */
    private void startSettle() {
        lastScrollerY = 0;
        if (scrollOffset != 0) {
            scroller.startScroll(0, 0, 0, -scrollOffset, 200);
        } else {
            finishScrolling();
        }
    }

    private void finishScrolling() {
        // Only a scroll begun by a drag reports its end.
        if (scrollingPerformed) {
            scrollingPerformed = false;
            for (OnWheelScrollListener l : scrollListeners) {
                l.onScrollingFinished(this);
            }
        }
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset returns false once the Scroller is finished, which ends this chain
        // of redraws.
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            int delta = y - lastScrollerY;
            lastScrollerY = y;
            // When a fling or animated move ends, or a non-cyclic wheel reaches an end, a settle
            // scroll starts; a finished settle reaches startSettle with offset zero and so calls
            // finishScrolling.
            boolean atEnd = delta != 0 && scrollBy(delta);
            if (atEnd || scroller.isFinished()) {
                scroller.forceFinished(true);
                startSettle();
            }
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // Asks for five rows plus padding; resolveSize lets an exact or smaller parent limit win.
        int wanted = itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(wanted, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = itemCount();
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;

        linePaint.setColor(getResources().getColor(R.color.wheel_view_center_line));
        // The band lines are drawn even when there are no items.
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
        if (count == 0) {
            return;
        }

        textPaint.setTextSize(textSize);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Moves the baseline so text is centred vertically on y; ascent is negative.
        float baselineShift = -(fm.ascent + fm.descent) / 2;
        // half is 3, so seven rows are drawn: the five visible ones and one partly shown at each
        // edge during a scroll.
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (cyclic) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            String text = adapter.getItem(index);
            if (text == null) {
                continue;
            }
            // Rows move against scrollOffset: a positive offset, toward later items, slides the
            // text up.
            float y = centerY + i * itemHeight - scrollOffset;
            // Only the row at i == 0 gets the current colour, even while it is half scrolled away.
            textPaint.setColor(getResources().getColor(i == 0
                    ? R.color.wheel_view_current_text : R.color.wheel_view_text));
            canvas.drawText(text, centerX, y + baselineShift, textPaint);
        }
        if (label != null && label.length() > 0) {
            textPaint.setColor(getResources().getColor(R.color.wheel_view_current_text));
            // Measured at full text size before the size shrinks to 75%; with centre alignment the
            // label's centre sits one label width past the item's right edge, leaving a gap of
            // half the label's width. The size is set back at the start of the next draw.
            float textWidth = textPaint.measureText(adapter.getItem(currentItem) == null ? "" : adapter.getItem(currentItem));
            textPaint.setTextSize(textSize * 0.75f);
            canvas.drawText(label, centerX + textWidth / 2 + textPaint.measureText(label), centerY + baselineShift * 0.75f, textPaint);
        }
    }
}
