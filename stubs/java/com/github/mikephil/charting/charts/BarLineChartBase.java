/*
 * Stand-in for the chart library com.github.mikephil.charting (3.0 pre-release API), written from
 * the app's calls alone: the base of bar, line and combined charts, with an x axis and a left and a
 * right y axis. Each drawing fits the axes to the data (keeping custom minimums and maximums),
 * then draws grid, limit lines, data, labels, values, marker and legend. Zoom is horizontal only:
 * zoom() narrows the visible x range, centerViewTo() centres it, fitScreen() shows everything, and
 * with drag enabled a horizontal drag moves the visible range.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.renderer.DataRenderer;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.renderer.YAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends Chart<T> {

    protected YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    protected YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    protected Transformer mLeftAxisTransformer = new Transformer(mViewPortHandler);
    protected Transformer mRightAxisTransformer = new Transformer(mViewPortHandler);
    protected XAxisRenderer mXAxisRenderer = new XAxisRenderer(mViewPortHandler, mXAxis, mLeftAxisTransformer);
    protected YAxisRenderer mAxisRendererLeft = new YAxisRenderer(mViewPortHandler, mAxisLeft, mLeftAxisTransformer);
    protected YAxisRenderer mAxisRendererRight = new YAxisRenderer(mViewPortHandler, mAxisRight, mRightAxisTransformer);

    protected boolean mDragEnabled = true;
    /**
     * These four flags are stored and never read here; in the library they switch pinch zoom,
     * double-tap zoom and highlighting while dragging.
     */
    protected boolean mScaleEnabled = true;
    protected boolean mPinchZoomEnabled = false;
    protected boolean mDoubleTapToZoomEnabled = true;
    protected boolean mHighlightPerDragEnabled = true;
    protected boolean mDrawGridBackground = true;
    protected Paint mGridBackgroundPaint = new Paint();
    protected float[] mCustomViewPortOffsets;

    /** Horizontal zoom factor (1 shows everything) and the x value in the middle (NaN: the data's middle). */
    protected float mScaleX = 1f;
    protected float mCenterX = Float.NaN;
    protected float mVisibleXMin;
    protected float mVisibleXMax;

    private float mDownX;
    private float mLastTouchX;
    private boolean mDragging;

    public BarLineChartBase(Context context) {
        super(context);
        mGridBackgroundPaint.setColor(Color.rgb(240, 240, 240));
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGridBackgroundPaint.setColor(Color.rgb(240, 240, 240));
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mGridBackgroundPaint.setColor(Color.rgb(240, 240, 240));
    }

    /** The renderer used when none was set. */
    protected abstract DataRenderer createRenderer();

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public YAxis getAxis(YAxis.AxisDependency axis) {
        return axis == YAxis.AxisDependency.RIGHT ? mAxisRight : mAxisLeft;
    }

    public Transformer getTransformer(YAxis.AxisDependency axis) {
        return axis == YAxis.AxisDependency.RIGHT ? mRightAxisTransformer : mLeftAxisTransformer;
    }

    public void setXAxisRenderer(XAxisRenderer renderer) {
        if (renderer != null) {
            mXAxisRenderer = renderer;
            invalidate();
        }
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        mPinchZoomEnabled = enabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        mDoubleTapToZoomEnabled = enabled;
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
        mHighlightPerDragEnabled = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void setGridBackgroundColor(int color) {
        mGridBackgroundPaint.setColor(color);
    }

    /** Fixed offsets of the content from the view's edges, in pixels, instead of computed ones. */
    public void setViewPortOffsets(float left, float top, float right, float bottom) {
        mCustomViewPortOffsets = new float[]{left, top, right, bottom};
        invalidate();
    }

    /** Shows the whole x range again. */
    public void fitScreen() {
        mScaleX = 1f;
        mCenterX = Float.NaN;
        invalidate();
    }

    /** Multiplies the horizontal zoom by scaleX; the stand-in keeps the vertical range fitted. */
    public void zoom(float scaleX, float scaleY, float x, float y) {
        // scaleY, x and y are ignored: only the x range narrows, about the current centre, whereas
        // the library zooms both axes about the given pixel point.
        mScaleX = Math.max(1f, mScaleX * scaleX);
        invalidate();
    }

    /** Centres the visible x range on xValue. */
    public void centerViewTo(float xValue, float yValue, YAxis.AxisDependency axis) {
        // Only the x value is used; yValue and axis are ignored, whereas the library centres the y
        // range on yValue too.
        mCenterX = xValue;
        invalidate();
    }

    /** The data's parts that highlights index: the data itself, or for combined data its bar and line data. */
    protected List<ChartData<?>> getDataParts() {
        List<ChartData<?>> parts = new ArrayList<ChartData<?>>();
        if (mData != null) {
            parts.add(mData);
        }
        return parts;
    }

    /** Fits the axes to the data and the view, and sets the transformers and the axis labels. */
    protected void prepareChart() {
        mData.calcMinMax();
        mXAxis.calculate(mData.getXMin(), mData.getXMax());
        mAxisLeft.calculate(mData.getYMin(YAxis.AxisDependency.LEFT), mData.getYMax(YAxis.AxisDependency.LEFT));
        mAxisRight.calculate(mData.getYMin(YAxis.AxisDependency.RIGHT), mData.getYMax(YAxis.AxisDependency.RIGHT));
        mAxisRendererLeft.computeAxis(mAxisLeft.mAxisMinimum, mAxisLeft.mAxisMaximum);
        mAxisRendererRight.computeAxis(mAxisRight.mAxisMinimum, mAxisRight.mAxisMaximum);
        calculateOffsets();

        float min = mXAxis.mAxisMinimum;
        float max = mXAxis.mAxisMaximum;
        float visible = (max - min) / mScaleX;
        float center = Float.isNaN(mCenterX) ? (min + max) / 2f : mCenterX;
        float lo = Math.max(min, Math.min(max - visible, center - visible / 2f));
        mVisibleXMin = lo;
        mVisibleXMax = lo + visible;
        if (!Float.isNaN(mCenterX)) {
            mCenterX = lo + visible / 2f;
        }
        mLeftAxisTransformer.setValueRange(mVisibleXMin, mVisibleXMax, mAxisLeft.mAxisMinimum, mAxisLeft.mAxisMaximum);
        mRightAxisTransformer.setValueRange(mVisibleXMin, mVisibleXMax, mAxisRight.mAxisMinimum, mAxisRight.mAxisMaximum);
        mXAxisRenderer.computeAxis(mVisibleXMin, mVisibleXMax);
    }

    protected void calculateOffsets() {
        if (mCustomViewPortOffsets != null) {
            mViewPortHandler.restrainViewPort(mCustomViewPortOffsets[0], mCustomViewPortOffsets[1],
                    mCustomViewPortOffsets[2], mCustomViewPortOffsets[3]);
            return;
        }
        float base = Utils.convertDpToPixel(5f);
        float gap = Utils.convertDpToPixel(4f);
        float left = base;
        float right = base;
        float top = base;
        float bottom = base;
        if (showsLabelsOutside(mAxisLeft)) {
            left += mAxisRendererLeft.getRequiredWidth() + gap;
        }
        if (showsLabelsOutside(mAxisRight)) {
            right += mAxisRendererRight.getRequiredWidth() + gap;
        }
        if ((mAxisLeft.isEnabled() && mAxisLeft.isDrawLabelsEnabled())
                || (mAxisRight.isEnabled() && mAxisRight.isDrawLabelsEnabled())) {
            top += Math.max(mAxisLeft.getTextSize(), mAxisRight.getTextSize()) / 2f;
        }
        if (mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled()) {
            mXAxisRenderer.getPaintAxisLabels().setTextSize(mXAxis.getTextSize());
            float labelHeight = Utils.calcTextHeight(mXAxisRenderer.getPaintAxisLabels(), "Q") + gap * 2;
            XAxis.XAxisPosition p = mXAxis.getPosition();
            if (p == XAxis.XAxisPosition.BOTTOM || p == XAxis.XAxisPosition.BOTH_SIDED) {
                bottom += labelHeight;
            }
            if (p == XAxis.XAxisPosition.TOP || p == XAxis.XAxisPosition.BOTH_SIDED) {
                top += labelHeight;
            }
        }
        bottom += mExtraBottomOffset + getLegendHeightBelow();
        mViewPortHandler.restrainViewPort(left, top, right, bottom);
    }

    private boolean showsLabelsOutside(YAxis axis) {
        return axis.isEnabled() && axis.isDrawLabelsEnabled()
                && axis.getLabelPosition() == YAxis.YAxisLabelPosition.OUTSIDE_CHART;
    }

    @Override
    protected void drawChart(Canvas c) {
        if (mRenderer == null) {
            mRenderer = createRenderer();
        }
        prepareChart();
        if (mDrawGridBackground) {
            c.drawRect(mViewPortHandler.getContentRect(), mGridBackgroundPaint);
        }
        mXAxisRenderer.renderGridLines(c);
        mAxisRendererLeft.renderGridLines(c);
        mAxisRendererRight.renderGridLines(c);
        mXAxisRenderer.renderAxisLine(c);
        mAxisRendererLeft.renderAxisLine(c);
        mAxisRendererRight.renderAxisLine(c);
        mAxisRendererLeft.renderLimitLines(c);
        mAxisRendererRight.renderLimitLines(c);

        c.save();
        c.clipRect(mViewPortHandler.getContentRect());
        mRenderer.drawData(c);
        c.restore();

        mXAxisRenderer.renderAxisLabels(c);
        mAxisRendererLeft.renderAxisLabels(c);
        mAxisRendererRight.renderAxisLabels(c);

        c.save();
        c.clipRect(mViewPortHandler.contentLeft(), 0, mViewPortHandler.contentRight(), getHeight());
        mRenderer.drawValues(c);
        mRenderer.drawExtras(c);
        c.restore();

        drawLegend(c);
    }

    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        Highlight best = null;
        float bestDistance = Float.MAX_VALUE;
        List<ChartData<?>> parts = getDataParts();
        for (int p = 0; p < parts.size(); p++) {
            ChartData<?> part = parts.get(p);
            for (int s = 0; s < part.getDataSetCount(); s++) {
                IDataSet<? extends Entry> set = part.getDataSetByIndex(s);
                if (!set.isHighlightEnabled()) {
                    continue;
                }
                Transformer trans = getTransformer(set.getAxisDependency());
                for (int i = 0; i < set.getEntryCount(); i++) {
                    Entry e = set.getEntryForIndex(i);
                    // Only the horizontal distance decides which entry is picked; the library's
                    // highlighter also weighs the vertical distance between close entries.
                    float d = Math.abs(trans.getPixelX(e.getX()) - x);
                    if (d < bestDistance) {
                        bestDistance = d;
                        best = new Highlight(e.getX(), e.getY(), s);
                        if (parts.size() > 1) {
                            best.setDataIndex(p);
                        }
                    }
                }
            }
        }
        return best;
    }

    @Override
    protected float[] getMarkerPosition(Entry e, Highlight h) {
        List<ChartData<?>> parts = getDataParts();
        int p = h.getDataIndex() < 0 ? 0 : h.getDataIndex();
        if (p >= parts.size()) {
            return null;
        }
        IDataSet<? extends Entry> set = parts.get(p).getDataSetByIndex(h.getDataSetIndex());
        if (set == null) {
            return null;
        }
        Transformer trans = getTransformer(set.getAxisDependency());
        float x = trans.getPixelX(e.getX());
        if (!mViewPortHandler.isInBoundsX(x)) {
            return null;
        }
        return new float[]{x, trans.getPixelY(e.getY())};
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touch handling here only drags the visible x range and only while zoomed in; there is no
        // pinch zoom, double-tap zoom or highlighting while dragging, all of which the library's
        // touch listener does.
        if (mTouchEnabled && mDragEnabled && mScaleX > 1f && !isEmpty()) {
            float x = event.getX();
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mDownX = x;
                    mLastTouchX = x;
                    mDragging = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (!mDragging && Math.abs(x - mDownX) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                        mDragging = true;
                        if (getParent() != null) {
                            getParent().requestDisallowInterceptTouchEvent(true);
                        }
                    }
                    if (mDragging) {
                        float perPixel = (mVisibleXMax - mVisibleXMin) / Math.max(1f, mViewPortHandler.contentWidth());
                        float center = Float.isNaN(mCenterX) ? (mVisibleXMin + mVisibleXMax) / 2f : mCenterX;
                        mCenterX = center - (x - mLastTouchX) * perPixel;
                        mLastTouchX = x;
                        invalidate();
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (mDragging) {
                        mDragging = false;
                        MotionEvent cancel = MotionEvent.obtain(event);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.onTouchEvent(cancel);
                        cancel.recycle();
                        return true;
                    }
                    break;
                default:
                    break;
            }
        }
        return super.onTouchEvent(event);
    }
}
