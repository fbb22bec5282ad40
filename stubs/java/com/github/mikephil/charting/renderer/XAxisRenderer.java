/*
 * Stand-in for the chart library com.github.mikephil.charting (3.0 pre-release API), written from
 * the app's calls alone: draws the x axis: labels at whole x values (or centred between them), spaced so that they do
 * not overlap, vertical grid lines and the axis line.
 */
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class XAxisRenderer extends AxisRenderer {

    protected XAxis mXAxis;

    public XAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
        super(viewPortHandler, trans, xAxis);
        mXAxis = xAxis;
    }

    @Override
    public void computeAxis(float min, float max) {
        preparePaints();
        float half = mXAxis.isCenterAxisLabelsEnabled() ? 0.5f : 0f;
        int first = (int) Math.ceil(min - half);
        int last = (int) Math.floor(max - half);
        int count = Math.max(0, last - first + 1);
        // Positions are whole numbers with a step sized to fit the widest label, whereas the
        // library derives a rounded interval from the range, the label count and the granularity.
        int step = 1;
        if (mXAxis.isLabelCountSet()) {
            step = Math.max(1, (int) Math.ceil(count / (float) mXAxis.getLabelCount()));
        } else if (count > 0 && mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled()) {
            float widest = 0f;
            for (int v = first; v <= last; v++) {
                widest = Math.max(widest, mAxisLabelPaint.measureText(
                        mXAxis.getValueFormatter().getFormattedValue(v, mXAxis)));
            }
            float space = widest + Utils.convertDpToPixel(6f);
            float perUnit = mViewPortHandler.contentWidth() / Math.max(1e-3f, max - min);
            step = Math.max(1, (int) Math.ceil(space / Math.max(1e-3f, perUnit)));
        }
        mXAxis.mInterval = step;
        mXAxis.mEntryCount = count == 0 ? 0 : (count + step - 1) / step;
        mXAxis.mEntries = new float[mXAxis.mEntryCount];
        for (int i = 0; i < mXAxis.mEntryCount; i++) {
            mXAxis.mEntries[i] = first + i * step;
        }
    }

    @Override
    public void renderAxisLabels(Canvas c) {
        if (!mXAxis.isEnabled() || !mXAxis.isDrawLabelsEnabled()) {
            return;
        }
        preparePaints();
        mAxisLabelPaint.setTextAlign(Paint.Align.CENTER);
        float gap = Utils.convertDpToPixel(4f);
        float textHeight = Utils.calcTextHeight(mAxisLabelPaint, "Q");
        switch (mXAxis.getPosition()) {
            case TOP:
                drawLabels(c, mViewPortHandler.contentTop() - gap);
                break;
            case TOP_INSIDE:
                drawLabels(c, mViewPortHandler.contentTop() + gap + textHeight);
                break;
            case BOTTOM_INSIDE:
                drawLabels(c, mViewPortHandler.contentBottom() - gap);
                break;
            case BOTH_SIDED:
                drawLabels(c, mViewPortHandler.contentTop() - gap);
                drawLabels(c, mViewPortHandler.contentBottom() + gap + textHeight);
                break;
            default:
                drawLabels(c, mViewPortHandler.contentBottom() + gap + textHeight);
                break;
        }
    }

    /** Draws every label with its baseline at pos. */
    protected void drawLabels(Canvas c, float pos) {
        float half = mXAxis.isCenterAxisLabelsEnabled() ? mXAxis.mInterval / 2f : 0f;
        for (int i = 0; i < mXAxis.mEntryCount; i++) {
            String label = mXAxis.getFormattedLabel(i);
            float x = mTrans.getPixelX(mXAxis.mEntries[i] + half);
            if (!mViewPortHandler.isInBoundsX(x)) {
                continue;
            }
            if (mXAxis.isAvoidFirstLastClippingEnabled()) {
                float w = mAxisLabelPaint.measureText(label) / 2f;
                // Every label is clamped inside the chart width here; the library shifts only the
                // first and last labels.
                x = Math.max(w, Math.min(mViewPortHandler.getChartWidth() - w, x));
            }
            drawLabel(c, label, x, pos);
        }
    }

    protected void drawLabel(Canvas c, String label, float x, float y) {
        // The axis's label rotation angle is ignored; the library draws rotated labels through it.
        c.drawText(label, x, y, mAxisLabelPaint);
    }

    @Override
    public void renderGridLines(Canvas c) {
        if (!mXAxis.isEnabled() || !mXAxis.isDrawGridLinesEnabled()) {
            return;
        }
        preparePaints();
        for (int i = 0; i < mXAxis.mEntryCount; i++) {
            float x = mTrans.getPixelX(mXAxis.mEntries[i]);
            if (mViewPortHandler.isInBoundsX(x)) {
                c.drawLine(x, mViewPortHandler.contentTop(), x, mViewPortHandler.contentBottom(), mGridPaint);
            }
        }
    }

    @Override
    public void renderAxisLine(Canvas c) {
        if (!mXAxis.isEnabled() || !mXAxis.isDrawAxisLineEnabled()) {
            return;
        }
        preparePaints();
        XAxis.XAxisPosition p = mXAxis.getPosition();
        if (p == XAxis.XAxisPosition.TOP || p == XAxis.XAxisPosition.TOP_INSIDE || p == XAxis.XAxisPosition.BOTH_SIDED) {
            c.drawLine(mViewPortHandler.contentLeft(), mViewPortHandler.contentTop(), mViewPortHandler.contentRight(),
                    mViewPortHandler.contentTop(), mAxisLinePaint);
        }
        if (p != XAxis.XAxisPosition.TOP && p != XAxis.XAxisPosition.TOP_INSIDE) {
            c.drawLine(mViewPortHandler.contentLeft(), mViewPortHandler.contentBottom(), mViewPortHandler.contentRight(),
                    mViewPortHandler.contentBottom(), mAxisLinePaint);
        }
    }
}
