/*
 * Overrides only drawLabel of the x-axis renderer, so the library still decides where each label
 * goes and what it says, while this class splits the text on line breaks and draws the pieces one
 * below another.
 */
package com.hikvision.ivms8720.chart.sub;

import android.graphics.Canvas;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * X-axis renderer of the detail charts: a label holding line breaks is drawn as several lines,
 * one under the other, starting at the usual baseline.
 */
public class MXAxisRender extends XAxisRenderer {

    public MXAxisRender(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
        super(viewPortHandler, xAxis, trans);
    }

    @Override
    protected void drawLabel(Canvas c, String label, float x, float y) {
        // A label without a break splits into a single piece and draws just as the default
        // renderer would.
        String[] lines = label.split("\n");
        // Spacing is the measured height of "Q" times 1.3: with a 20 px height, each further line
        // starts 26 px lower.
        float lineHeight = Utils.calcTextHeight(mAxisLabelPaint, "Q") * 1.3f;
        for (int i = 0; i < lines.length; i++) {
            super.drawLabel(c, lines[i], x, y + i * lineHeight);
        }
    }
}
