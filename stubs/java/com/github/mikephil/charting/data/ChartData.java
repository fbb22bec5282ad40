/*
 * Stand-in for the chart library com.github.mikephil.charting (3.0 pre-release API), written from
 * the app's calls alone: the data sets a chart shows, and their value ranges.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

public class ChartData<T extends IDataSet<? extends Entry>> {

    protected List<T> mDataSets;

    public ChartData() {
        mDataSets = new ArrayList<T>();
    }

    public ChartData(List<T> dataSets) {
        mDataSets = dataSets == null ? new ArrayList<T>() : dataSets;
    }

    public List<T> getDataSets() {
        return mDataSets;
    }

    public int getDataSetCount() {
        return mDataSets.size();
    }

    public T getDataSetByIndex(int index) {
        return index < 0 || index >= mDataSets.size() ? null : mDataSets.get(index);
    }

    public void addDataSet(T dataSet) {
        if (dataSet != null) {
            mDataSets.add(dataSet);
        }
    }

    public boolean removeDataSet(T dataSet) {
        return mDataSets.remove(dataSet);
    }

    public int getEntryCount() {
        int count = 0;
        for (T set : getDataSets()) {
            count += set.getEntryCount();
        }
        return count;
    }

    /** Recomputes the ranges of every data set (entries may have moved since they were added). */
    public void calcMinMax() {
        for (T set : getDataSets()) {
            set.calcMinMax();
        }
    }

    public float getXMin() {
        float min = Float.MAX_VALUE;
        for (T set : getDataSets()) {
            if (set.getEntryCount() > 0) {
                min = Math.min(min, set.getXMin());
            }
        }
        return min == Float.MAX_VALUE ? 0f : min;
    }

    public float getXMax() {
        float max = -Float.MAX_VALUE;
        for (T set : getDataSets()) {
            if (set.getEntryCount() > 0) {
                max = Math.max(max, set.getXMax());
            }
        }
        return max == -Float.MAX_VALUE ? 0f : max;
    }

    /** The smallest value of the sets on this axis; the right axis uses all sets if none is on it. */
    public float getYMin(YAxis.AxisDependency axis) {
        float min = Float.MAX_VALUE;
        for (T set : setsOn(axis)) {
            min = Math.min(min, set.getYMin());
        }
        return min == Float.MAX_VALUE ? 0f : min;
    }

    public float getYMax(YAxis.AxisDependency axis) {
        float max = -Float.MAX_VALUE;
        for (T set : setsOn(axis)) {
            max = Math.max(max, set.getYMax());
        }
        return max == -Float.MAX_VALUE ? 0f : max;
    }

    private List<T> setsOn(YAxis.AxisDependency axis) {
        List<T> on = new ArrayList<T>();
        for (T set : getDataSets()) {
            if (set.getEntryCount() > 0 && set.getAxisDependency() == axis) {
                on.add(set);
            }
        }
        if (on.isEmpty()) {
            for (T set : getDataSets()) {
                if (set.getEntryCount() > 0) {
                    on.add(set);
                }
            }
        }
        return on;
    }

    /** The entry that a highlight points at, or null. */
    public Entry getEntryForHighlight(Highlight h) {
        T set = getDataSetByIndex(h.getDataSetIndex());
        if (set == null) {
            return null;
        }
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            // Only an entry whose x equals the highlight's x exactly is found here; the library
            // looks up the entry closest to that x.
            if (e.getX() == h.getX()) {
                return e;
            }
        }
        return null;
    }
}
