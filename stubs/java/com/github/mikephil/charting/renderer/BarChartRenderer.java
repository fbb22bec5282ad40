/*
 * Stand-in for the chart library com.github.mikephil.charting (3.0 pre-release API), written from
 * the app's calls alone: draws bars as solid rectangles in their data set's colours, stacks one on the other, with the
 * formatted values above them.
 */
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.RectF;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class BarChartRenderer extends DataRenderer {

    protected BarDataProvider mChart;

    public BarChartRenderer(BarDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
    }

    @Override
    public void drawData(Canvas c) {
        BarData data = mChart.getBarData();
        if (data == null) {
            return;
        }
        RectF r = new RectF();
        for (IBarDataSet set : data.getDataSets()) {
            Transformer trans = mChart.getTransformer(set.getAxisDependency());
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                float left = e.getX() - data.getBarWidth() / 2f;
                float right = e.getX() + data.getBarWidth() / 2f;
                float[] vals = e.isStacked() ? e.getYVals() : new float[]{e.getY()};
                float pos = 0f;
                float neg = 0f;
                for (int k = 0; k < vals.length; k++) {
                    float from;
                    float to;
                    if (vals[k] >= 0) {
                        from = pos;
                        pos += vals[k];
                        to = pos;
                    } else {
                        from = neg;
                        neg += vals[k];
                        to = neg;
                    }
                    r.set(left, to * mAnimator.getPhaseY(), right, from * mAnimator.getPhaseY());
                    trans.rectValueToPixel(r);
                    mRenderPaint.setColor(e.isStacked() ? set.getColor(k) : set.getColor(i));
                    c.drawRect(r, mRenderPaint);
                }
            }
        }
    }

    @Override
    public void drawValues(Canvas c) {
        BarData data = mChart.getBarData();
        if (data == null) {
            return;
        }
        float offset = Utils.convertDpToPixel(4.5f);
        for (int s = 0; s < data.getDataSetCount(); s++) {
            IBarDataSet set = data.getDataSetByIndex(s);
            if (!set.isDrawValuesEnabled()) {
                continue;
            }
            mValuePaint.setTextSize(set.getValueTextSize());
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                RectF r = getBarRect(set, e);
                if (!mViewPortHandler.isInBoundsX(r.centerX())) {
                    continue;
                }
                // A stacked entry gets one text for its total here, where the library writes each
                // stack segment's value at its own segment.
                String text = set.getValueFormatter().getFormattedValue(e.getY(), e, s, mViewPortHandler);
                // Values always sit just past the bar's end; the chart's
                // isDrawValueAboveBarEnabled setting, which lets the library put them inside the
                // bar, is not read.
                float y = e.getY() >= 0 ? r.top - offset : r.bottom + offset + Utils.calcTextHeight(mValuePaint, text);
                drawValue(c, text, r.centerX(), y, set.getValueTextColor(i));
            }
        }
    }

    /** The whole bar of an entry (all of its stack) in pixels. */
    protected RectF getBarRect(IBarDataSet set, BarEntry e) {
        float half = mChart.getBarData().getBarWidth() / 2f;
        RectF r = new RectF(e.getX() - half, e.getPositiveSum() * mAnimator.getPhaseY(), e.getX() + half,
                e.getNegativeSum() * mAnimator.getPhaseY());
        mChart.getTransformer(set.getAxisDependency()).rectValueToPixel(r);
        return r;
    }
}
