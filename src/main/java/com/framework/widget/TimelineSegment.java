/*
 * One rectangle on a timeline for a span from a start to an end time, drawn only where it meets a
 * visible horizontal range. setBounds moves it on relayout while its times stay fixed.
 */
package com.framework.widget;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Calendar;

class TimelineSegment {

    private float startX;
    private float y;
    private float width;
    private float height;
    private int index;

    private Calendar startTime;
    private Calendar endTime;

    TimelineSegment(float startX, float startY, int width, int height,
                    int index, Calendar start, Calendar end) {
        this.startX = startX;
        this.y = startY;
        this.width = width;
        this.height = height;
        this.index = index;

        this.startTime = start;
        this.endTime = end;
    }

    public int getIndex() {
        return index;
    }

    public long getStartMillis() {
        return startTime.getTimeInMillis();
    }

    public long getEndMillis() {
        return endTime.getTimeInMillis();
    }

    public void setBounds(float startX, float startY, int width, int height) {
        this.startX = startX;
        this.y = startY;
        this.width = width;
        this.height = height;
    }

    public boolean overlaps(float dstLeft, float dstRight) {
        // Edges count as overlap: a segment ending exactly at dstLeft still overlaps.
        return !(startX + width < dstLeft) && !(startX > dstRight);
    }

    public void draw(Canvas canvas, Paint paint, int left, int right) {
        if (!overlaps(left, right)) {
            return;
        }

        // Example: startX 80, width 50 and left 100 draw from 100 to 131, since every branch
        // extends the right edge by one pixel. A segment crossing both edges takes only this left
        // branch.
        if (startX < left && (startX + width) > left) {
            canvas.drawRect(left, y, startX + width + 1, y + height, paint);
        } else if (startX < right && (startX + width) > right) {
            canvas.drawRect(startX, y, right + 1, y + height, paint);
        } else {
            canvas.drawRect(startX, y, startX + width + 1, y + height, paint);
        }
    }
}
