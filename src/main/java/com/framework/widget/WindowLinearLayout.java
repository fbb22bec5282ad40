/*
 * Draws a two-line frame around a window layout, and its colour shows the window's state. The
 * replaced colour wins over the selected colour, and with neither flag set the frame is
 * transparent. setViewSelected stores its flag, tells the listener and redraws, while
 * setViewReplaced only stores its flag, so that change shows at the next draw.
 */
package com.framework.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.hikvision.ivms8720.R;

public class WindowLinearLayout extends LinearLayout {
    private boolean                      selected = false;
    private boolean                      replaced = false;
    private ViewSelectedListener         selectionListener;
    private int                          viewWidth;
    private int                          viewHeight;

    public WindowLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WindowLinearLayout(Context context) {
        super(context);
    }

    /**
     * The group calls this for every container on each press, so the listener hears the
     * deselections as well as the new selection.
     */
    public void setViewSelected(boolean selected) {
        this.selected = selected;
        if (selectionListener != null) {
            selectionListener.onSelectionChanged(selected);
        }
        invalidate();
    }

    public boolean isViewSelected() {
        return selected;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Uses the measured size; nothing is drawn until both sides are positive.
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        Paint paint = new Paint();
        if (viewWidth > 0 && viewHeight > 0) {
            paint.setStyle(Style.STROKE);
            paint.setStrokeWidth(2);
            int color = Color.TRANSPARENT;
            if (replaced) {
                color = getResources().getColor(R.color.window_frame_swaped_color);
            } else if (selected) {
                color = getResources().getColor(R.color.window_frame_selected_color);
            }
            paint.setColor(color);
            paint.setAntiAlias(true);
            // Two 2-pixel strokes, one at the edge and one inset by 2, make a thicker frame;
            // radius 0 gives plain rectangles.
            RectF rectf = new RectF(0, 0, viewWidth, viewHeight);
            canvas.drawRoundRect(rectf, 0, 0, paint);
            // draw the inner border.
            rectf = new RectF(2, 2, viewWidth -2, viewHeight - 2);
            canvas.drawRoundRect(rectf, 0, 0, paint);
        }
    }

    public void setOnViewSelectedListener(ViewSelectedListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public void setViewReplaced(boolean replaced){
        this.replaced = replaced;
    }

    public interface ViewSelectedListener {
        void onSelectionChanged(boolean selected);
    }

}
