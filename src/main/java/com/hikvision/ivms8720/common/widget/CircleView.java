/*
 * Keeps two paints and a text; setText and setBackgroundColor change state and invalidate, and
 * onDraw paints the circle, then each text line over it.
 */
package com.hikvision.ivms8720.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A filled circle with a short text (one or more lines) in its middle; setBackgroundColor sets the circle's colour.
 */
public class CircleView extends View {

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text = "";

    public CircleView(Context context) {
        this(context, null);
    }

    public CircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        circlePaint.setColor(Color.GRAY);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // 14 sp converted with scaledDensity, so the text follows the user's font size setting.
        textPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setText(String text) {
        // Null becomes empty so onDraw can split the text without a check.
        this.text = text == null ? "" : text;
        invalidate();
    }

    @Override
    public void setBackgroundColor(int color) {
        // Sends the colour to the circle paint, so the view's own background is never set by this
        // call.
        circlePaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The radius is half the shorter side, so in a non-square view the circle touches only two
        // opposite edges.
        canvas.drawCircle(cx, cy, Math.min(cx, cy), circlePaint);
        // One line per "\n", the block centred on the circle.
        String[] lines = text.split("\n");
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float lineHeight = fm.descent - fm.ascent;
        // Starts the block half its height above the centre, then subtracts the negative ascent to
        // reach the first baseline: two 20 px lines with ascent -16 and cy 50 give 50 - 20 + 16 =
        // 46.
        float top = cy - lineHeight * lines.length / 2f - fm.ascent;
        for (int i = 0; i < lines.length; i++) {
            canvas.drawText(lines[i], cx, top + i * lineHeight, textPaint);
        }
    }
}
