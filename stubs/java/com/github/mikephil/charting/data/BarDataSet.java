/*
 * Stand-in for the chart library com.github.mikephil.charting (3.0 pre-release API), written from
 * the app's calls alone: a series of bars (single or stacked).
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> implements IBarDataSet {

    public BarDataSet(List<BarEntry> values, String label) {
        super(values, label);
    }

    @Override
    protected float entryMin(BarEntry e) {
        return e.isStacked() ? e.getNegativeSum() : e.getY();
    }

    @Override
    protected float entryMax(BarEntry e) {
        return e.isStacked() ? e.getPositiveSum() : e.getY();
    }
}
