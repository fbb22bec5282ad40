/*
 * Shows a line chart of trade counts for a chosen region or store over one day, week, month or
 * year, optionally overlaid with the preceding period. Launch extras seed the region and the date
 * type. The radio buttons, the date picker dialog and the region and store picker screens change
 * them, and each change clears DataHolder and starts the pull-to-refresh listener. That listener
 * calls loadChartDataTask, which fetches the current period and then chains a second request for
 * the previous period. Only after both succeed does refreshActivityView pick a display unit,
 * compute the change rate and redraw the chart from the state kept in DataHolder.
 */
package com.hikvision.ivms8720.chart.number;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.framework.utils.Logger;
import com.framework.base.BaseActivity;
import com.framework.handmark.pulltorefresh.library.PullToRefreshBase;
import com.framework.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.AxisValueFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.chart.number.bean.JsonTradingNumber;
import com.hikvision.ivms8720.chart.selectarea.NewAreaListActivity;
import com.hikvision.ivms8720.chart.selectarea.StoreListActivity;
import com.hikvision.ivms8720.chart.sub.MXAxisRender;
import com.hikvision.ivms8720.common.constant.CommonConstant;
import com.hikvision.ivms8720.common.data.Config;
import com.hikvision.ivms8720.common.utils.NumberUtil;
import com.hikvision.ivms8720.common.utils.StringUtil;
import com.hikvision.ivms8720.common.widget.CustomLineChart;
import com.hikvision.ivms8720.common.widget.DatePickerDialog;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 交易量图表
 *
 */
public class TradeNumberChartActivity extends BaseActivity implements View.OnClickListener {
    private final String TAG = TradeNumberChartActivity.class.getName();

    /**
     * Shared business object that performs the network request in loadChartDataTask and calls back
     * with the parsed result.
     */
    private NumberChartBiz mFlowBiz = NumberChartBiz.getInstance();

    private ViewHolder mViewHolder = new ViewHolder();
    private DataHolder mDataHolder = new DataHolder();

    /**
     * Created with the activity itself, so the handler's weak reference points at this instance
     * from construction on.
     */
    private MsgHandler mHandler = new MsgHandler(this);

    /**
     * Holds the activity only weakly, so a message still queued after the activity is gone does
     * not keep it in memory; handleMessage then does nothing.
     */
    static class MsgHandler extends Handler {
        private WeakReference<TradeNumberChartActivity> weak;

        public MsgHandler(TradeNumberChartActivity activity) {
            weak = new WeakReference<TradeNumberChartActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            TradeNumberChartActivity activity = weak.get();
            if (activity != null) {
                // Message code 1 ends the pull-to-refresh animation; any other code is ignored.
                switch (msg.what) {
                    case 1:
                        activity.mViewHolder.refreshScrollView.onRefreshComplete();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.estore_ac_quatity_chart);
        // initView must run first, because initData writes into the views it looks up and starts
        // the first load, whose callback uses the scroll view and chart.
        initView();
        initData();
    }

    /**
     * Cache of the views found in initView, so later methods reach them without repeated lookups.
     */
    class ViewHolder {
        TextView mRegionText;
        TextView mStoreText;

        PullToRefreshScrollView refreshScrollView;

        RadioGroup mRadioGroup;
        RadioButton mRadioButtonDay;
        RadioButton mRadioButtonWeek;
        RadioButton mRadioButtonMonth;
        RadioButton mRadioButtonYear;
        TextView mCurrentDateText;
        TextView mCalendarText;
        TextView mLastDateText;

        CustomLineChart mLineChart;
        TextView mToggleLastText;
        CheckBox mToggleLastCheckBox;
        TextView mCompareLastHeadText;
        TextView mCompareLastRateText;

        TextView mTotalDataText;
        TextView mDataUnitText;
        View mAllDataBtn;

        View mRegionSelect;
        View mStoreSelect;
    }

    private void initView() {
        initBaseView();

        mTitle.setText(R.string.estore_title_quatity_chart_activity);
        mRightOperation.setVisibility(View.GONE);

        mViewHolder.mRegionSelect = findViewById(R.id.ll_select_area);
        mViewHolder.mStoreSelect = findViewById(R.id.ll_select_store);
        mViewHolder.mRegionText = (TextView) findViewById(R.id.tv_area_name);
        mViewHolder.mStoreText = (TextView) findViewById(R.id.tv_store_name);
        mViewHolder.mRadioGroup = (RadioGroup) findViewById(R.id.rg_select_time);
        mViewHolder.mRadioButtonDay = (RadioButton) findViewById(R.id.rb_day);
        mViewHolder.mRadioButtonWeek = (RadioButton) findViewById(R.id.rb_week);
        mViewHolder.mRadioButtonMonth = (RadioButton) findViewById(R.id.rb_month);
        mViewHolder.mRadioButtonYear = (RadioButton) findViewById(R.id.rb_year);
        mViewHolder.mCalendarText = (TextView) findViewById(R.id.tv_selected_time);

        mViewHolder.refreshScrollView = (PullToRefreshScrollView) findViewById(R.id.scroll_view);
        // Only pulling down from the top starts a refresh; each refresh reloads the current
        // period, which then chains the previous-period request.
        mViewHolder.refreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mViewHolder.refreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Uses the committed date type and the shared calendar, so a refresh repeats
                // whatever period is on screen.
                loadChartDataTask(true, mDataHolder.mDateType, mDataHolder.mCalendar);
            }
        });

        mViewHolder.mLineChart = (CustomLineChart) findViewById(R.id.flow_chart);

        mViewHolder.mCurrentDateText = (TextView) findViewById(R.id.text_current_date);
        mViewHolder.mLastDateText = (TextView) findViewById(R.id.text_last_date);

