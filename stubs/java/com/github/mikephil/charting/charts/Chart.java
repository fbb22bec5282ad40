/*
 * Stand-in for the chart library com.github.mikephil.charting (3.0 pre-release API), written from
 * the app's calls alone: the base of all chart views. It keeps the data, legend, description and
 * "no data" text it is given and draws them; subclasses draw the data itself. No animation: a chart
 * is drawn in its final state at once. Tapping a value (when touch and tap highlighting are on)
 * selects it and shows the marker view there; a click listener still gets its clicks.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.renderer.DataRenderer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;

public abstract class Chart<T extends ChartData<? extends IDataSet<? extends Entry>>> extends ViewGroup {

    /** The paint of the "no data" text. */
    public static final int PAINT_INFO = 7;
    /** The paint of the description text. */
    public static final int PAINT_DESCRIPTION = 11;

    protected T mData;
    protected Paint mInfoPaint;
    protected Paint mDescPaint;
    protected Paint mLegendPaint;
    protected String mNoDataText = "No chart data available.";
    protected String mNoDataTextDescription;
    protected String mDescription = "";
    protected Legend mLegend = new Legend();
    protected XAxis mXAxis = new XAxis();
    protected ViewPortHandler mViewPortHandler = new ViewPortHandler();
    protected ChartAnimator mAnimator = new ChartAnimator();
    protected DataRenderer mRenderer;
    protected MarkerView mMarkerView;
    protected Highlight mHighlight;
    protected boolean mTouchEnabled = true;
    protected boolean mHighlightPerTapEnabled = true;
    protected boolean mDragDecelerationEnabled = true;
    protected float mDragDecelerationFrictionCoef = 0.9f;
    protected float mExtraBottomOffset = 0f;

    public Chart(Context context) {
        super(context);
        init();
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    protected void init() {
        setWillNotDraw(false);
        mInfoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mInfoPaint.setColor(Color.rgb(247, 189, 51));
        mInfoPaint.setTextAlign(Paint.Align.CENTER);
        mInfoPaint.setTextSize(Utils.convertDpToPixel(12f));
        mDescPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mDescPaint.setTextAlign(Paint.Align.RIGHT);
        mDescPaint.setTextSize(Utils.convertDpToPixel(9f));
        mLegendPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    public void setData(T data) {
        mData = data;
        mHighlight = null;
        invalidate();
    }

    public T getData() {
        return mData;
    }

    /** Drops the data; the "no data" text shows again. */
    public void clear() {
        mData = null;
        mHighlight = null;
        invalidate();
    }

    public boolean isEmpty() {
        return mData == null || mData.getEntryCount() <= 0;
    }

    public Paint getPaint(int which) {
        switch (which) {
            case PAINT_INFO:
                return mInfoPaint;
            case PAINT_DESCRIPTION:
                return mDescPaint;
            default:
                return null;
        }
    }

    public void setPaint(Paint p, int which) {
        switch (which) {
            case PAINT_INFO:
                mInfoPaint = p;
                break;
            case PAINT_DESCRIPTION:
                mDescPaint = p;
                break;
            default:
                break;
        }
        invalidate();
    }

    public void setNoDataText(String text) {
        mNoDataText = text;
    }

    public void setNoDataTextDescription(String text) {
        mNoDataTextDescription = text;
    }

    public void setDescription(String desc) {
        mDescription = desc == null ? "" : desc;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        mHighlightPerTapEnabled = enabled;
    }

    /**
     * Only stored; this stub has no drag scrolling, whereas the library keeps a flung chart moving
     * and slowing by this friction coefficient.
     */
    public void setDragDecelerationEnabled(boolean enabled) {
        mDragDecelerationEnabled = enabled;
    }

    public void setDragDecelerationFrictionCoef(float coef) {
        mDragDecelerationFrictionCoef = coef;
    }

    /** Extra space under the chart, in dp. */
    public void setExtraBottomOffset(float offsetDp) {
        mExtraBottomOffset = Utils.convertDpToPixel(offsetDp);
    }

    /** Draws the chart in its final state (the stand-in does not animate). */
    public void animateY(int durationMillis, Easing.EasingOption easing) {
        invalidate();
    }

    public Legend getLegend() {
        return mLegend;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public ViewPortHandler getViewPortHandler() {
        return mViewPortHandler;
    }

    public ChartAnimator getAnimator() {
        return mAnimator;
    }

    public void setRenderer(DataRenderer renderer) {
        if (renderer != null) {
            mRenderer = renderer;
            invalidate();
        }
    }

    public DataRenderer getRenderer() {
        return mRenderer;
    }

    public void setMarkerView(MarkerView view) {
        mMarkerView = view;
    }

    public MarkerView getMarkerView() {
        return mMarkerView;
    }

    public Highlight getHighlight() {
        return mHighlight;
    }

    /**
     * Empty here, so child views are never laid out; the library's chart lays out each child over
     * its own bounds.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mViewPortHandler.setChartDimens(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mViewPortHandler.setChartDimens(getWidth(), getHeight());
        if (isEmpty()) {
            drawNoData(canvas);
            return;
        }
        drawChart(canvas);
        drawMarkers(canvas);
        drawDescription(canvas);
    }

    /** Draws the data, axes and legend into the canvas (data is present). */
    protected abstract void drawChart(Canvas canvas);

    protected void drawNoData(Canvas canvas) {
        float y = getHeight() / 2f;
        if (mNoDataText != null && !mNoDataText.isEmpty()) {
            canvas.drawText(mNoDataText, getWidth() / 2f, y, mInfoPaint);
        }
        if (mNoDataTextDescription != null && !mNoDataTextDescription.isEmpty()) {
            canvas.drawText(mNoDataTextDescription, getWidth() / 2f, y + mInfoPaint.getTextSize() * 1.2f, mInfoPaint);
        }
    }

    protected void drawDescription(Canvas canvas) {
        if (mDescription != null && !mDescription.isEmpty()) {
            canvas.drawText(mDescription, getWidth() - Utils.convertDpToPixel(8f),
                    getHeight() - Utils.convertDpToPixel(8f), mDescPaint);
        }
    }

    /** Draws the marker view at the selected value, if a value is selected and a marker is set. */
    protected void drawMarkers(Canvas canvas) {
        if (mMarkerView == null || mHighlight == null || mData == null) {
            return;
        }
        Entry e = mData.getEntryForHighlight(mHighlight);
        if (e == null) {
            return;
        }
        float[] pos = getMarkerPosition(e, mHighlight);
        if (pos == null) {
            return;
        }
        mMarkerView.refreshContent(e, mHighlight);
        mMarkerView.measureAndLayout();
        mMarkerView.draw(canvas, pos[0], pos[1]);
    }

    /** The pixel position of a selected entry, or null where it is not shown. */
    protected float[] getMarkerPosition(Entry e, Highlight h) {
        // Always null in this base, so a chart that does not override it never draws a marker; the
        // library places the marker at the selected value's pixel position.
        return null;
    }

    /** The selection for a tap at (x, y), or null. */
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        // Always null in this base, so on a chart that does not override it a tap only clears the
        // selection; the library finds the value nearest the tap.
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = super.onTouchEvent(event);
        if (!mTouchEnabled) {
            return handled;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP && mHighlightPerTapEnabled && !isEmpty()) {
            Highlight h = getHighlightByTouchPoint(event.getX(), event.getY());
            if (h == null || (mHighlight != null && mHighlight.getX() == h.getX()
                    && mHighlight.getDataSetIndex() == h.getDataSetIndex()
                    && mHighlight.getDataIndex() == h.getDataIndex())) {
                mHighlight = null;
            } else {
                mHighlight = h;
            }
            invalidate();
        }
        return true;
    }

    /** The legend items: each data set with a label, in its first colour. */
    protected List<Object[]> getLegendItems() {
        List<Object[]> items = new ArrayList<Object[]>();
        if (mData == null) {
            return items;
        }
        for (IDataSet<? extends Entry> set : mData.getDataSets()) {
            if (set.getLabel() != null && !set.getLabel().isEmpty()) {
                items.add(new Object[]{set.getColor(), set.getLabel()});
            }
        }
        return items;
    }

    /** The height that a legend under the chart takes, or 0. */
    protected float getLegendHeightBelow() {
        if (!mLegend.isEnabled() || mLegend.getPosition() != Legend.LegendPosition.BELOW_CHART_LEFT
                || getLegendItems().isEmpty()) {
            return 0f;
        }
        return mLegend.getTextSize() * 1.6f;
    }

    /** Draws the legend: a row under the chart, or at the top right over it. */
    protected void drawLegend(Canvas canvas) {
        List<Object[]> items = getLegendItems();
        if (!mLegend.isEnabled() || items.isEmpty()) {
            return;
        }
        mLegendPaint.setTextSize(mLegend.getTextSize());
        float form = mLegend.getTextSize() * 0.8f;
        float gap = Utils.convertDpToPixel(5f);
        float lineHeight = mLegend.getTextSize() * 1.4f;
        boolean vertical = mLegend.getOrientation() == Legend.LegendOrientation.VERTICAL;
        float x;
        float y;
        if (mLegend.getPosition() == Legend.LegendPosition.RIGHT_OF_CHART) {
            float width = 0f;
            for (Object[] item : items) {
                float w = form + gap + mLegendPaint.measureText((String) item[1]) + 2 * gap;
                width = vertical ? Math.max(width, w) : width + w;
            }
            x = getWidth() - width - gap;
            y = gap + lineHeight;
        } else {
            x = gap;
            y = getHeight() - gap;
        }
        for (Object[] item : items) {
            String label = (String) item[1];
            mLegendPaint.setColor((Integer) item[0]);
            canvas.drawRect(new RectF(x, y - form, x + form, y), mLegendPaint);
            mLegendPaint.setColor(mLegend.getTextColor());
            canvas.drawText(label, x + form + gap, y, mLegendPaint);
            if (vertical) {
                y += lineHeight;
            } else {
                x += form + gap + mLegendPaint.measureText(label) + 2 * gap;
            }
        }
    }
}
