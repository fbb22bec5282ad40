/*
 * Stand-in for the chart library com.github.mikephil.charting (3.0 pre-release API), written from
 * the app's calls alone: a pie or ring chart with an optional hole and centre text.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.renderer.PieChartRenderer;
import com.github.mikephil.charting.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * No tap lookup or marker position is overridden here, so tapping a slice never selects it and no
 * marker is drawn; the library's pie chart highlights tapped slices.
 */
public class PieChart extends Chart<PieData> {

    private final RectF mCircleBox = new RectF();
    private float mRotationAngle = 270f;
    private boolean mRotationEnabled = true;
    private boolean mDrawHole = true;
    private int mHoleColor = Color.WHITE;
    private float mHoleRadius = 50f;
    private float mTransparentCircleRadius = 55f;
    private boolean mDrawCenterText = true;
    private CharSequence mCenterText = "";
    private int mCenterTextColor = Color.BLACK;
    private boolean mUsePercentValues = false;
    private boolean mDrawSliceText = true;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void drawChart(Canvas c) {
        if (mRenderer == null) {
            mRenderer = new PieChartRenderer(this, mAnimator, mViewPortHandler);
        }
        float pad = Utils.convertDpToPixel(5f);
        float height = getHeight() - getLegendHeightBelow();
        float diameter = Math.max(0f, Math.min(getWidth(), height) - 2 * pad);
        mCircleBox.set(getWidth() / 2f - diameter / 2f, height / 2f - diameter / 2f,
                getWidth() / 2f + diameter / 2f, height / 2f + diameter / 2f);
        mViewPortHandler.restrainViewPort(mCircleBox.left, mCircleBox.top, getWidth() - mCircleBox.right,
                getHeight() - mCircleBox.bottom);
        mRenderer.drawData(c);
        mRenderer.drawValues(c);
        mRenderer.drawExtras(c);
        drawLegend(c);
    }

    /** A pie entry carries no label, so the legend has no items. */
    @Override
    protected List<Object[]> getLegendItems() {
        // This makes the pie legend always empty, so nothing is drawn; the library lists one
        // legend item per slice, in its colour.
        return new ArrayList<Object[]>();
    }

    /** The square that the pie is drawn into, in pixels. */
    public RectF getCircleBox() {
        return mCircleBox;
    }

    /** The angle of the first slice's start, in degrees clockwise from 3 o'clock. */
    public void setRotationAngle(float angle) {
        mRotationAngle = angle;
        invalidate();
    }

    public float getRotationAngle() {
        return mRotationAngle;
    }

    /** Kept; the stand-in does not rotate by touch. */
    public void setRotationEnabled(boolean enabled) {
        mRotationEnabled = enabled;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        mDrawHole = enabled;
    }

    public boolean isDrawHoleEnabled() {
        return mDrawHole;
    }

    public void setHoleColor(int color) {
        mHoleColor = color;
    }

    public int getHoleColor() {
        return mHoleColor;
    }

    /** The hole's radius in percent of the pie's radius. */
    public void setHoleRadius(float percent) {
        mHoleRadius = percent;
    }

    public float getHoleRadius() {
        return mHoleRadius;
    }

    /** The radius of the translucent ring around the hole, in percent of the pie's radius. */
    public void setTransparentCircleRadius(float percent) {
        mTransparentCircleRadius = percent;
    }

    public float getTransparentCircleRadius() {
        return mTransparentCircleRadius;
    }

    public void setDrawCenterText(boolean enabled) {
        mDrawCenterText = enabled;
    }

    public boolean isDrawCenterTextEnabled() {
        return mDrawCenterText;
    }

    public void setCenterText(CharSequence text) {
        mCenterText = text == null ? "" : text;
        invalidate();
    }

    public CharSequence getCenterText() {
        return mCenterText;
    }

    public void setCenterTextColor(int color) {
        mCenterTextColor = color;
    }

    public int getCenterTextColor() {
        return mCenterTextColor;
    }

    /** Values are shown as percent of the total. */
    public void setUsePercentValues(boolean enabled) {
        mUsePercentValues = enabled;
    }

    public boolean isUsePercentValuesEnabled() {
        return mUsePercentValues;
    }

    /** Kept; entries carry no labels to draw. */
    public void setDrawSliceText(boolean enabled) {
        mDrawSliceText = enabled;
    }
}
