/*
 * Stand-in for the chart library com.github.mikephil.charting (3.0 pre-release API), written from
 * the app's calls alone: draws each line data set as a line (straight, stepped or smoothed), its fill down to the axis
 * minimum, its circles and its formatted values.
 */
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class LineChartRenderer extends DataRenderer {

    protected LineDataProvider mChart;

    public LineChartRenderer(LineDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
    }

    @Override
    public void drawData(Canvas c) {
        LineData data = mChart.getLineData();
        if (data == null) {
            return;
        }
        for (ILineDataSet set : data.getDataSets()) {
            if (set.getEntryCount() > 0) {
                drawDataSet(c, set);
            }
        }
    }

    protected void drawDataSet(Canvas c, ILineDataSet set) {
        Transformer trans = mChart.getTransformer(set.getAxisDependency());
        float[] pts = new float[set.getEntryCount() * 2];
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            pts[i * 2] = e.getX();
            pts[i * 2 + 1] = e.getY() * mAnimator.getPhaseY();
        }
        trans.pointValuesToPixel(pts);

        Path line = new Path();
        line.moveTo(pts[0], pts[1]);
        for (int i = 2; i + 1 < pts.length; i += 2) {
            float px = pts[i - 2];
            float py = pts[i - 1];
            float x = pts[i];
            float y = pts[i + 1];
            if (set.getMode() == LineDataSet.Mode.STEPPED) {
                line.lineTo(x, py);
                line.lineTo(x, y);
            } else if (set.getMode() == LineDataSet.Mode.LINEAR) {
                line.lineTo(x, y);
            } else {
                // Both bezier modes take this midpoint curve, which matches only the library's
                // HORIZONTAL_BEZIER; CUBIC_BEZIER there uses the data set's cubic intensity, which
                // is ignored here.
                float mid = (px + x) / 2f;
                line.cubicTo(mid, py, mid, y, x, y);
            }
        }

        if (set.isDrawFilledEnabled()) {
            // The data set's fill formatter is not consulted: the fill always ends at the larger
            // of the axis minimum and zero, where the library asks the formatter for that level.
            float base = trans.getPixelY(Math.max(mChart.getAxis(set.getAxisDependency()).getAxisMinimum(), 0f));
            base = Math.min(base, mViewPortHandler.contentBottom());
            Path fill = new Path(line);
            fill.lineTo(pts[pts.length - 2], base);
            fill.lineTo(pts[0], base);
            fill.close();
            Drawable drawable = set.getFillDrawable();
            if (drawable != null) {
                c.save();
                c.clipPath(fill);
                drawable.setBounds((int) mViewPortHandler.contentLeft(), (int) mViewPortHandler.contentTop(),
                        (int) mViewPortHandler.contentRight(), (int) mViewPortHandler.contentBottom());
                drawable.draw(c);
                c.restore();
            } else {
                mRenderPaint.setStyle(Paint.Style.FILL);
                mRenderPaint.setColor(set.getFillColor());
                mRenderPaint.setAlpha(set.getFillAlpha());
                c.drawPath(fill, mRenderPaint);
            }
        }

        mRenderPaint.setStyle(Paint.Style.STROKE);
        mRenderPaint.setColor(set.getColor());
        mRenderPaint.setStrokeWidth(set.getLineWidth());
        c.drawPath(line, mRenderPaint);

        if (set.isDrawCirclesEnabled()) {
            mRenderPaint.setStyle(Paint.Style.FILL);
            for (int i = 0; i + 1 < pts.length; i += 2) {
                // Circles take the line colours and a white hole at half the radius, while the
                // library reads the data set's circle colours and circle hole colour.
                mRenderPaint.setColor(set.getColor(i / 2));
                c.drawCircle(pts[i], pts[i + 1], set.getCircleRadius(), mRenderPaint);
                if (set.isDrawCircleHoleEnabled()) {
                    mRenderPaint.setColor(Color.WHITE);
                    c.drawCircle(pts[i], pts[i + 1], set.getCircleRadius() / 2f, mRenderPaint);
                }
            }
        }
        mRenderPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void drawValues(Canvas c) {
        LineData data = mChart.getLineData();
        if (data == null) {
            return;
        }
        for (int s = 0; s < data.getDataSetCount(); s++) {
            ILineDataSet set = data.getDataSetByIndex(s);
            if (!set.isDrawValuesEnabled()) {
                continue;
            }
            Transformer trans = mChart.getTransformer(set.getAxisDependency());
            mValuePaint.setTextSize(set.getValueTextSize());
            float offset = set.isDrawCirclesEnabled() ? set.getCircleRadius() * 1.75f : Utils.convertDpToPixel(4f);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float x = trans.getPixelX(e.getX());
                if (!mViewPortHandler.isInBoundsX(x)) {
                    continue;
                }
                float y = trans.getPixelY(e.getY() * mAnimator.getPhaseY()) - offset;
                String text = set.getValueFormatter().getFormattedValue(e.getY(), e, s, mViewPortHandler);
                drawValue(c, text, x, y, set.getValueTextColor(i));
            }
        }
    }
}
