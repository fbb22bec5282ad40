/*
 * Subclasses the library's combined renderer without changing its drawing; the one-argument
 * constructor takes the animator and viewport handler from the chart itself, so callers need pass
 * only the chart.
 */
package com.hikvision.ivms8720.chart.sub;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.renderer.CombinedChartRenderer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Combined renderer of the flow and composite charts: the grouped bars and the lines, drawn in
 * the chart's draw order.
 */
public class MCombinedChartRenderer extends CombinedChartRenderer {

    public MCombinedChartRenderer(CombinedChart chart) {
        this(chart, chart.getAnimator(), chart.getViewPortHandler());
    }

    /**
     * This form allows an animator or viewport handler other than the chart's own.
     */
    public MCombinedChartRenderer(CombinedChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(chart, animator, viewPortHandler);
    }
}