        // Runs after mLineChart is assigned just above, because it configures that chart instance
        // directly.
        initChartView();

        mViewHolder.mToggleLastText = (TextView) findViewById(R.id.toggle_compare_text);
        mViewHolder.mToggleLastCheckBox = (CheckBox) findViewById(R.id.toggle_compare_btn);

        mViewHolder.mCompareLastHeadText = (TextView) findViewById(R.id.rate_compare_text);
        mViewHolder.mCompareLastRateText = (TextView) findViewById(R.id.rate_compare_data);

        mViewHolder.mTotalDataText = (TextView) findViewById(R.id.total_data);
        mViewHolder.mDataUnitText = (TextView) findViewById(R.id.unit_data);
        mViewHolder.mAllDataBtn = findViewById(R.id.all_data);

        // listener
        mBack.setOnClickListener(this);
        mViewHolder.mRegionSelect.setOnClickListener(this);
        mViewHolder.mStoreSelect.setOnClickListener(this);

        mViewHolder.mRadioButtonDay.setOnClickListener(this);
        mViewHolder.mRadioButtonWeek.setOnClickListener(this);
        mViewHolder.mRadioButtonMonth.setOnClickListener(this);
        mViewHolder.mRadioButtonYear.setOnClickListener(this);

        mViewHolder.mCalendarText.setOnClickListener(this);
        mViewHolder.mToggleLastCheckBox.setOnClickListener(this);
        mViewHolder.mAllDataBtn.setOnClickListener(this);
    }

    private void initData() {
        initRegionData();
        initDateType();

        // Sets the current and previous period captions to match the date type that initDateType
        // took from the launch intent.
        switchDateTypeMappingText(mDataHolder.mDateType);

        // Shows zero placeholders until the first load completes and refreshActivityView replaces
        // them.
        mViewHolder.mCompareLastRateText.setText("+0.00%");
        mViewHolder.mTotalDataText.setText("0.00");
        mViewHolder.mDataUnitText.setText("件");

        // The first load starts directly, without showing the pull-to-refresh header; the chained
        // callback still calls onRefreshComplete when both requests succeed.
        loadChartDataTask(true, mDataHolder.mDateType, mDataHolder.mCalendar);
    }



    /**
     * 图表
     */
    private void initChartView() {
        // no data text
        Paint p = mViewHolder.mLineChart.getPaint(Chart.PAINT_INFO);
        // Enlarges the info paint, which draws the no-data message shown while the chart has no
        // data or after clearActivityData clears it.
        p.setTextSize(60);
        mViewHolder.mLineChart.setPaint(p, Chart.PAINT_INFO);
        mViewHolder.mLineChart.setNoDataText(getString(R.string.chart_no_data));
        mViewHolder.mLineChart.setDescription("");
        mViewHolder.mLineChart.setNoDataTextDescription("");

        mViewHolder.mLineChart.setTouchEnabled(true);
        mViewHolder.mLineChart.setDragDecelerationFrictionCoef(0.9f);
        mViewHolder.mLineChart.setDragEnabled(true);
        mViewHolder.mLineChart.setScaleEnabled(true);
        mViewHolder.mLineChart.setPinchZoom(true);

        mViewHolder.mLineChart.setDrawGridBackground(false);
        // Highlighting is disabled on drag and on tap, so touches only scroll and zoom the chart.
        mViewHolder.mLineChart.setHighlightPerDragEnabled(false);
        mViewHolder.mLineChart.setHighlightPerTapEnabled(false);

        // 将右边坐标轴和左边坐标轴设置为不可见
        mViewHolder.mLineChart.getAxisRight().setEnabled(false);
        YAxis yLeftAxis = mViewHolder.mLineChart.getAxisLeft();
        // Both Y axes are hidden; values appear only as labels drawn on the current-period points.
        yLeftAxis.setEnabled(false);

        XAxis xAxis = mViewHolder.mLineChart.getXAxis();
        //设置x轴文字
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextSize(10f);
        xAxis.setTextColor(this.getResources().getColor(R.color.white_8720));
        xAxis.setDrawAxisLine(true);
        xAxis.setDrawGridLines(false);
        // Keeps the first and last X labels inside the chart edges instead of letting them be cut
        // off.
        xAxis.setAvoidFirstLastClipping(true);
        xAxis.setDrawLabels(true);

        //Y轴值的最小值设置为0
        mViewHolder.mLineChart.getAxisLeft().setAxisMinValue(0f);
    }

    /**
     * Single mutable state shared by the loader callback, refreshActivityView, the click handlers
     * and clearActivityData; the three lists are cleared and refilled in place and never replaced.
     */
    class DataHolder {
        CommonConstant.REGION region;
        String regionName;
        int regionID;

        String storeName;
        int storeID;

        /**
         * X labels and current-period values come from the first request, previous-period values
         * from the chained second one; index i of each list belongs to x position i on the chart.
         */
        List<String> xVals = new ArrayList<String>();
        List<Integer> currentYVals = new ArrayList<Integer>();
        List<Integer> lastYVals = new ArrayList<Integer>();
        double currentTotal = 0;
        double lastTotal = 0;
        /**
         * A French-locale calendar has Monday as its first day of the week, which the week start
         * calculations in updateCalendarText and clickAllDataAction depend on.
         */
        Calendar mCalendar = Calendar.getInstance(Locale.FRANCE);
        CommonConstant.DATE_TYPE mDateType;
        /**
         * Last confirmed date type. A radio click changes mDateType at once, and cancelling the
         * date dialog restores mDateType from this field.
         */
        CommonConstant.DATE_TYPE mDateTypeBuff;

        // 数据单位，1, 万、亿的时候作对应换算
        int unitNum = 1;
    }

    /**
     * 初始化区域相关数据
     */
    private void initRegionData() {
        Intent intent = getIntent();

        // Region type, name and id come from the launching intent; a missing id becomes -1, which
        // loadChartDataTask and the pickers treat as nationwide.
        mDataHolder.region = (CommonConstant.REGION) intent.getSerializableExtra("region_type");
        mDataHolder.regionName = StringUtil.replaceNull(intent.getStringExtra("region_name"), null);
        mDataHolder.regionID = intent.getIntExtra("region_resource_id", -1);

        mDataHolder.storeName = StringUtil.replaceNull(intent.getStringExtra("store_name"), null);
        mDataHolder.storeID = intent.getIntExtra("store_id", -1);

        // 初始化区域、门店名称
        if (mDataHolder.region == CommonConstant.REGION.NATION) {
            mViewHolder.mRegionText.setText("全国");
            if (Config.getIns().isComplexBuilding()) {
                mViewHolder.mStoreText.setText(R.string.key_all_complex_building);
            } else {
                mViewHolder.mStoreText.setText(R.string.key_all_store);
            }
        } else if (mDataHolder.region == CommonConstant.REGION.STORE ||
                mDataHolder.region == CommonConstant.REGION.CENTER) {
            mViewHolder.mRegionText.setText(mDataHolder.regionName);
            mViewHolder.mStoreText.setText(mDataHolder.storeName);
        } else {
            mViewHolder.mRegionText.setText(mDataHolder.regionName);
            mViewHolder.mStoreText.setText(R.string.key_all_store);
        }
    }

    /**
     * 初始化数据类型
     */
    private void initDateType() {
        Intent intent = getIntent();
        // Codes 1 to 4 map to day, week, month and year; a missing extra or any other value falls
        // back to day.
        int dataType = intent.getIntExtra("data_type", 1);
        switch (dataType) {
            case 1:
                mDataHolder.mDateType = CommonConstant.DATE_TYPE.DAY;
                mViewHolder.mRadioButtonDay.setChecked(true);
                break;
            case 2:
                mDataHolder.mDateType = CommonConstant.DATE_TYPE.WEEK;
                mViewHolder.mRadioButtonWeek.setChecked(true);
                break;
            case 3:
                mDataHolder.mDateType = CommonConstant.DATE_TYPE.MONTH;
                mViewHolder.mRadioButtonMonth.setChecked(true);
                break;
            case 4:
                mDataHolder.mDateType = CommonConstant.DATE_TYPE.YEAR;
                mViewHolder.mRadioButtonYear.setChecked(true);
                break;
            default:
                mDataHolder.mDateType = CommonConstant.DATE_TYPE.DAY;
                mViewHolder.mRadioButtonDay.setChecked(true);
                break;
        }

        // Commits the starting type as confirmed, so cancelling the first date dialog returns to
        // it.
        mDataHolder.mDateTypeBuff = mDataHolder.mDateType;
        updateCalendarText(mDataHolder.mDateType, mDataHolder.mCalendar);
    }

    /**
     * 图表数据格式，刷新数据
     */
    private void refreshChartData(CustomLineChart chartView, List<String> xVals, List<Integer> currentYVals, List<Integer> lastYVals,
                                  boolean isCompare, int unitbase) {
        // Nothing is drawn when there are no labels, no values for either period, or no current
        // values while the comparison is off. For example, an empty current list with the toggle
        // checked and previous data present still draws the previous curve.
        if (xVals.isEmpty() || (currentYVals.isEmpty() && lastYVals.isEmpty()) ||
                (currentYVals.isEmpty() && !isCompare)) {
            return;
        }
        // 自定义x轴标签
        chartView.setXAxisRenderer(new MXAxisRender(chartView.getViewPortHandler(),
                chartView.getXAxis(), chartView.getTransformer(YAxis.AxisDependency.LEFT)));

        // 当前周期数据
        List<Entry> yValues0 = new ArrayList<Entry>();
        // Takes the shorter of the label and value lists, so a count mismatch from the server
        // drops the extra points instead of reading past the end. For example, 24 labels and 23
        // values give 23 points.
        int size = (xVals.size() < currentYVals.size()) ? xVals.size() : currentYVals.size();
        for (int i = 0; i < size; i++) {
            float val = currentYVals.get(i);
            yValues0.add(new Entry(i, val));
        }
        //设置数据1的显示方式
        LineDataSet set1 = new LineDataSet(yValues0, "");
        set1.setLineWidth(0.2f);

        int black = getResources().getColor(R.color.black_8720);

        set1.setColor(black);

        //设置是否显示数据点的值
        set1.setDrawValues(true);
        // Only the current curve shows point values, scaled by unitbase so they match the unit
        // shown with the total.
        set1.setValueFormatter(new CustomValueFormatter(unitbase));
        set1.setValueTextColor(Color.WHITE);
        set1.setValueTextSize(10f);

        //设置填充
        set1.setDrawFilled(true);
        set1.setHighlightEnabled(false);
        set1.setFillColor(getResources().getColor(R.color.chart_quatity_details_line1_fill));
        // Current fill alpha 150 against 30 for the previous period keeps the current area more
        // opaque when both are drawn.
        set1.setFillAlpha(150);

        //设置曲线为圆滑的线
        set1.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        set1.setDrawCircles(true);

        // 上一周期数据
        List<Entry> yValues1 = new ArrayList<Entry>();
        // The previous-period curve uses the same x indexes, so point i of both curves lines up
        // under label i.
        size = (xVals.size() < lastYVals.size()) ? xVals.size() : lastYVals.size();
        for (int i = 0; i < size; i++) {
            float val = lastYVals.get(i);
            yValues1.add(new Entry(i, val));
        }

        //设置数据2的显示方式
        LineDataSet set2 = new LineDataSet(yValues1, "");
        set2.setLineWidth(0.2f);
        set2.setColor(black);

        set2.setDrawValues(false);
        set2.setDrawFilled(true);
        set2.setHighlightEnabled(false);
        set2.setFillColor(getResources().getColor(R.color.chart_quatity_details_line2_fill));
        set2.setFillAlpha(30);

        //设置曲线为圆滑的线
        set2.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        set2.setDrawCircles(false);


        List<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
        dataSets.add(set1);

        // set2 is always built but only added when comparison is on, so toggling the checkbox just
        // redraws without a new request.
        if (isCompare) {
            dataSets.add(set2);
        }

        //定义曲线的数据
        LineData lineData = new LineData(dataSets);
        chartView.setData(lineData);

        // Zoom and centering run after setData, because they work on the range of the data just
        // set.
        zoomChart(mDataHolder.mDateType, chartView);

        //设置Y轴动画
        chartView.animateY(2500, Easing.EasingOption.EaseInOutQuart);

        //设置图例的显示形式
        Legend legend = chartView.getLegend();
        legend.setEnabled(false);

        // 数据格式化X
        XAxis xAxis = chartView.getXAxis();
        xAxis.setValueFormatter(new AxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Maps the float x value back to a label index, and returns an empty label outside
                // the list. It holds the same xVals instance that is cleared and refilled in
                // place, so labels follow the list's current contents.
                if (value >= xVals.size() || value < 0) {
                    return "";
                }

                return xVals.get((int)value);
            }

            @Override
            public int getDecimalDigits() {
                return 0;
            }
        });
    }

    /**
     * fitScreen runs first in each case, so the new zoom starts from the unzoomed view instead of
     * multiplying the previous scale.
     */
    private void zoomChart(CommonConstant.DATE_TYPE type, CustomLineChart chartView) {
        switch (type) {
            case DAY:
                // Day view zooms 5x horizontally and centers on the hour of the selected calendar,
                // whose x index equals the hour: 14 centers on x 14.
                int hour = mDataHolder.mCalendar.get(Calendar.HOUR_OF_DAY);
                chartView.fitScreen();
                chartView.zoom(5f, 1f, 0f, 0f);
                chartView.centerViewTo(hour, 0f, YAxis.AxisDependency.LEFT);
                break;

            // Week view shows all seven points at 1x, anchored at the first day.
            case WEEK:
                chartView.fitScreen();
                chartView.zoom(1f, 1f, 0f, 0f);
                chartView.centerViewTo(0f, 0f, YAxis.AxisDependency.LEFT);
                break;

            case MONTH:
                // Month view zooms 7x and centers on day minus one, because x indexes start at 0:
                // day 15 centers on x 14.
                int day = mDataHolder.mCalendar.get(Calendar.DATE);
                chartView.fitScreen();
                chartView.zoom(7f, 1f, 0f, 0f);
                chartView.centerViewTo(day - 1, 0f, YAxis.AxisDependency.LEFT);
                break;

            case YEAR:
                // Year view zooms 2x; Calendar.MONTH is already zero-based, so month index 5
                // centers on x 5.
                int month = mDataHolder.mCalendar.get(Calendar.MONTH);
                chartView.fitScreen();
                chartView.zoom(2f, 1f, 0f, 0f);
                chartView.centerViewTo(month, 0f, YAxis.AxisDependency.LEFT);
                break;

            default:
                chartView.fitScreen();
                break;
        }
    }

    /**
     * 刷新日历按钮
     */
    @SuppressLint("SimpleDateFormat")
    private void updateCalendarText(CommonConstant.DATE_TYPE type, Calendar c) {

        // Works on a French-locale copy, so the week math uses Monday as the first day and the
        // caller's calendar is not shifted.
        Calendar calendar = Calendar.getInstance(Locale.FRANCE);
        calendar.setTime(c.getTime());

        SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy年MM月dd日");
        SimpleDateFormat sdfSimple = new SimpleDateFormat("MM月dd日");
        SimpleDateFormat sdfMonth = new SimpleDateFormat("yyyy年MM月");
        SimpleDateFormat sdfYear = new SimpleDateFormat("yyyy年");
        String calendarStr;

        switch (type) {
            case DAY:
                Calendar now = Calendar.getInstance();
                int yearC = c.get(Calendar.YEAR);
                int monthC = c.get(Calendar.MONTH);
                int dayC = c.get(Calendar.DATE);

                // The day label reads as today when year, month and date all match the device's
                // current date; otherwise the full date is shown.
                if (yearC == now.get(Calendar.YEAR) && monthC == now.get(Calendar.MONTH)
                        && dayC == now.get(Calendar.DATE)) {
                    calendarStr = "今天";
                } else {
                    calendarStr = sdfDate.format(calendar.getTime());
                }
                break;

            case WEEK:
                int weekday = calendar.get(Calendar.DAY_OF_WEEK);
                // Sunday is 1 in Calendar, and with a Monday-first week it is the last day, so it
                // steps back six days. Any other day steps back by its distance from Monday:
                // Wednesday (4) minus Monday (2) moves back two days.
                if (weekday == 1) {
                    calendar.add(Calendar.DAY_OF_YEAR, -6);
                } else {
                    // 获得当前日期是一个星期的第几天
                    int day = calendar.get(Calendar.DAY_OF_WEEK);
                    // 获得一个星期的第一天，根据地区生成calendar情况参数有较大影响
                    int firstDayOfWeek = calendar.getFirstDayOfWeek();
                    // 根据日历的规则，给当前日期减去星期几与一个星期第一天的差值
                    calendar.add(Calendar.DAY_OF_YEAR, -(day - firstDayOfWeek));
                }
                // After the step back the date is already Monday; this pins it there before the
                // six-day advance to Sunday builds the week's end label.
                calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
                String mondayStr = sdfDate.format(calendar.getTime());
                calendar.add(Calendar.DAY_OF_YEAR, 6);
                calendarStr = mondayStr + "-" + sdfSimple.format(calendar.getTime());
                break;

            case MONTH:
                calendarStr = sdfMonth.format(calendar.getTime());
                break;

            case YEAR:
                calendarStr = sdfYear.format(calendar.getTime());
                break;

            default:
                // Any date type other than the four handled shows an error text instead of a date.
                calendarStr = "时间类型错误";
                break;
        }

        mViewHolder.mCalendarText.setText(calendarStr);
    }

    /**
     * 前期时间类型显示文字
     * @param dateType 日期类型
     */
    private void switchDateTypeMappingText(CommonConstant.DATE_TYPE dateType) {
        // Sets the current and previous period captions, the comparison toggle label and the rate
        // heading together; any unhandled type uses the day wording.
        switch (dateType) {
            case DAY:
                mViewHolder.mCurrentDateText.setText("当日");
                mViewHolder.mLastDateText.setText("昨日");

                mViewHolder.mToggleLastText.setText("昨日数据");
                mViewHolder.mCompareLastHeadText.setText("较昨日");
                break;

            case WEEK:
                mViewHolder.mCurrentDateText.setText("本周");
                mViewHolder.mLastDateText.setText("上周");

                mViewHolder.mToggleLastText.setText("上周数据");
                mViewHolder.mCompareLastHeadText.setText("较上周");
                break;

            case MONTH:
                mViewHolder.mCurrentDateText.setText("本月");
                mViewHolder.mLastDateText.setText("上月");

                mViewHolder.mToggleLastText.setText("上月数据");
                mViewHolder.mCompareLastHeadText.setText("较上月");
                break;

            case YEAR:
                mViewHolder.mCurrentDateText.setText("本年");
                mViewHolder.mLastDateText.setText("上年");

                mViewHolder.mToggleLastText.setText("上年数据");
                mViewHolder.mCompareLastHeadText.setText("较上年");
                break;

            default:
                mViewHolder.mCurrentDateText.setText("当日");
                mViewHolder.mLastDateText.setText("昨日");

                mViewHolder.mToggleLastText.setText("昨日数据");
                mViewHolder.mCompareLastHeadText.setText("较昨日");
                break;
        }
    }

    /**
     * 按数据单位格式化数据点的值
     *
     */
    class CustomValueFormatter implements ValueFormatter {
        /**
         * Formats point values for the current curve. The divisor must be one of the three values
         * refreshActivityView assigns; any other value returns an empty label.
         */
        private int unitBase = 1;

        public CustomValueFormatter(int unit) {
            this.unitBase = unit;
        }

        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex,
                                        ViewPortHandler viewPortHandler) {
            String showVal = "";

            if (unitBase == 100000000) {
                // Divides by the unit before rounding to two decimals, so 250000 with unit 10000
                // shows 25.00.
                showVal = NumberUtil.formatDecimal(value / 100000000f, 2, false);
            } else if (unitBase == 10000) {
                showVal = NumberUtil.formatDecimal(value / 10000f, 2, false);
            } else if (unitBase == 1) {
                showVal = NumberUtil.formatDecimal(value, 2, false);
            }

            return showVal;
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches every click registered in initView by view id; ids not listed are ignored.
        switch (v.getId()) {
            case R.id.ll_select_area:
                clickRegionAction();
                break;

            case R.id.ll_select_store:
                clickStoreAction();
                break;

            case R.id.rb_day:
                clickDayBtnAction();
                break;

            case R.id.rb_week:
                clickWeekBtnAction();
                break;

            case R.id.rb_month:
                clickMonthBtnAction();
                break;

            case R.id.rb_year:
                clickYearBtnAction();
                break;

            case R.id.tv_selected_time:
                clickCalendarAction();
                break;

            case R.id.all_data:
                clickAllDataAction();
                break;

            case R.id.toggle_compare_btn:
                clickToggleLastAction();
                break;

            case R.id.title_back:
                clickBackAction();
                break;

            default:
                break;
        }
    }

    /**
     * 点击返回
     */
    private void clickBackAction() {
        finish();
    }

    /**
     * 区域选择按钮
     */
    private void clickRegionAction() {
        Intent intent = new Intent(this, NewAreaListActivity.class);
        // Request code 1 marks the region picker; onActivityResult reads ext_resourceId and
        // area_name from its result.
        startActivityForResult(intent, 1);
    }

    /**
     * 门店选择按钮
     */
    private void clickStoreAction() {
        Intent intent = new Intent(this, StoreListActivity.class);
        // Passes the current region id, so the store picker can list stores of that region;
        // request code 2 marks its result.
        intent.putExtra("ext_resourceId", mDataHolder.regionID);
        startActivityForResult(intent, 2);
    }

    /**
     * 点击日按钮
     */
    private void clickDayBtnAction() {
        // The type changes before the dialog opens; cancelling restores it from mDateTypeBuff,
        // confirming commits it.
        mDataHolder.mDateType = CommonConstant.DATE_TYPE.DAY;
        ShowSelectDateDialog(CommonConstant.DATE_TYPE.DAY, mDataHolder.mCalendar);
    }

    /**
     * 点击周按钮
     */
    private void clickWeekBtnAction() {
        mDataHolder.mDateType = CommonConstant.DATE_TYPE.WEEK;
        ShowSelectDateDialog(CommonConstant.DATE_TYPE.WEEK, mDataHolder.mCalendar);
    }

    /**
     * 点击月按钮
     */
    private void clickMonthBtnAction() {
        mDataHolder.mDateType = CommonConstant.DATE_TYPE.MONTH;
        ShowSelectDateDialog(CommonConstant.DATE_TYPE.MONTH, mDataHolder.mCalendar);
    }

    /**
     * 点击年按钮
     */
    private void clickYearBtnAction() {
        mDataHolder.mDateType = CommonConstant.DATE_TYPE.YEAR;
        ShowSelectDateDialog(CommonConstant.DATE_TYPE.YEAR, mDataHolder.mCalendar);
    }

    /**
     * 点击日历按钮
     */
    private void clickCalendarAction() {
        // Reopens the picker for the current type and calendar without changing the type.
        ShowSelectDateDialog(mDataHolder.mDateType, mDataHolder.mCalendar);
    }

    /**
     * 点击“上次日期”按钮
     */
    private void clickToggleLastAction() {
        // Redraws from the stored lists with the checkbox's new state; no request is made.
        refreshChartData(mViewHolder.mLineChart, mDataHolder.xVals, mDataHolder.currentYVals, mDataHolder.lastYVals,
                mViewHolder.mToggleLastCheckBox.isChecked(), mDataHolder.unitNum);
    }

    /**
     * 点击全部数据按钮
     */
    private void clickAllDataAction() {
        // Only opens the detail screen when every label has a value; otherwise the click does
        // nothing.
        if (mDataHolder.xVals.size() != mDataHolder.currentYVals.size()) {
            return;
        }

        int size = mDataHolder.xVals.size();

        ArrayList<String> timeList = new ArrayList<String>(size);
        ArrayList<Integer> quatityList = new ArrayList<Integer>(size);

        switch (mDataHolder.mDateType) {
            case DAY:
                SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy年MM月dd日");
                String curDay = sdfDate.format(mDataHolder.mCalendar.getTime());

                // The day view prefixes each server hour label with the selected date in full.
                for (String str : mDataHolder.xVals) {
                    timeList.add(curDay + "  " + str);
                }
                break;

            case WEEK:
                Calendar calendar = Calendar.getInstance(Locale.FRANCE);
                calendar.setTime(mDataHolder.mCalendar.getTime());

                // Finds the Monday of the selected week the same way updateCalendarText does, then
                // lists seven consecutive days from it.
                int weekday = calendar.get(Calendar.DAY_OF_WEEK);
                if (weekday == 1) {
                    calendar.add(Calendar.DAY_OF_YEAR, -6);
                } else {
                    // 获得当前日期是一个星期的第几天
                    int day = calendar.get(Calendar.DAY_OF_WEEK);
                    // 获得一个星期的第一天，根据地区生成calendar情况参数有较大影响
                    int firstDayOfWeek = calendar.getFirstDayOfWeek();
                    // 根据日历的规则，给当前日期减去星期几与一个星期第一天的差值
                    calendar.add(Calendar.DAY_OF_YEAR, -(day - firstDayOfWeek));
                }

                SimpleDateFormat tempSdf = new SimpleDateFormat("yyyy年MM月dd日");
                for (int i = 0; i < 7; i++) {
                    String temp = tempSdf.format(calendar.getTime());
                    timeList.add(temp);
                    calendar.add(Calendar.DAY_OF_MONTH, 1);
                }
                break;

            case MONTH:
                calendar = Calendar.getInstance(Locale.FRANCE);
                // Starts at the first day of the selected month and lists as many days as the
                // month really has, for example 29 in a leap-year February.
                calendar.set(mDataHolder.mCalendar.get(Calendar.YEAR),
                        mDataHolder.mCalendar.get(Calendar.MONTH), 1);
                int dayNum = calendar.getActualMaximum(Calendar.DATE);
                SimpleDateFormat sdfTemp = new SimpleDateFormat("yyyy年MM月dd日");
                for (int i = 0; i < dayNum; i++) {
                    String temp = sdfTemp.format(calendar.getTime());
                    timeList.add(temp);
                    calendar.add(Calendar.DATE, 1);
                }
                break;

            case YEAR:
                sdfTemp = new SimpleDateFormat("yyyy年MM月");
                calendar = Calendar.getInstance(Locale.FRANCE);
                // Lists the twelve months of the selected year, starting at January (month 0).
                calendar.set(mDataHolder.mCalendar.get(Calendar.YEAR), 0, 1);
                for (int i = 0; i < 12; i++) {
                    String temp = sdfTemp.format(calendar.getTime());
                    timeList.add(temp);
                    calendar.add(Calendar.MONTH, 1);
                }
                break;

            default:
                break;
        }

        // 获取数据
        quatityList.addAll(mDataHolder.currentYVals);

        // The generated labels must match the value count, for example 30 values for a 30-day
        // month; otherwise the mismatch is logged and nothing opens. Two empty lists pass both
        // checks.
        if (timeList.size() != quatityList.size()) {
            Logger.error(TAG, "clickAllDataAction ===>>数据有错，不能到全部数据页面");
            return;
        }

        Intent intent = new Intent(this, ShowAllDataActivity.class);
        intent.putStringArrayListExtra("time_list", timeList);
        intent.putExtra("quatity_list", quatityList);
        // The unit divisor goes along so the detail screen can scale values the same way.
        intent.putExtra("unit_num", mDataHolder.unitNum);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result other than OK or 3 (such as a cancel) leaves the region, store and data
        // untouched.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                // An id of -1 from the region picker means nationwide; any other id is stored as a
                // province-level region.
                int regionIDBuff = data.getIntExtra("ext_resourceId", -1);
                if (regionIDBuff == -1) {
                    mDataHolder.region = CommonConstant.REGION.NATION;
                    mDataHolder.regionID = -1;
                    mDataHolder.regionName = "全国";
                } else {
                    mDataHolder.region = CommonConstant.REGION.PROVINCE;
                    mDataHolder.regionID = regionIDBuff;
                    mDataHolder.regionName = data.getStringExtra("area_name");
                }

                mViewHolder.mRegionText.setText(mDataHolder.regionName);
                // The store label resets to all stores. storeID keeps its old value, but the
                // region type is no longer STORE, so loadChartDataTask keys the request by
                // regionID.
                mViewHolder.mStoreText.setText(R.string.all_store);
            } else if (requestCode == 2) {
                boolean clickAllStore = data.getBooleanExtra("click_all_store", false);
                if (!clickAllStore) {
                    mDataHolder.region = CommonConstant.REGION.STORE;
                    mDataHolder.storeID = data.getIntExtra("ext_resourceId", -1);
                    mDataHolder.storeName = StringUtil.replaceNull(data.getStringExtra("store_name"), "");
                    mViewHolder.mStoreText.setText(mDataHolder.storeName);
                } else {
                    if (Config.getIns().isComplexBuilding()) {
                        mViewHolder.mStoreText.setText(R.string.key_all_complex_building);
                    } else {
                        mViewHolder.mStoreText.setText(R.string.key_all_store);
                    }

                    // Choosing all stores goes back to nationwide when no region is set, and
                    // otherwise to CITY, which loadChartDataTask keys by regionID the same way as
                    // PROVINCE.
                    if (mDataHolder.regionID == -1) {
                        mDataHolder.region = CommonConstant.REGION.NATION;
                    } else {
                        mDataHolder.region = CommonConstant.REGION.CITY;
                    }
                }
            }

            // Old data is cleared before setRefreshing, which shows the refresh header and,
            // through the listener from initView, reloads both periods.
            clearActivityData();

            mViewHolder.refreshScrollView.setRefreshing();
        } else if (resultCode == 3) {
            mDataHolder.regionID = -1;
            mDataHolder.regionName = getString(R.string.nationwide);
            mViewHolder.mRegionText.setText(mDataHolder.regionName);

            mDataHolder.region = CommonConstant.REGION.STORE;
            mDataHolder.storeID = data.getIntExtra("store_id", -1);
            mDataHolder.storeName = StringUtil.replaceNull(data.getStringExtra("store_name"), "");
            mViewHolder.mStoreText.setText(mDataHolder.storeName);

            clearActivityData();

            mViewHolder.refreshScrollView.setRefreshing();
        }
    }

    /**
     * 刷新界面
     */
    private void refreshActivityView() {
        // 初始化总交易量的单位及数值
        if ((mDataHolder.currentTotal <= 1.e-6)
                || mDataHolder.currentYVals.size() == 0) {
            // A total of at most 1e-6, or no points, keeps the plain unit; this also avoids
            // dividing by a zero point count below.
            mDataHolder.unitNum = 1;
            mViewHolder.mDataUnitText.setText("件");
            mViewHolder.mTotalDataText.setText(NumberUtil.formatDecimal(mDataHolder.currentTotal, 2, false));
        } else {
            // The unit follows the average per point, not the total: 240000 over 24 points
            // averages 10000, so the unit is 10000 and the total shows as 24.00.
            int temp = (int) (mDataHolder.currentTotal / mDataHolder.currentYVals.size());
            if (temp >= 100000000) {
                mDataHolder.unitNum = 100000000;
                mViewHolder.mDataUnitText.setText("亿件");
                mViewHolder.mTotalDataText.setText(NumberUtil.formatDecimal(mDataHolder.currentTotal / 100000000f, 2, false));
            } else if (temp >= 10000) {
                mDataHolder.unitNum = 10000;
                mViewHolder.mDataUnitText.setText("万件");
                mViewHolder.mTotalDataText.setText(NumberUtil.formatDecimal(mDataHolder.currentTotal / 10000f, 2, false));
            } else {
                mDataHolder.unitNum = 1;
                mViewHolder.mDataUnitText.setText("件");
                mViewHolder.mTotalDataText.setText(NumberUtil.formatDecimal(mDataHolder.currentTotal, 2, false));
            }
        }

        // 初始化交易量增幅
        String  rateTest;
        // A previous total below 1e-6 shows a zero rate instead of dividing by it.
        if (mDataHolder.lastTotal < 1.e-6) {
            rateTest = NumberUtil.formatPercent(0., 1, 2, true);
        } else {
            // Relative change against the previous period: 150 now against 120 before gives 0.25.
            double rate = (mDataHolder.currentTotal - mDataHolder.lastTotal) / mDataHolder.lastTotal;
            rateTest = NumberUtil.formatPercent(rate, 17, 2, true);
        }
        mViewHolder.mCompareLastRateText.setText(rateTest);
        // The chart is redrawn with the unit just chosen, so point labels match the total's unit.
        refreshChartData(mViewHolder.mLineChart, mDataHolder.xVals, mDataHolder.currentYVals, mDataHolder.lastYVals,
                mViewHolder.mToggleLastCheckBox.isChecked(), mDataHolder.unitNum);

        // Captions are reset last to match the date type of the data now shown.
        switchDateTypeMappingText(mDataHolder.mDateType);
    }

    /**
     * 更新日期类型显示
     * @param dateType 日期类型
     */
    private void switchCheckedDateTypeView(CommonConstant.DATE_TYPE dateType) {
        // Re-checks the radio button for the given type; the dialog's cancel path uses it to undo
        // the click that opened the dialog.
        switch (dateType) {
            case DAY:
                mViewHolder.mRadioButtonDay.setChecked(true);
                break;

            case WEEK:
                mViewHolder.mRadioButtonWeek.setChecked(true);
                break;

            case MONTH:
                mViewHolder.mRadioButtonMonth.setChecked(true);
                break;

            case YEAR:
                mViewHolder.mRadioButtonYear.setChecked(true);
                break;

            default:
                break;
        }
    }

    /**
     * 显示日历选择窗口
     * @param type 日历类型
     */
    private void ShowSelectDateDialog(final CommonConstant.DATE_TYPE type, final Calendar calendar) {
        // The dialog receives the shared calendar and the type. Confirm copies the picked time
        // into that same calendar instance rather than replacing it.
        final DatePickerDialog mDateDialog = new DatePickerDialog(TradeNumberChartActivity.this, type, calendar, false);
        mDateDialog.setDatePickerListener(new DatePickerDialog.DatePickerListener() {
            @Override
            public void onClickCancelBtn() {
                // Cancel restores the last confirmed type and re-checks its radio button, leaving
                // the data and date untouched.
                mDateDialog.dismiss();
                mDataHolder.mDateType = mDataHolder.mDateTypeBuff;
                switchCheckedDateTypeView(mDataHolder.mDateType);
            }

            @Override
            public void onClickConfirmBtn(Calendar c) {
                mDateDialog.dismiss();

                // Confirm makes the clicked type the new confirmed type, then clears data, updates
                // the date label and starts the reload.
                mDataHolder.mDateTypeBuff = mDataHolder.mDateType;
                mDataHolder.mCalendar.setTime(c.getTime());
                clearActivityData();
                updateCalendarText(mDataHolder.mDateType, mDataHolder.mCalendar);

                mViewHolder.refreshScrollView.setRefreshing();
            }
        });
        mDateDialog.show();
    }

    /**
     * Clears the lists in place, so the X axis formatter, which holds the same xVals instance,
     * sees the empty list. Resets totals and unit to their starting values and clears the chart,
     * so its no-data text shows until reload.
     */
    private void clearActivityData() {
        mDataHolder.xVals.clear();
        mDataHolder.currentYVals.clear();
        mDataHolder.currentTotal = 0;
        mDataHolder.lastYVals.clear();
        mDataHolder.lastTotal = 0;

        mDataHolder.unitNum = 1;

        mViewHolder.mLineChart.clear();
        mViewHolder.mCompareLastRateText.setText("+0.00%");
        mViewHolder.mTotalDataText.setText("0.00");
        mViewHolder.mDataUnitText.setText("件");
    }

    /**
     * 网络请求
     */
    private void loadChartDataTask(final boolean loadCurrent, final CommonConstant.DATE_TYPE dateType, final Calendar calendar) {
        // 根据区域类型生成资源标识
        String resourceKey;
        // Builds the key from the region type: NATION gives -1, PROVINCE and CITY prefix regionID,
        // STORE prefixes storeID, and any other type, CENTER included, falls back to -1.
        switch (mDataHolder.region) {
            case NATION:
                resourceKey = "-1";
                break;

            case PROVINCE:
            case CITY:
                resourceKey = "CU_" + mDataHolder.regionID;
                break;

            case STORE:
                resourceKey = "R_" + mDataHolder.storeID;
                break;

            default:
                resourceKey = "-1";
                break;
        }

        // Called twice per refresh: first with loadCurrent true for the selected period, then from
        // the success callback with false for the previous period.
        mFlowBiz.getTradeNumber(this, resourceKey, dateType, calendar, new NumberChartBiz.QuatityChartBizCallback() {
            @Override
            public void onSuccess(JsonTradingNumber jsonTradingNumber) {
                if (loadCurrent) {
                    mDataHolder.currentTotal = jsonTradingNumber.getParams().getTotalTradeNumber();
                    // Labels and current values are rebuilt together from the same entries, so
                    // both lists keep the same length and order.
                    mDataHolder.currentYVals.clear();
                    mDataHolder.xVals.clear();
                    for (JsonTradingNumber.ParamsEntity.TradeEntity tmp : jsonTradingNumber.getParams().getTradeNumber()) {
                        mDataHolder.xVals.add(tmp.getTime());
                        mDataHolder.currentYVals.add((int)tmp.getTradingNumber());
                    }

                    // Copies the calendar before shifting it, so the shared mCalendar passed in by
                    // the callers stays on the selected date.
                    Calendar temp = Calendar.getInstance(Locale.FRANCE);
                    temp.setTime(calendar.getTime());
                    switch (dateType) {
                        case DAY:
                            // Week steps back seven days; month and year shifts are clamped by
                            // Calendar, so the 31st moves to the last day of a shorter previous
                            // month.
                            temp.add(Calendar.DAY_OF_YEAR, -1);
                            break;

                        case WEEK:
                            temp.add(Calendar.DAY_OF_YEAR, -7);
                            break;

                        case MONTH:
                            temp.add(Calendar.MONTH, -1);
                            break;

                        case YEAR:
                            temp.add(Calendar.YEAR, -1);
                            break;

                        default:
                            break;
                    }
                    // The second request keeps the date type, so both periods return points on
                    // matching x positions.
                    loadChartDataTask(false, dateType, temp);
                } else {
                    mDataHolder.lastTotal = jsonTradingNumber.getParams().getTotalTradeNumber();
                    mDataHolder.lastYVals.clear();

                    // Only values are read for the previous period; its labels are not stored,
                    // because both curves share the current labels.
                    for (JsonTradingNumber.ParamsEntity.TradeEntity tmp : jsonTradingNumber.getParams().getTradeNumber()) {
                        mDataHolder.lastYVals.add((int)tmp.getTradingNumber());
                    }

                    // The view is redrawn only once both periods have arrived, then the refresh
                    // header is closed.
                    refreshActivityView();
                    mViewHolder.refreshScrollView.onRefreshComplete();
                }
            }

            @Override
            public void onFailure(CommonConstant.NetCallbackState state) {
                // Either request failing only ends the refresh animation. Current-period data
                // stored by a successful first stage stays in DataHolder but is not drawn.
                mViewHolder.refreshScrollView.onRefreshComplete();
            }
        });
    }
}
