/*
 * Stand-in for the chart library com.github.mikephil.charting (3.0 pre-release API), written from
 * the app's calls alone: what a line renderer reads from its chart.
 */
package com.github.mikephil.charting.interfaces.dataprovider;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.utils.Transformer;

public interface LineDataProvider {

    LineData getLineData();

    Transformer getTransformer(YAxis.AxisDependency axis);

    YAxis getAxis(YAxis.AxisDependency axis);
}
