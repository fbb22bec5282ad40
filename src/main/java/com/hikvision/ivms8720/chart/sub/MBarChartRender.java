/*
 * Replaces the library's value drawing for bar charts: rather than printing each entry's y value,
 * drawValues walks every data set with values enabled and, for entries carrying a Weather, stacks
 * the change text and then the icon upward from the bar's top. Bars whose centre is horizontally
 * outside the viewport are skipped.
 */
package com.hikvision.ivms8720.chart.sub;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.renderer.BarChartRenderer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Bar renderer of the flow comparison charts. Above each bar whose entry carries an
 * {@link ExtraBarChartValue.Weather} it draws the change text, in the data set's value colour for
 * that bar, and the weather icon above the text. Other bars get nothing above them.
 */
public class MBarChartRender extends BarChartRenderer {

    public MBarChartRender(BarChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(chart, animator, viewPortHandler);
    }

    @Override
    public void drawValues(Canvas c) {
        // Nothing is drawn while the chart has no bar data.
        BarData data = mChart.getBarData();
        if (data == null) {
            return;
        }
        // Fixed dp values converted on each call, so they scale with density: at density 2 the gap
        // is 8 px and the icon 32 px.
        float gap = Utils.convertDpToPixel(4f);
        float iconSize = Utils.convertDpToPixel(16f);
        for (int s = 0; s < data.getDataSetCount(); s++) {
            IBarDataSet set = data.getDataSetByIndex(s);
            if (!set.isDrawValuesEnabled()) {
                continue;
            }
            // Set per data set before any text is measured, because calcTextHeight below and
            // drawValue both read mValuePaint.
            mValuePaint.setTextSize(set.getValueTextSize());
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                if (!(e.getData() instanceof ExtraBarChartValue.Weather)) {
                    continue;
                }
                ExtraBarChartValue.Weather weather = (ExtraBarChartValue.Weather) e.getData();
                // The text and icon are placed from this rectangle's top edge and horizontal
                // centre.
                RectF r = getBarRect(set, e);
                if (!mViewPortHandler.isInBoundsX(r.centerX())) {
                    continue;
                }
                // top climbs as items stack: it starts one gap above the bar, rises by the text
                // height plus another gap after the text, and the icon's bottom edge then rests
                // there.
                float top = r.top - gap;
                if (weather.percent != null && !weather.percent.isEmpty()) {
                    // The colour is taken by entry index, so a data set with per-entry value
                    // colours tints each bar's text separately.
                    drawValue(c, weather.percent, r.centerX(), top, set.getValueTextColor(i));
                    top -= Utils.calcTextHeight(mValuePaint, weather.percent) + gap;
                }
                Drawable icon = weather.weather;
                if (icon != null) {
                    int half = (int) (iconSize / 2);
                    // Centres the icon on the bar: a 32 px icon over centre x 100 with top 200
                    // gets bounds 84,168 to 116,200.
                    icon.setBounds((int) r.centerX() - half, (int) (top - iconSize), (int) r.centerX() + half, (int) top);
                    icon.draw(c);
                }
            }
        }
    }
}
