/*
 * Stand-in for the chart library com.github.mikephil.charting (3.0 pre-release API), written from
 * the app's calls alone: bar data sets with a common bar width, and grouping of several sets side by side.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarData extends ChartData<IBarDataSet> {

    private float mBarWidth = 0.85f;

    public BarData() {
        super();
    }

    public BarData(List<IBarDataSet> dataSets) {
        super(dataSets);
    }

    /** The width of a bar in x units. */
    public void setBarWidth(float barWidth) {
        mBarWidth = barWidth;
    }

    public float getBarWidth() {
        return mBarWidth;
    }

    /**
     * Places the i-th entries of all sets side by side as group i. A group is
     * groupSpace + n * (barWidth + barSpace) wide and starts at fromX + i * that width; inside it,
     * half the group space comes first, then the bars of set 0, 1, ... each with its bar space.
     */
    public void groupBars(float fromX, float groupSpace, float barSpace) {
        int setCount = mDataSets.size();
        // With fewer than two sets this stub returns and leaves the entries where they are; the
        // library throws a RuntimeException instead.
        if (setCount <= 1) {
            return;
        }
        int maxEntries = 0;
        for (IBarDataSet set : mDataSets) {
            maxEntries = Math.max(maxEntries, set.getEntryCount());
        }
        float groupWidth = groupSpace + setCount * (mBarWidth + barSpace);
        for (int i = 0; i < maxEntries; i++) {
            float x = fromX + i * groupWidth + groupSpace / 2f;
            for (IBarDataSet set : mDataSets) {
                x += barSpace / 2f + mBarWidth / 2f;
                if (i < set.getEntryCount()) {
                    set.getEntryForIndex(i).setX(x);
                }
                x += mBarWidth / 2f + barSpace / 2f;
            }
        }
        calcMinMax();
    }

    @Override
    public float getXMin() {
        return super.getXMin() - mBarWidth / 2f;
    }

    @Override
    public float getXMax() {
        return super.getXMax() + mBarWidth / 2f;
    }
}
