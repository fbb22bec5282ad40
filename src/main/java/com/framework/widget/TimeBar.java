/*
 * Draws a time ruler centred on currentTime and turns horizontal drags into time changes. Every x
 * position comes from timeToX, which measures a time's distance from currentTime in pixels of
 * millisPerPixel, so segments, ticks and labels all shift together when currentTime changes. Touch
 * handling rewrites currentTime directly and reports each move and the final release through the
 * callback. While touchDown is set, setCurrentTime is ignored, so outside updates can't pull the
 * ruler away from the finger. Segments are stored as begin/end millisecond pairs, parsed once in
 * setFileInfoList.
 */
package com.framework.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.framework.utils.TimeUtil;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.playback.bean.RecordSegment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Playback time ruler. The middle line marks the current time and the record segments are drawn
 * as bars. Dragging moves the time under the middle line ({@link TimeBarCallback#onMoveTimeCallback})
 * and releasing picks it ({@link TimeBarCallback#onTimePickedCallback}).
 */
public class TimeBar extends View {

    /**
     * Both methods are called from onTouchEvent on the main thread: onMoveTimeCallback gets raw
     * epoch milliseconds on every move, and onTimePickedCallback gets a new Calendar once per
     * release.
     */
    public interface TimeBarCallback {
        void onTimePickedCallback(Calendar time);

        void onMoveTimeCallback(long time);
    }

    /** Other name some callers use for {@link TimeBarCallback}. */
    public interface Callback extends TimeBarCallback {
    }

    /**
     * The L suffix makes every product built from these constants long arithmetic.
     */
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    /** Time shown across the whole width. */
    private static final long PORTRAIT_SPAN = 2 * HOUR;
    /**
     * Full screen doubles the span, so the same drag moves twice as much time per pixel.
     */
    private static final long FULL_SCREEN_SPAN = 4 * HOUR;

    /**
     * One paint is shared by segments, ticks, labels and the middle line, so each section of
     * onDraw sets its own colour and stroke before drawing.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Formats the hour labels; it is used only from onDraw.
     */
    private final SimpleDateFormat labelFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
    /**
     * Cached so onDraw can turn dp sizes into pixels.
     */
    private final float density;

    private TimeBarCallback callback;
    /**
     * Each entry is {beginMillis, endMillis} as parsed by TimeUtil.parseMillis; order and overlap
     * between entries are not checked.
     */
    private final List<long[]> segments = new ArrayList<long[]>();
    /**
     * Epoch milliseconds under the middle line; starts at construction time until a setter or a
     * drag changes it.
     */
    private long currentTime = System.currentTimeMillis();
    private boolean fullScreen = false;
    /**
     * Set on ACTION_DOWN and cleared on ACTION_UP or ACTION_CANCEL.
     */
    private boolean touchDown = false;
    /**
     * X of the previous touch event, so each move applies only the change since then.
     */
    private float lastX;

    public TimeBar(Context context) {
        this(context, null);
    }

    public TimeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
    }

    public void setTimeBarCallback(TimeBarCallback callback) {
        this.callback = callback;
    }

    /** True while a finger is on the bar. */
    public boolean getTouchDownFlag() {
        return touchDown;
    }

    /** Moves the middle line to the time, unless the user is dragging the bar. */
    public void setCurrentTime(Date time) {
        // When skipped there is no invalidate either, so the bar keeps showing the dragged time.
        if (!touchDown) {
            currentTime = time.getTime();
            invalidate();
        }
    }

    /** Moves the middle line to the time in any case. */
    public void resetTime(Date time) {
        currentTime = time.getTime();
        invalidate();
    }

    /** Other name some callers use for {@link #resetTime(Date)}. */
    public void resetCurrentTime(Date time) {
        resetTime(time);
    }

    public void setFileInfoList(List<RecordSegment> fileInfoList) {
        // Replaces rather than merges: the old list is cleared first, and a null argument leaves
        // the bar with no segments.
        segments.clear();
        if (fileInfoList != null) {
            for (RecordSegment segment : fileInfoList) {
                // A segment without both ends can't be placed, so it is dropped.
                if (segment.getBeginTime() == null || segment.getEndTime() == null) {
                    continue;
                }
                segments.add(new long[]{TimeUtil.parseMillis(segment.getBeginTime()),
                        TimeUtil.parseMillis(segment.getEndTime())});
            }
        }
        invalidate();
    }

    /** Other name some callers use for {@link #setFileInfoList(List)}. */
    public void updateFileInfoList(List<RecordSegment> fileInfoList) {
        setFileInfoList(fileInfoList);
    }

    /** Full screen shows a longer span with light text. */
    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
        invalidate();
    }

    /** Other name some callers use for {@link #setFullScreen(boolean)}. */
    public void reDraw(boolean fullScreen) {
        setFullScreen(fullScreen);
    }

    private float millisPerPixel() {
        long span = fullScreen ? FULL_SCREEN_SPAN : PORTRAIT_SPAN;
        // Before layout the width is 0, so 1 ms per pixel is returned to avoid dividing by zero;
        // e.g. the portrait span of 7,200,000 ms over 720 px gives 10,000 ms per pixel.
        return getWidth() > 0 ? span / (float) getWidth() : 1f;
    }

    private float timeToX(long time) {
        // The view's centre is currentTime; e.g. at 10,000 ms per pixel on a 720 px view, a time
        // 600,000 ms later lands at 360 + 60 = 420.
        return getWidth() / 2f + (time - currentTime) / millisPerPixel();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchDown = true;
                lastX = event.getX();
                // Keeps a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // E.g. a 36 px move to the right at 10,000 ms per pixel subtracts 360,000 ms, six
                // minutes earlier.
                float dx = event.getX() - lastX;
                lastX = event.getX();
                // Dragging to the right brings earlier times under the middle line.
                currentTime -= (long) (dx * millisPerPixel());
                if (callback != null) {
                    callback.onMoveTimeCallback(currentTime);
                }
                invalidate();
                return true;
            // Release clears touchDown so setCurrentTime works again, then reports the time once
            // as a Calendar in the default time zone.
            case MotionEvent.ACTION_UP:
                touchDown = false;
                if (callback != null) {
                    Calendar picked = Calendar.getInstance();
                    picked.setTimeInMillis(currentTime);
                    callback.onTimePickedCallback(picked);
                }
                invalidate();
                return true;
            // A cancelled drag reports nothing and does not redraw; currentTime keeps the dragged
            // value.
            case MotionEvent.ACTION_CANCEL:
                touchDown = false;
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // There is nothing to draw until layout gives the view a size.
        if (width <= 0 || height <= 0) {
            return;
        }
        // Segment bars fill the band from 45% to 85% of the height; ticks and labels rise from its
        // top.
        float barTop = height * 0.45f;
        float barBottom = height * 0.85f;

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(getResources().getColor(R.color.timebar_segment));
        for (long[] segment : segments) {
            // Clamping to the view edges keeps partly visible segments; a segment wholly off
            // screen ends up with right <= left and is skipped.
            float left = Math.max(0, timeToX(segment[0]));
            float right = Math.min(width, timeToX(segment[1]));
            if (right > left) {
                canvas.drawRect(left, barTop, right, barBottom, paint);
            }
        }

        // A tick every 10 minutes, a longer one with a label every hour.
        paint.setColor(getResources().getColor(fullScreen ? R.color.timebar_text_full_screen : R.color.timebar_text));
        paint.setStrokeWidth(density);
        paint.setTextSize(10 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        // Time from the middle line to either edge; e.g. 360 px at 10,000 ms per pixel is one
        // hour.
        long halfSpan = (long) (width / 2f * millisPerPixel());
        long step = 10 * MINUTE;
        Calendar tick = Calendar.getInstance();
        // The first tick is the left-edge time rounded down to a whole 10 minutes, e.g. 13:47:25
        // becomes 13:40:00, so ticks fall on clock minutes.
        tick.setTimeInMillis(currentTime - halfSpan);
        tick.set(Calendar.SECOND, 0);
        tick.set(Calendar.MILLISECOND, 0);
        tick.set(Calendar.MINUTE, tick.get(Calendar.MINUTE) / 10 * 10);
        // The loop can start up to 10 minutes left of the edge; those ticks simply fall off the
        // canvas.
        for (long t = tick.getTimeInMillis(); t <= currentTime + halfSpan; t += step) {
            float x = timeToX(t);
            tick.setTimeInMillis(t);
            // Minutes are read in local time through Calendar, so labels sit where the local
            // minute is zero.
            boolean hour = tick.get(Calendar.MINUTE) == 0;
            canvas.drawLine(x, barTop, x, barTop - (hour ? 8 : 4) * density, paint);
            if (hour) {
                canvas.drawText(labelFormat.format(new Date(t)), x, barTop - 10 * density, paint);
            }
        }

        paint.setColor(getResources().getColor(R.color.timebar_middle_line));
        paint.setStrokeWidth(2 * density);
        // Drawn last so the middle line stays on top of segments and ticks.
        canvas.drawLine(width / 2f, 0, width / 2f, height, paint);
    }
}
