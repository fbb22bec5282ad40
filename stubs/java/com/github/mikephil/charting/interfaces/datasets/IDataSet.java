/*
 * Stand-in for the chart library com.github.mikephil.charting (3.0 pre-release API), written from
 * the app's calls alone: what the charts read from a data set.
 */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;

public interface IDataSet<T extends Entry> {

    int getEntryCount();

    T getEntryForIndex(int index);

    String getLabel();

    int getColor();

    int getColor(int index);

    YAxis.AxisDependency getAxisDependency();

    boolean isDrawValuesEnabled();

    boolean isHighlightEnabled();

    ValueFormatter getValueFormatter();

    int getValueTextColor(int index);

    float getValueTextSize();

    float getXMin();

    float getXMax();

    float getYMin();

    float getYMax();

    void calcMinMax();
}
