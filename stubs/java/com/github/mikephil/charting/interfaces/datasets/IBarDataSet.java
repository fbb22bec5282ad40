/*
 * Stand-in for the chart library com.github.mikephil.charting (3.0 pre-release API), written from
 * the app's calls alone: a data set of bars.
 */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;

public interface IBarDataSet extends IDataSet<BarEntry> {
}
