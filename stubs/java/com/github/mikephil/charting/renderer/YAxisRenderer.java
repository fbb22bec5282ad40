/*
 * Stand-in for the chart library com.github.mikephil.charting (3.0 pre-release API), written from
 * the app's calls alone: draws a y axis: evenly spaced labels, horizontal grid lines, the axis line and the limit lines.
 */
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class YAxisRenderer extends AxisRenderer {

    protected YAxis mYAxis;

    public YAxisRenderer(ViewPortHandler viewPortHandler, YAxis yAxis, Transformer trans) {
        super(viewPortHandler, trans, yAxis);
        mYAxis = yAxis;
    }

    /**
     * Forced: exactly labelCount labels from min to max. Otherwise at most labelCount labels at a
     * round interval (1, 2 or 5 times a power of ten).
     */
    @Override
    public void computeAxis(float min, float max) {
        preparePaints();
        int count = Math.max(2, mYAxis.getLabelCount());
        float range = max - min;
        if (mYAxis.isForceLabelsEnabled() || range <= 0f) {
            mYAxis.mInterval = range / (count - 1);
            mYAxis.mEntryCount = count;
            mYAxis.mEntries = new float[count];
            for (int i = 0; i < count; i++) {
                mYAxis.mEntries[i] = min + i * mYAxis.mInterval;
            }
            return;
        }
        double raw = range / (count - 1);
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double interval = magnitude * 10;
        // Only 1, 2, 5 or 10 times the power of ten are tried; the library rounds the raw interval
        // to one significant digit and lifts only digits above 5 to 10, so it can choose 3 or 4.
        for (double step : new double[]{1, 2, 5, 10}) {
            if (magnitude * step >= raw) {
                interval = magnitude * step;
                break;
            }
        }
        double first = Math.ceil(min / interval) * interval;
        int n = 0;
        for (double v = first; v <= max + interval * 1e-4; v += interval) {
            n++;
        }
        mYAxis.mInterval = (float) interval;
        mYAxis.mEntryCount = n;
        mYAxis.mEntries = new float[n];
        for (int i = 0; i < n; i++) {
            mYAxis.mEntries[i] = (float) (first + i * interval);
        }
    }

    /** The widest label, in pixels. */
    public float getRequiredWidth() {
        preparePaints();
        float w = 0f;
        for (int i = 0; i < mYAxis.mEntryCount; i++) {
            w = Math.max(w, mAxisLabelPaint.measureText(mYAxis.getFormattedLabel(i)));
        }
        return w;
    }

    @Override
    public void renderAxisLabels(Canvas c) {
        if (!mYAxis.isEnabled() || !mYAxis.isDrawLabelsEnabled()) {
            return;
        }
        preparePaints();
        float gap = Utils.convertDpToPixel(4f);
        boolean left = mYAxis.getAxisDependency() == YAxis.AxisDependency.LEFT;
        boolean outside = mYAxis.getLabelPosition() == YAxis.YAxisLabelPosition.OUTSIDE_CHART;
        float x;
        if (left) {
            mAxisLabelPaint.setTextAlign(outside ? Paint.Align.RIGHT : Paint.Align.LEFT);
            x = outside ? mViewPortHandler.contentLeft() - gap : mViewPortHandler.contentLeft() + gap;
        } else {
            mAxisLabelPaint.setTextAlign(outside ? Paint.Align.LEFT : Paint.Align.RIGHT);
            x = outside ? mViewPortHandler.contentRight() + gap : mViewPortHandler.contentRight() - gap;
        }
        float half = Utils.calcTextHeight(mAxisLabelPaint, "8") / 2f;
        for (int i = 0; i < mYAxis.mEntryCount; i++) {
            float y = mTrans.getPixelY(mYAxis.mEntries[i]) + half;
            y = Math.max(2 * half, Math.min(mViewPortHandler.getChartHeight(), y));
            c.drawText(mYAxis.getFormattedLabel(i), x, y, mAxisLabelPaint);
        }
    }

    @Override
    public void renderGridLines(Canvas c) {
        if (!mYAxis.isEnabled() || !mYAxis.isDrawGridLinesEnabled()) {
            return;
        }
        preparePaints();
        for (int i = 0; i < mYAxis.mEntryCount; i++) {
            float y = mTrans.getPixelY(mYAxis.mEntries[i]);
            // No zero line is drawn, unlike the library when the axis's zero line is enabled.
            c.drawLine(mViewPortHandler.contentLeft(), y, mViewPortHandler.contentRight(), y, mGridPaint);
        }
    }

    @Override
    public void renderAxisLine(Canvas c) {
        if (!mYAxis.isEnabled() || !mYAxis.isDrawAxisLineEnabled()) {
            return;
        }
        preparePaints();
        float x = mYAxis.getAxisDependency() == YAxis.AxisDependency.LEFT
                ? mViewPortHandler.contentLeft() : mViewPortHandler.contentRight();
        c.drawLine(x, mViewPortHandler.contentTop(), x, mViewPortHandler.contentBottom(), mAxisLinePaint);
    }

    @Override
    public void renderLimitLines(Canvas c) {
        for (LimitLine l : mYAxis.getLimitLines()) {
            if (!l.isEnabled()) {
                continue;
            }
            mLimitLinePaint.setColor(l.getLineColor());
            mLimitLinePaint.setStrokeWidth(l.getLineWidth());
            mLimitLinePaint.setPathEffect(l.getDashPathEffect());
            float y = mTrans.getPixelY(l.getLimit());
            android.graphics.Path p = new android.graphics.Path();
            p.moveTo(mViewPortHandler.contentLeft(), y);
            p.lineTo(mViewPortHandler.contentRight(), y);
            // Only the line is drawn: the library also writes each limit line's label and clips
            // the line to the content area.
            c.drawPath(p, mLimitLinePaint);
        }
    }
}
