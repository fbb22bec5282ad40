/*
 * Stand-in for the chart library com.github.mikephil.charting (3.0 pre-release API), written from
 * the app's calls alone: draws a combined chart's bar and line data with a bar and a line renderer, in the chart's draw
 * order.
 */
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;

public class CombinedChartRenderer extends DataRenderer {

    protected CombinedChart mChart;
    protected BarChartRenderer mBarRenderer;
    protected LineChartRenderer mLineRenderer;

    public CombinedChartRenderer(CombinedChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
        mBarRenderer = new BarChartRenderer(chart, animator, viewPortHandler);
        mLineRenderer = new LineChartRenderer(chart, animator, viewPortHandler);
    }

    /** The renderers for the data present, in the chart's draw order (bubble, candle, scatter: none). */
    protected List<DataRenderer> getSubRenderers() {
        List<DataRenderer> renderers = new ArrayList<DataRenderer>();
        for (CombinedChart.DrawOrder order : mChart.getDrawOrder()) {
            if (order == CombinedChart.DrawOrder.BAR && mChart.getBarData() != null) {
                renderers.add(mBarRenderer);
            } else if (order == CombinedChart.DrawOrder.LINE && mChart.getLineData() != null) {
                renderers.add(mLineRenderer);
            }
        }
        return renderers;
    }

    @Override
    public void drawData(Canvas c) {
        // The renderer list is rebuilt from the draw order and the data on every call, where the
        // library builds it once in createRenderers when data is set.
        for (DataRenderer r : getSubRenderers()) {
            r.drawData(c);
        }
    }

    @Override
    public void drawValues(Canvas c) {
        for (DataRenderer r : getSubRenderers()) {
            r.drawValues(c);
        }
    }

    @Override
    public void drawExtras(Canvas c) {
        for (DataRenderer r : getSubRenderers()) {
            r.drawExtras(c);
        }
    }
}
