/*
 * Stand-in for the chart library com.github.mikephil.charting (3.0 pre-release API), written from
 * the app's calls alone: bar data and line data drawn in one chart.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

public class CombinedData extends ChartData<IDataSet<? extends Entry>> {

    private BarData mBarData;
    private LineData mLineData;

    public CombinedData() {
        super();
    }

    public void setData(BarData data) {
        mBarData = data;
    }

    public void setData(LineData data) {
        mLineData = data;
    }

    public BarData getBarData() {
        return mBarData;
    }

    public LineData getLineData() {
        return mLineData;
    }

    /** The bar data (if set) first, then the line data (if set); highlights index this list. */
    public List<ChartData<?>> getAllData() {
        // The library lists line data before bar data, so in this stub a highlight's data index
        // picks the bar data where the library would pick the line data.
        List<ChartData<?>> all = new ArrayList<ChartData<?>>();
        if (mBarData != null) {
            all.add(mBarData);
        }
        if (mLineData != null) {
            all.add(mLineData);
        }
        return all;
    }

    @Override
    public List<IDataSet<? extends Entry>> getDataSets() {
        List<IDataSet<? extends Entry>> sets = new ArrayList<IDataSet<? extends Entry>>();
        for (ChartData<?> data : getAllData()) {
            sets.addAll(data.getDataSets());
        }
        return sets;
    }

    @Override
    public int getDataSetCount() {
        return getDataSets().size();
    }

    @Override
    public IDataSet<? extends Entry> getDataSetByIndex(int index) {
        List<IDataSet<? extends Entry>> sets = getDataSets();
        return index < 0 || index >= sets.size() ? null : sets.get(index);
    }

    @Override
    public float getXMin() {
        float min = Float.MAX_VALUE;
        for (ChartData<?> data : getAllData()) {
            if (data.getEntryCount() > 0) {
                min = Math.min(min, data.getXMin());
            }
        }
        return min == Float.MAX_VALUE ? 0f : min;
    }

    @Override
    public float getXMax() {
        float max = -Float.MAX_VALUE;
        for (ChartData<?> data : getAllData()) {
            if (data.getEntryCount() > 0) {
                max = Math.max(max, data.getXMax());
            }
        }
        return max == -Float.MAX_VALUE ? 0f : max;
    }

    @Override
    public float getYMin(YAxis.AxisDependency axis) {
        float min = Float.MAX_VALUE;
        for (ChartData<?> data : getAllData()) {
            if (data.getEntryCount() > 0) {
                min = Math.min(min, data.getYMin(axis));
            }
        }
        return min == Float.MAX_VALUE ? 0f : min;
    }

    @Override
    public float getYMax(YAxis.AxisDependency axis) {
        float max = -Float.MAX_VALUE;
        for (ChartData<?> data : getAllData()) {
            if (data.getEntryCount() > 0) {
                max = Math.max(max, data.getYMax(axis));
            }
        }
        return max == -Float.MAX_VALUE ? 0f : max;
    }

    @Override
    public Entry getEntryForHighlight(Highlight h) {
        List<ChartData<?>> all = getAllData();
        if (h.getDataIndex() < 0 || h.getDataIndex() >= all.size()) {
            return null;
        }
        return all.get(h.getDataIndex()).getEntryForHighlight(h);
    }
}
