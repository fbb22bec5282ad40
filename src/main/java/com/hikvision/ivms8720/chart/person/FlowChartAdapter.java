/*
 * Builds a combined passenger-flow chart: in-flow and out-flow as bars, and the retained count as
 * a filled curve, with one x slot per label. refreshChartData stores the labels and three series,
 * builds the data sets, and adds only the series whose show flag is on. It then groups or centres
 * the bars, zooms, and installs the x-axis label formatter. disableOrEnableDataDisplay flips a
 * flag and by default rebuilds from the stored lists. refreshChartData must therefore run once
 * first, since the stored lists start as null.
 */
package com.hikvision.ivms8720.chart.person;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.AxisValueFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.chart.sub.MCombinedChartRenderer;
import com.hikvision.ivms8720.common.utils.NumberUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class FlowChartAdapter {
    private CombinedChart combinedChart;
    private Context context;

    private BarData barData;
    private LineData lineData;
    private CombinedData combinedData;

    private BarDataSet barDataSetFlowIn;
    private BarDataSet barDataSetFlowOut;
    private LineDataSet lineDataSetFlowLeft;

    /**
     * These labels name the data sets and are also the keys accepted by
     * disableOrEnableDataDisplay.
     */
    public static final String LABEL_FLOW_IN = "进客流";
    public static final String LABEL_FLOW_OUT = "出客流";
    public static final String LABEL_FLOW_LEFT = "滞留量";

    /**
     * The spacings add up to one x unit per group: 0.68 + 2 × (0.02 + 0.14) = 1.0. Each in/out
     * pair therefore fills slot i, and its centre lines up with the line points at 0.5 + i.
     */
    float groupSpace = 0.68f;
    float barSpace = 0.02f;
    float barWidth = 0.14f;

    private boolean showFlowIn = true;
    private boolean showFlowOut = true;
    private boolean showFlowLeft = true;

    /**
     * The data from the last refreshChartData call, reused when a series is toggled.
     */
    private List<String> x = null;
    private List<Integer> yFlowIn = null;
    private List<Integer> yFlowOut = null;
    private List<Integer> yFlowLeft = null;
    private int total;

    public void disableOrEnableDataDisplay(String label, boolean enableOrDisable) {
        disableOrEnableDataDisplay(label, enableOrDisable, true);
    }

    /**
     * An unknown label changes no flag but still triggers the redraw when needReDraw is true.
     */
    public void disableOrEnableDataDisplay(String label, boolean enableOrDisable, boolean needReDraw) {
        switch (label) {
            case LABEL_FLOW_IN:
                showFlowIn = enableOrDisable;
                break;
            case LABEL_FLOW_OUT:
                showFlowOut = enableOrDisable;
                break;
            case LABEL_FLOW_LEFT:
                showFlowLeft = enableOrDisable;
                break;
            default:
                break;
        }

        if (needReDraw) {
            refreshChartData(combinedChart, x, yFlowIn, yFlowOut, yFlowLeft, total);
        }
    }


    public FlowChartAdapter(Context context) {
        this.context = context;
    }

    /**
     * Moves each entry of the first data set to 0.5 + i, the centre of slot i, so a lone bar set
     * lines up with the line points.
     */
    private void configSingleBar(BarData barData) {
        IBarDataSet barDataSet = barData.getDataSetByIndex(0);
        for (int i = 0; i < barDataSet.getEntryCount(); i++) {
            barDataSet.getEntryForIndex(i).setX(0.5f + i);
        }
    }

    public void refreshChartData(CombinedChart chart, List<String> x, List<Integer> yFlowIn, List<Integer> yFlowOut, List<Integer> yFlowLeft, int total) {
        // Returns without touching the chart when there are no labels or all three series are
        // empty. Each series needs at least x.size() entries, because the loop below reads all
        // three by the same index.
        if (x.isEmpty() || (yFlowIn.isEmpty() && yFlowOut.isEmpty() && yFlowLeft.isEmpty())) {
            return;
        }

        // With every series hidden the chart is cleared. The stored lists keep the previous data,
        // so re-enabling a series can redraw it.
        if (!showFlowLeft && !showFlowOut && !showFlowIn) {
            chart.clear();
            return;
        }

        this.combinedChart = chart;
        combinedData = new CombinedData();

        barData = new BarData();
        barData.setBarWidth(barWidth);

        this.x = x;
        this.yFlowIn = yFlowIn;
        this.yFlowOut = yFlowOut;
        this.yFlowLeft = yFlowLeft;
        this.total = total;


        List<BarEntry> barEntryFlowIn = new ArrayList<>();

        List<BarEntry> barEntryFlowOut = new ArrayList<>();

        List<Entry> lineEntryFlowLeft = new ArrayList<>();


        for (int i = 0; i < x.size(); i++) {
            // Bars start at x 0; groupBars or configSingleBar sets their final positions below.
            barEntryFlowIn.add(new BarEntry(0f, yFlowIn.get(i)));
            barEntryFlowOut.add(new BarEntry(0f, yFlowOut.get(i)));
            lineEntryFlowLeft.add(new Entry(0.5f + i, yFlowLeft.get(i)));
        }

        barDataSetFlowIn = getCustomBarDataSet(barEntryFlowIn, LABEL_FLOW_IN, Color.rgb(246, 85, 85));
        barDataSetFlowOut = getCustomBarDataSet(barEntryFlowOut, LABEL_FLOW_OUT, Color.rgb(75, 168, 255));

        if (showFlowIn) {
            barData.addDataSet(barDataSetFlowIn);
        }
        if (showFlowOut) {
            barData.addDataSet(barDataSetFlowOut);
        }

        // The line set is always built, but it is added to the chart only when showFlowLeft is
        // true.
        lineDataSetFlowLeft = getCustomLineDataSet(lineEntryFlowLeft, LABEL_FLOW_LEFT, Color.rgb(46, 237, 208), Color.rgb(46, 237, 208));
        lineDataSetFlowLeft.setFillDrawable(ContextCompat.getDrawable(context, R.drawable.chart_flow_left_shape));

        lineData = new LineData();
        lineData.addDataSet(lineDataSetFlowLeft);

        if (showFlowLeft) {
            combinedData.setData(lineData);
        }
        // groupBars starts at x 0, so pair i occupies [i, i+1). With only one bar series, its bars
        // are centred in their slots instead.
        if (showFlowIn && showFlowOut) {
            barData.groupBars(0, groupSpace, barSpace);
            combinedData.setData(barData);
        } else if (showFlowIn || showFlowOut) {
            configSingleBar(barData);
            combinedData.setData(barData);
        }

        // Always uses day zoom: x is magnified fivefold and the view is centred on the current
        // hour. At hour 14, for example, the view centres on x 14.
        zoomChart(chart, 1);
        chart.setData(combinedData);
        // Installs the custom renderer after the data is set.
        chart.setRenderer(new MCombinedChartRenderer(chart));


        // The formatter reads a copy of the labels, so later changes to the caller's list do not
        // shift the axis text.
        final List<String> x1 = new ArrayList<String>(x);
        chart.getXAxis().setValueFormatter(new AxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Out-of-range values get no label. Other values are truncated to an index, so 2.5
                // shows label 2, the centre of slot 2.
                if (value < 0 || value >= x1.size()) {
                    return "";
                } else {
                    return x1.get((int) value);
                }
            }

            @Override
            public int getDecimalDigits() {
                return 0;
            }
        });

        // Setting the axis maximum to the label count keeps the last slot [n−1, n) fully visible.
        chart.getXAxis().setAxisMaxValue(x.size());
        chart.animateY(2500, Easing.EasingOption.EaseInOutQuart);
    }

    private LineDataSet getCustomLineDataSet(List<Entry> entrys, String label, int circleColor, int textColor) {
        LineDataSet dataSet = new LineDataSet(entrys, label);
        dataSet.setColor(circleColor);
        dataSet.setLineWidth(1f);

        dataSet.setDrawCircleHole(false);
        dataSet.setDrawCircles(false);
        dataSet.setDrawFilled(true);
        dataSet.setFillColor(textColor);

        dataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);

        dataSet.setDrawValues(true);
        dataSet.setHighlightEnabled(false);
        dataSet.setValueTextColor(textColor);
        // Uses ave 0: zero values get no text, and other values show with no decimals.
        dataSet.setValueFormatter(new CustomValueFormatter(0));
        dataSet.setValueTextSize(10f);
        dataSet.setAxisDependency(YAxis.AxisDependency.LEFT);

        return dataSet;
    }

    private BarDataSet getCustomBarDataSet(List<BarEntry> barEntrys, String label, int color) {
        BarDataSet dataSet = new BarDataSet(barEntrys, label);
        dataSet.setColor(color);
        dataSet.setDrawValues(false);
        dataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        return dataSet;
    }

    /**
     * Each case first resets the zoom with fitScreen, then zooms the x axis and centres on the
     * current period. The period index is the hour for case 1, the day of month minus one for case
     * 3, and the zero-based month for case 4.
     */
    private void zoomChart(CombinedChart chart, int dateType) {
        Calendar calendar = Calendar.getInstance();
        switch (dateType) {
            case 1:
                int index = calendar.get(Calendar.HOUR_OF_DAY);
                chart.fitScreen();
                chart.zoom(5f, 1f, 0, 0);
                chart.centerViewTo(index, 0, YAxis.AxisDependency.LEFT);
                break;
            case 2:
                chart.fitScreen();
                chart.zoom(1f, 1f, 0, 0);
                chart.centerViewTo(0, 0, YAxis.AxisDependency.LEFT);
                break;
            case 3:
                int index3 = calendar.get(Calendar.DAY_OF_MONTH) - 1;
                chart.fitScreen();
                chart.zoom(7f, 1f, 0, 0);
                chart.centerViewTo(index3, 0, YAxis.AxisDependency.LEFT);
                break;
            case 4:
                int index4 = calendar.get(Calendar.MONTH);
                chart.fitScreen();
                chart.zoom(2f, 1f, 0, 0);
                chart.centerViewTo(index4, 0, YAxis.AxisDependency.LEFT);
                break;
            default:
                break;
        }
    }


    /**
     * Chooses the scale from ave. Values above 100000000 and above 10000 divide with two decimals,
     * 1 keeps two decimals, and 0 blanks zeros. Any other ave returns an empty string.
     */
    class CustomValueFormatter implements ValueFormatter {

        private int ave = 1;

        public CustomValueFormatter(int ave) {
            this.ave = ave;
        }

        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
            String str = "";
            if (ave > 100000000) {
                str = NumberUtil.formatDecimal(value / 100000000f, 2, false);
            } else if (ave > 10000) {
                str = NumberUtil.formatDecimal(value / 10000, 2, false);
            } else if (ave == 1) {
                str = NumberUtil.formatDecimal(value, 2, false);
            } else if (ave == 0) {
                str = value == 0 ? "" : NumberUtil.formatDecimal(value, 0, false);
            }
            return str;
        }
    }
}
