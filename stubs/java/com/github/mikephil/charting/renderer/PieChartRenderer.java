/*
 * Stand-in for the chart library com.github.mikephil.charting (3.0 pre-release API), written from
 * the app's calls alone: draws a pie's slices as solid ring or pie sectors in the data set's colours, the values on them
 * and the centre text in the hole.
 */
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class PieChartRenderer extends DataRenderer {

    protected PieChart mChart;

    public PieChartRenderer(PieChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
    }

    @Override
    public void drawData(Canvas c) {
        PieData data = mChart.getData();
        IPieDataSet set = data == null ? null : data.getDataSet();
        float total = data == null ? 0f : data.getYValueSum();
        if (set == null || total <= 0f) {
            return;
        }
        RectF outer = mChart.getCircleBox();
        float radius = outer.width() / 2f;
        float holeRadius = mChart.isDrawHoleEnabled() ? radius * mChart.getHoleRadius() / 100f : 0f;
        RectF inner = new RectF(outer.centerX() - holeRadius, outer.centerY() - holeRadius,
                outer.centerX() + holeRadius, outer.centerY() + holeRadius);
        float gap = radius > 0 ? (float) Math.toDegrees(set.getSliceSpace() / radius) : 0f;
        float angle = mChart.getRotationAngle();
        for (int i = 0; i < set.getEntryCount(); i++) {
            float sweep = Math.abs(set.getEntryForIndex(i).getY()) / total * 360f * mAnimator.getPhaseY();
            float drawn = sweep - (sweep > gap ? gap : 0f);
            if (drawn > 0f) {
                Path p = new Path();
                if (drawn >= 360f) {
                    p.addCircle(outer.centerX(), outer.centerY(), radius, Path.Direction.CW);
                    if (holeRadius > 0) {
                        p.addCircle(outer.centerX(), outer.centerY(), holeRadius, Path.Direction.CCW);
                    }
                } else {
                    p.arcTo(outer, angle, drawn);
                    if (holeRadius > 0) {
                        p.arcTo(inner, angle + drawn, -drawn);
                    } else {
                        p.lineTo(outer.centerX(), outer.centerY());
                    }
                    p.close();
                }
                mRenderPaint.setColor(set.getColor(i));
                c.drawPath(p, mRenderPaint);
            }
            angle += sweep;
        }
    }

    @Override
    public void drawValues(Canvas c) {
        PieData data = mChart.getData();
        IPieDataSet set = data == null ? null : data.getDataSet();
        float total = data == null ? 0f : data.getYValueSum();
        if (set == null || total <= 0f || !set.isDrawValuesEnabled()) {
            return;
        }
        RectF outer = mChart.getCircleBox();
        float radius = outer.width() / 2f;
        float holeRadius = mChart.isDrawHoleEnabled() ? radius * mChart.getHoleRadius() / 100f : 0f;
        float labelRadius = (radius + holeRadius) / 2f;
        mValuePaint.setTextSize(set.getValueTextSize());
        float angle = mChart.getRotationAngle();
        for (int i = 0; i < set.getEntryCount(); i++) {
            PieEntry e = set.getEntryForIndex(i);
            float sweep = Math.abs(e.getY()) / total * 360f;
            double mid = Math.toRadians(angle + sweep / 2f);
            float value = mChart.isUsePercentValuesEnabled() ? Math.abs(e.getY()) / total * 100f : e.getY();
            String text = set.getValueFormatter().getFormattedValue(value, e, 0, mViewPortHandler);
            // The library's renderer adds no percent sign, leaving that to the formatter (such as
            // PercentFormatter); this stub appends one to any non-empty text.
            if (mChart.isUsePercentValuesEnabled() && text != null && !text.isEmpty()) {
                text = text + "%";
            }
            float x = outer.centerX() + (float) (labelRadius * Math.cos(mid));
            float y = outer.centerY() + (float) (labelRadius * Math.sin(mid)) + Utils.calcTextHeight(mValuePaint, text) / 2f;
            if (sweep > 0f) {
                // Only the value is written; the library also draws each entry's label when entry
                // labels are enabled on the chart, and can place values outside the slices.
                drawValue(c, text, x, y, set.getValueTextColor(i));
            }
            angle += sweep;
        }
    }

    /** The hole's colour, the translucent ring around it and the centre text. */
    @Override
    public void drawExtras(Canvas c) {
        RectF outer = mChart.getCircleBox();
        float radius = outer.width() / 2f;
        if (mChart.isDrawHoleEnabled()) {
            float holeRadius = radius * mChart.getHoleRadius() / 100f;
            float ringRadius = radius * mChart.getTransparentCircleRadius() / 100f;
            if (ringRadius > holeRadius) {
                Path ring = new Path();
                ring.addCircle(outer.centerX(), outer.centerY(), ringRadius, Path.Direction.CW);
                ring.addCircle(outer.centerX(), outer.centerY(), holeRadius, Path.Direction.CCW);
                // The ring is always white at alpha 100; the chart's transparent circle colour and
                // alpha settings, which the library uses, are not read.
                mRenderPaint.setColor(Color.argb(100, 255, 255, 255));
                c.drawPath(ring, mRenderPaint);
            }
            if (Color.alpha(mChart.getHoleColor()) > 0) {
                mRenderPaint.setColor(mChart.getHoleColor());
                c.drawCircle(outer.centerX(), outer.centerY(), holeRadius, mRenderPaint);
            }
        }
        CharSequence text = mChart.getCenterText();
        if (mChart.isDrawCenterTextEnabled() && text != null && text.length() > 0) {
            TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
            paint.setColor(mChart.getCenterTextColor());
            paint.setTextSize(Utils.convertDpToPixel(12f));
            int width = (int) Math.max(1f, (mChart.isDrawHoleEnabled() ? mChart.getHoleRadius() / 100f : 1f) * radius * 1.6f);
            StaticLayout layout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
            c.save();
            c.translate(outer.centerX() - width / 2f, outer.centerY() - layout.getHeight() / 2f);
            layout.draw(c);
            c.restore();
        }
    }
}
