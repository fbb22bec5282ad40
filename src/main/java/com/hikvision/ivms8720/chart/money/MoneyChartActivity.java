/*
 * Shows a sales-amount line chart for a chosen region or store and time span (day, week, month or
 * year), with the prior period's curve as an optional overlay. Region, store and date type come
 * from the launching Intent or from list screens and a date dialog. Each load makes two chained
 * requests: the current period first, then the prior period. Only when the second succeeds does
 * refreshActivityView pick a display unit, compute the change rate and redraw the chart.
 * DataHolder keeps the shared query and result state, ViewHolder the widgets, and every reload
 * starts by clearing DataHolder's lists and totals.
 */
package com.hikvision.ivms8720.chart.money;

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
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.chart.money.bean.JsonTradingVolume;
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
 * 销售金额分析页面
 */
public class MoneyChartActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Log tag, used when the all-data screen cannot be opened because label and value counts
     * differ.
     */
    private final String TAG = MoneyChartActivity.class.getName();

    /**
     * Shared business object from MoneyChartBiz.getInstance(); it performs the trading-volume
     * requests in loadChartDataTask.
     */
    private MoneyChartBiz mFlowBiz;
    private ViewHolder mViewHolder;
    /**
     * All holders are created in the constructor, before onCreate, so they already exist when
     * initView and initData use them.
     */
    private DataHolder mDataHolder;
    private MsgHandler mHandler;

    public MoneyChartActivity() {
        mFlowBiz = MoneyChartBiz.getInstance();
        mViewHolder = new ViewHolder();
        mDataHolder = new DataHolder();
        mHandler = new MsgHandler(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, since every findViewById call there depends on
        // it.
        setContentView(R.layout.estore_ac_money_chart);
        // initView must come before initData, because initData writes into widgets that initView
        // looks up and reads the radio and checkbox views it wires.
        initView();
        initData();
    }

    /**
     * 初始化界面控件方法
     */
    private void initView() {
        initBaseView();
        mTitle.setText(R.string.estore_title_money_chart_activity);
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
        /**设置PullToRefreshScrollView的模式*/
        mViewHolder.refreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // A pull-down reloads with the current date type and calendar. Programmatic
        // setRefreshing() calls after a dialog confirm or a list-screen result land here as well,
        // so this listener is the single path for reloads after startup.
        mViewHolder.refreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // true asks for the current period. That request then chains the prior-period
                // request on its own.
                loadChartDataTask(true, mDataHolder.mDateType, mDataHolder.mCalendar);
            }
        });

        mViewHolder.mLineChart = (CustomLineChart) findViewById(R.id.flow_chart);
        mViewHolder.mCurrentDateText = (TextView) findViewById(R.id.text_current_date);
        mViewHolder.mLastDateText = (TextView) findViewById(R.id.text_last_date);
        // The chart is styled as soon as it is found, before any data can reach it.
        initChartView();

        mViewHolder.mToggleLastText = (TextView) findViewById(R.id.toggle_compare_text);
        mViewHolder.mToggleLastCheckBox = (CheckBox) findViewById(R.id.toggle_compare_btn);
        mViewHolder.mCompareLastHeadText = (TextView) findViewById(R.id.rate_compare_text);
        mViewHolder.mCompareLastRateText = (TextView) findViewById(R.id.rate_compare_data);
        mViewHolder.mTotalDataText = (TextView) findViewById(R.id.total_data);
        mViewHolder.mDataUnitText = (TextView) findViewById(R.id.unit_data);
        mViewHolder.mAllDataBtn = findViewById(R.id.all_data);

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

    /**
     * 初始化业务逻辑数据和对应的界面控件方法
     */
    private void initData() {
        initRegionData();
        initDateType();
        switchDateTypeMappingText(mDataHolder.mDateType);
        // Placeholder values shown until the first load finishes. clearActivityData writes the
        // same texts.
        mViewHolder.mCompareLastRateText.setText("+0.00%");
        mViewHolder.mTotalDataText.setText("0.00");
        mViewHolder.mDataUnitText.setText("元");

        // The first load is started directly rather than through setRefreshing, so no pull
        // indicator is triggered for it.
        loadChartDataTask(true, mDataHolder.mDateType, mDataHolder.mCalendar);
    }

    /**
     * 初始化图表视图界面的方法
     */
    private void initChartView() {
        // Enlarges the info paint, which the chart uses for its no-data message, so the
        // empty-state text is easy to read.
        Paint p = mViewHolder.mLineChart.getPaint(Chart.PAINT_INFO);
        p.setTextSize(60f);
        mViewHolder.mLineChart.setPaint(p, Chart.PAINT_INFO);
        mViewHolder.mLineChart.setNoDataText(getString(R.string.chart_no_data));
        // no description text
        mViewHolder.mLineChart.setDescription("");
        mViewHolder.mLineChart.setNoDataTextDescription("");
        // enable touch gestures
        mViewHolder.mLineChart.setTouchEnabled(true);
        // enable scaling and dragging
        mViewHolder.mLineChart.setDragDecelerationFrictionCoef(0.9f);
        mViewHolder.mLineChart.setDragEnabled(true);
        mViewHolder.mLineChart.setScaleEnabled(true);
        mViewHolder.mLineChart.setPinchZoom(true);
        mViewHolder.mLineChart.setDrawGridBackground(false);
        // no highlight
        mViewHolder.mLineChart.setHighlightPerDragEnabled(false);
        mViewHolder.mLineChart.setHighlightPerTapEnabled(false);
        // disable both y axes
        mViewHolder.mLineChart.getAxisRight().setEnabled(false);
        mViewHolder.mLineChart.getAxisLeft().setEnabled(false);

        XAxis xAxis = mViewHolder.mLineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextSize(10f);
        xAxis.setTextColor(getResources().getColor(R.color.white_8720));
        xAxis.setDrawAxisLine(true);
        xAxis.setDrawGridLines(false);
        //避免图表边缘的首尾标签被裁剪
        xAxis.setAvoidFirstLastClipping(true);

        xAxis.setDrawLabels(true);

        // Pins the hidden left axis to start at zero, so curves are drawn from a zero baseline
        // even when every value is large.
        mViewHolder.mLineChart.getAxisLeft().setAxisMinValue(0f);
    }

    /**
     * 初始化地区相关数据的方法<br>
     * 包含区域数据、门店数据
     */
    private void initRegionData() {
        Intent intent = getIntent();
        // The region type picks which label texts are shown here and which request key
        // loadChartDataTask builds.
        mDataHolder.region = (CommonConstant.REGION) intent.getSerializableExtra("region_type");
        // A missing name is mapped through StringUtil.replaceNull with null as the fallback.
        mDataHolder.regionName = StringUtil.replaceNull(intent.getStringExtra("region_name"), null);
        // -1 is the value used for "no specific region". The nationwide branches in
        // onActivityResult use it the same way.
        mDataHolder.regionID = intent.getIntExtra("region_resource_id", -1);
        mDataHolder.storeName = StringUtil.replaceNull(intent.getStringExtra("store_name"), null);
        mDataHolder.storeID = intent.getIntExtra("store_id", -1);


        // Nationwide shows fixed text, and the store label depends on whether the config is in
        // complex-building mode.
        if (mDataHolder.region == CommonConstant.REGION.NATION) {
            mViewHolder.mRegionText.setText("全国");
            if (Config.getIns().isComplexBuilding()) {
                mViewHolder.mStoreText.setText(R.string.key_all_complex_building);
            } else {
                mViewHolder.mStoreText.setText(R.string.key_all_store);
            }
        } else if (mDataHolder.region == CommonConstant.REGION.STORE
                || mDataHolder.region == CommonConstant.REGION.CENTER) {
            mViewHolder.mRegionText.setText(mDataHolder.regionName);
            mViewHolder.mStoreText.setText(mDataHolder.storeName);
        } else {
            mViewHolder.mRegionText.setText(mDataHolder.regionName);
            mViewHolder.mStoreText.setText(R.string.key_all_store);
        }
    }

    /**
     * 初始化时间类型数据<br>
     * 包含地图图表如何展示的依据
     */
    private void initDateType() {
        Intent intent = getIntent();
        // Maps 1, 2, 3 and 4 to day, week, month and year. Any other value, or no extra at all,
        // falls back to day.
        int type = intent.getIntExtra("data_type", 1);
        switch (type) {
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
        }
        // Keeps a copy of the confirmed date type so that cancelling the date dialog can restore
        // it.
        mDataHolder.mDateTypeBuff = mDataHolder.mDateType;
        // mCalendar starts at the current moment, so the first label is "今天" for day mode.
        updateCalendarText(mDataHolder.mDateType, mDataHolder.mCalendar);
    }

    /**
     * 刷新图标数据的方法
     *
     * @param chart        mViewHolder.mLineChart
     * @param xVals        时间X轴数据
     * @param currentYVals 当前日期Y轴数据
     * @param lastYVals    上期数据
     * @param showLast     是否展示上期数据
     * @param unitBase     数值显示的单位基数
     */
    private void refreshChartData(CustomLineChart chart, List<String> xVals,
                                  List<Float> currentYVals, List<Float> lastYVals, boolean showLast, int unitBase) {
        // Each guard below returns without touching the chart, so whatever was drawn before stays
        // in place: when there are no X labels, when both series are empty, or when the current
        // series is empty and the prior one is hidden.
        if (xVals.isEmpty()) {
            return;
        }
        if (currentYVals.isEmpty() && lastYVals.isEmpty()) {
            return;
        }
        if (currentYVals.isEmpty() && !showLast) {
            return;
        }

        // A new MXAxisRender is installed on every refresh and built from the chart's current
        // view-port handler, X axis and left-axis transformer.
        XAxisRenderer xAxisRenderer = new MXAxisRender(chart.getViewPortHandler(),
                chart.getXAxis(), chart.getTransformer(YAxis.AxisDependency.LEFT));
        chart.setXAxisRenderer(xAxisRenderer);

        List<Entry> yVals1 = new ArrayList<Entry>();
        // Pairs points with labels only up to the shorter list. For example, 24 labels and 20
        // values give 20 entries at x = 0..19.
        int count = xVals.size() < currentYVals.size() ? xVals.size() : currentYVals.size();
        for (int i = 0; i < count; i++) {
            float dataValue = currentYVals.get(i);
            // The X value is the list index, not a time. The axis formatter below turns the index
            // back into its label.
            yVals1.add(new Entry(i, dataValue));
        }

        // create a dataset and give it a type
        LineDataSet set1 = new LineDataSet(yVals1, "");
        set1.setLineWidth(0.2f);
        set1.setColor(getResources().getColor(R.color.black_8720));
        set1.setDrawValues(true);
        // Point labels are scaled by the same unit chosen in refreshActivityView, so the numbers
        // on the curve match the unit text under the total.
        set1.setValueFormatter(new CustomValueFormatter(unitBase));
        set1.setValueTextColor(Color.WHITE);
        set1.setValueTextSize(10f);
        set1.setDrawFilled(true);
        set1.setHighlightEnabled(false);
        set1.setFillColor(getResources().getColor(R.color.chart_money_details_line1_fill));
        set1.setFillAlpha(150);

        set1.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        set1.setDrawCircles(true);

        List<Entry> yVals2 = new ArrayList<Entry>();
        // The same min-length pairing is applied to the prior-period series.
        count = xVals.size() < lastYVals.size() ? xVals.size() : lastYVals.size();
        for (int i = 0; i < count; i++) {
            float dataValue = lastYVals.get(i);
            yVals2.add(new Entry(i, dataValue));
        }
        // create a dataset and give it a type
        LineDataSet set2 = new LineDataSet(yVals2, "");
        set2.setLineWidth(0.2f);
        set2.setColor(getResources().getColor(R.color.black_8720));
        set2.setDrawValues(false);
        set2.setDrawFilled(true);
        set2.setHighlightEnabled(false);
        set2.setFillColor(getResources().getColor(R.color.chart_money_details_line2_fill));
        set2.setFillAlpha(30);
        set2.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        set2.setDrawCircles(false);

        List<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
        // The current set always comes first, even when it is empty and only the prior series is
        // shown.
        dataSets.add(set1); // add the datasets
        if (showLast) {
            dataSets.add(set2); // add the datasets
        }

        // create a data object with the datasets
        LineData data = new LineData(dataSets);
        // set data
        chart.setData(data);

        // Zooming runs after setData, because the zoom and centering work on the data range just
        // set.
        zoomChart(mDataHolder.mDateType, chart);

        chart.animateY(2500, Easing.EasingOption.EaseInOutQuart);
        Legend l = chart.getLegend();
        l.setEnabled(false);

        // Maps an X index to its label. Indices outside 0..size-1 get an empty label, so the extra
        // ticks produced while zooming stay blank. Fractional values are truncated, so 3.7 shows
        // label 3.
        chart.getXAxis().setValueFormatter(new AxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                if (value >= xVals.size() || value < 0) {
                    return "";
                }
                return xVals.get((int) value);

            }

            @Override
            public int getDecimalDigits() {
                return 0;
            }
        });
    }

    /**
     * 缩放图表的方法
     *
     * @param type  时间类型
     * @param chart 图表
     */
    private void zoomChart(CommonConstant.DATE_TYPE type, CustomLineChart chart) {
        // Each case first calls fitScreen to reset earlier zoom. It then zooms X only, by a
        // per-type factor, and centers on the selected calendar position.
        switch (type) {
            case DAY:
                // For example, with mCalendar at 14:xx the view is zoomed 5x and centered on x =
                // 14, which is the 15th label when the series has one point per hour from zero.
                int hour = mDataHolder.mCalendar.get(Calendar.HOUR_OF_DAY);
                chart.fitScreen();
                chart.zoom(5f, 1, 0, 0);
                chart.centerViewTo(hour, 0, YAxis.AxisDependency.LEFT);
                break;
            case WEEK:
                chart.fitScreen();
                chart.zoom(1f, 1, 0, 0);
                chart.centerViewTo(0, 0, YAxis.AxisDependency.LEFT);
                break;
            case MONTH:
                // Subtracts 1 because entries are indexed from 0: day 15 of the month is centered
                // on x = 14.
                int day = mDataHolder.mCalendar.get(Calendar.DAY_OF_MONTH) - 1;
                chart.fitScreen();
                chart.zoom(7f, 1, 0, 0);
                chart.centerViewTo(day, 0, YAxis.AxisDependency.LEFT);
                break;
            case YEAR:
                // Calendar.MONTH is already 0-based, so it maps straight onto the entry index.
                int month = mDataHolder.mCalendar.get(Calendar.MONTH);
                chart.fitScreen();
                chart.zoom(2f, 1, 0, 0);
                chart.centerViewTo(month, 0, YAxis.AxisDependency.LEFT);
                break;

            default:
                chart.fitScreen();
        }
    }

    /**
     * 更新图表日期界面文字方法
     *
     * @param type     日期类型，对应展示的数据格式<br>
     *                 如果日期是指定的当前日期，需要改成“今天”；
     *                 类型是周，需要展示“开始日期-结束日期”；
     *                 类型是月，需要展示“yyyy年MM月”；
     *                 类型是年，需要展示“yyyy年”。
     * @param calendar 日历类，日期时间数据
     */
    @SuppressLint("SimpleDateFormat")
    private void updateCalendarText(CommonConstant.DATE_TYPE type, Calendar calendar) {
        /**日期格式*/
        Calendar calendarBuff = Calendar.getInstance(Locale.FRANCE);
        calendarBuff.setTime(calendar.getTime());
        SimpleDateFormat nyrFormat = new SimpleDateFormat("yyyy年MM月dd日");
        SimpleDateFormat yrFormat = new SimpleDateFormat("MM月dd日");
        SimpleDateFormat ymFormat = new SimpleDateFormat("yyyy年MM月");
        SimpleDateFormat yFormat = new SimpleDateFormat("yyyy年");

        String formattedDate = "时间类型错误";
        switch (type) {
            case DAY:
                Calendar now = Calendar.getInstance();
                int nowYear = now.get(Calendar.YEAR);
                int nowMonth = now.get(Calendar.MONTH);
                int nowDay = now.get(Calendar.DATE);
                int selectedYear = calendar.get(Calendar.YEAR);
                int selectedMonth = calendar.get(Calendar.MONTH);
                int selectedDay = calendar.get(Calendar.DATE);
                // Compares year, month and day with the device's current date. Only an exact match
                // shows "今天"; any other date is shown in full.
                if (selectedYear == nowYear && selectedMonth == nowMonth
                        && selectedDay == nowDay) {
                    formattedDate = "今天";
                } else {
                    formattedDate = nyrFormat.format(calendarBuff.getTime());
                }
                break;
            case WEEK:
                // Moves the copy back to the Monday of its week. Sunday (1) goes back 6 days. Any
                // other day goes back (dayWeek - 2) days; for example, Wednesday (4) goes back 2.
                int dayWeek = calendarBuff.get(Calendar.DAY_OF_WEEK);
                if (dayWeek == Calendar.SUNDAY) {
                    calendarBuff.add(Calendar.DAY_OF_YEAR, -6);
                } else {
                    calendarBuff.add(Calendar.DAY_OF_YEAR, -(dayWeek - calendarBuff
                            .getFirstDayOfWeek()));
                }
                calendarBuff.set(Calendar.DAY_OF_WEEK, 2);
                formattedDate = nyrFormat.format(calendarBuff.getTime());
                // Adds 6 days to the Monday to get Sunday. The label reads full Monday date, "-",
                // then month and day of Sunday.
                calendarBuff.add(Calendar.DAY_OF_YEAR, 6);
                formattedDate += ("-" + yrFormat.format(calendarBuff.getTime()));

                break;
            case MONTH:
                formattedDate = ymFormat.format(calendarBuff.getTime());
                break;
            case YEAR:
                formattedDate = yFormat.format(calendarBuff.getTime());
                break;

            default:
        }
        // If the date type matched no case, the "时间类型错误" default text is shown.
        mViewHolder.mCalendarText.setText(formattedDate);
    }

    /**
     * 变化当前日期类型对应的文字<br>
     * 包含历史比较类型、历史比较字段、历史数据这个文字等文字界面。<br>
     * 例如：
     * <p>原始值：当日、昨日、昨日数据、较昨日</p><p>对应值：本周、上周、上周数据、较上周</p>
     *
     * @param type 当前日期类型
     */
    private void switchDateTypeMappingText(CommonConstant.DATE_TYPE type) {
        // Only changes labels. Any unexpected type gets the day wording.
        switch (type) {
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
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the id of the clicked view. Every listener registered in initView maps to
        // one case here.
        switch (v.getId()) {
            /**选择区域*/
            case R.id.ll_select_area:
                clickRegionAction();
                break;
            /**选择门店*/
            case R.id.ll_select_store:
                clickStoreAction();
                break;
            /**选择日期间隔-日*/
            case R.id.rb_day:
                clickDayBtnAction();
                break;
            /**选择日期间隔-周*/
            case R.id.rb_week:
                clickWeekBtnAction();
                break;
            /**选择日期间隔-月*/
            case R.id.rb_month:
                clickMonthBtnAction();
                break;
            /**选择日期间隔-年*/
            case R.id.rb_year:
                clickYearBtnAction();
                break;
            /**当前日期选择-日历按钮*/
            case R.id.tv_selected_time:
                clickCalendarAction();
                break;
            /**查看全部数据*/
            case R.id.all_data:
                clickAllDataAction();
                break;
            /**启用、关闭历史数据*/
            case R.id.toggle_compare_btn:
                clickToggleLastAction();
                break;
            /**返回界面按钮*/
            case R.id.title_back:
                clickBackAction();
                break;

            default:
                break;
        }
    }

    /**
     * 跳转到区域列表界面<br />
     * 点击区域图标和文字时调用
     */
    private void clickRegionAction() {
        Intent intent = new Intent(MoneyChartActivity.this, NewAreaListActivity.class);
        // Request code 1 tells onActivityResult that a region list result is coming back.
        this.startActivityForResult(intent, 1);
    }

    /**
     * 跳转到门店列表界面<br />
     * 点击门店图标和文字时调用
     */
    private void clickStoreAction() {
        Intent intent = new Intent(MoneyChartActivity.this, StoreListActivity.class);
        // Passes the current region ID so the store list is limited to that region. -1 stands for
        // nationwide.
        intent.putExtra("ext_resourceId", mDataHolder.regionID);
        this.startActivityForResult(intent, 2);
    }

    /**
     * 点击日类型对应的按钮时，操作是更新界面，以及重新获取数据。
     */
    private void clickDayBtnAction() {
        // Sets the date type before the dialog opens. If the dialog is cancelled, mDateTypeBuff
        // restores the previous type and radio selection. The same pattern is used by the week,
        // month and year handlers.
        mDataHolder.mDateType = CommonConstant.DATE_TYPE.DAY;
        ShowSelectDateDialog(CommonConstant.DATE_TYPE.DAY, mDataHolder.mCalendar);
    }

    /**
     * 点击周类型对应的按钮时，操作是更新界面，以及重新获取数据。
     */
    private void clickWeekBtnAction() {
        mDataHolder.mDateType = CommonConstant.DATE_TYPE.WEEK;
        ShowSelectDateDialog(CommonConstant.DATE_TYPE.WEEK, mDataHolder.mCalendar);
    }

    /**
     * 点击月类型对应的按钮时，操作是更新界面，以及重新获取数据。
     */
    private void clickMonthBtnAction() {
        mDataHolder.mDateType = CommonConstant.DATE_TYPE.MONTH;
        ShowSelectDateDialog(CommonConstant.DATE_TYPE.MONTH, mDataHolder.mCalendar);
    }

    /**
     * 点击年类型对应的按钮时，操作是更新界面，以及重新获取数据。
     */
    private void clickYearBtnAction() {
        mDataHolder.mDateType = CommonConstant.DATE_TYPE.YEAR;
        ShowSelectDateDialog(CommonConstant.DATE_TYPE.YEAR, mDataHolder.mCalendar);
    }

    /**
     * 点击当前选择日期文字时，弹出日期选择对话框。
     */
    private void clickCalendarAction() {
        // Reopens the dialog for the current type, so only the date changes.
        ShowSelectDateDialog(mDataHolder.mDateType, mDataHolder.mCalendar);
    }

    /**
     * 点击显示历史数据和关闭的CheckBox按钮时，操作是刷新图表。
     */
    private void clickToggleLastAction() {
        // Redraws from the cached lists with the checkbox's new state, without a network request.
        // The guards in refreshChartData apply, so with empty data nothing is redrawn.
        refreshChartData(mViewHolder.mLineChart, mDataHolder.xVals, mDataHolder.currentYVals,
                mDataHolder.lastYVals, mViewHolder.mToggleLastCheckBox.isChecked(), mDataHolder.unitNum);
    }

    /**
     * 点击展示全部销售额的按钮时，操作是打开销售额信息列表页面。
     */
    private void clickAllDataAction() {
        // The list screen needs exactly one value per label. When the counts differ, nothing
        // happens.
        if (mDataHolder.xVals.size() != mDataHolder.currentYVals.size()) {
            return;
        }

        int size = mDataHolder.xVals.size();
        ArrayList<String> timeList = new ArrayList<>(size);
        ArrayList<Float> moneyList = new ArrayList<>(size);
        // Builds one human-readable time label per expected data point for the selected period.
        switch (mDataHolder.mDateType) {
            case DAY:
                SimpleDateFormat sdfTime = new SimpleDateFormat("yyyy年MM月dd日");
                String timeFormat = sdfTime.format(mDataHolder.mCalendar.getTime());
                for (String timeData : mDataHolder.xVals) {
                    // Day mode reuses the server time labels, each prefixed with the selected date
                    // and two spaces.
                    timeList.add(timeFormat + "  " + timeData);
                }
                break;
            case WEEK:
                // Uses the same Monday-first alignment as updateCalendarText, then lists the 7
                // dates Monday to Sunday.
                Calendar calendar = Calendar.getInstance(Locale.FRANCE);
                calendar.setTime(mDataHolder.mCalendar.getTime());
                int dayWeek = calendar.get(Calendar.DAY_OF_WEEK);
                if (dayWeek == Calendar.SUNDAY) {
                    calendar.add(Calendar.DAY_OF_YEAR, -6);
                } else {
                    calendar.add(Calendar.DAY_OF_YEAR, -(dayWeek - calendar
                            .getFirstDayOfWeek()));
                }

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
                for (int i = 0; i < 7; i++) {
                    timeList.add(sdf.format(calendar.getTime()));
                    calendar.add(Calendar.DATE, 1);
                }
                break;
            case MONTH:
                calendar = Calendar.getInstance(Locale.FRANCE);
                // Starts on day 1 of the selected month and lists every day up to its actual
                // maximum. For example, February in a leap year gives 29 labels.
                calendar.set(mDataHolder.mCalendar.get(Calendar.YEAR),
                        mDataHolder.mCalendar.get(Calendar.MONTH), 1);
                int lastDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

                sdf = new SimpleDateFormat("yyyy年MM月dd日");
                for (int i = 0; i < lastDay; i++) {
                    timeList.add(sdf.format(calendar.getTime()));
                    calendar.add(Calendar.DATE, 1);
                }
                break;
            case YEAR:
                sdfTime = new SimpleDateFormat("yyyy年MM月");
                calendar = Calendar.getInstance(Locale.FRANCE);
                // Lists the 12 months of the selected year, starting in January.
                calendar.set(mDataHolder.mCalendar.get(Calendar.YEAR), Calendar.JANUARY, 1);
                for (int i = 0; i < 12; i++) {
                    timeList.add(sdfTime.format(calendar.getTime()));
                    calendar.add(Calendar.MONTH, 1);
                }
            default:

        }

        moneyList.addAll(mDataHolder.currentYVals);

        // The value count must equal the number of generated labels. For example, a 31-day month
        // needs 31 points; otherwise an error is logged and the screen is not opened.
        if (timeList.size() != moneyList.size()) {
            Logger.error(TAG, "clickAllDataAction ===>>数据有错，不能到全部数据页面");
            return;
        }
        Intent intent = new Intent(this, ShowAllDataActivity.class);
        intent.putStringArrayListExtra("time_list", timeList);
        intent.putExtra("money_list", moneyList);
        // Passes the unit base so the list screen can scale values the same way the total is
        // scaled.
        intent.putExtra("unit_num", mDataHolder.unitNum);
        this.startActivity(intent);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result or result code 3 changes any state. Other results leave the region,
        // store and data unchanged.
        if (resultCode == RESULT_OK) { //列表页面确认选择后返回
            if (requestCode == 1) { /* 选择地区 */
                int regionID = data.getIntExtra("ext_resourceId", -1);
                // The area list returns -1 when nationwide was chosen.
                if (regionID == -1) { /* 选择全国 */
                    mDataHolder.region = CommonConstant.REGION.NATION;
                    mDataHolder.regionID = -1;
                    mDataHolder.regionName = "全国";
                } else {
                    // Any specific area is stored as PROVINCE. loadChartDataTask builds the same
                    // key for PROVINCE and CITY.
                    mDataHolder.region = CommonConstant.REGION.PROVINCE;
                    mDataHolder.regionID = regionID;
                    mDataHolder.regionName = data.getStringExtra("area_name");
                }
                mViewHolder.mRegionText.setText(mDataHolder.regionName);
                // Changing the region resets the store label to all stores, though storeID and
                // storeName keep their previous values.
                mViewHolder.mStoreText.setText(R.string.all_store);
            } else if (requestCode == 2) { // 返回当前地区某个选中或者全部门店信息 以resourceId作为门店ID
                boolean isAllStore = data.getBooleanExtra("click_all_store", false);
                if (isAllStore) { // 全部门店
                    if (Config.getIns().isComplexBuilding()) {
                        mViewHolder.mStoreText.setText(R.string.key_all_complex_building);
                    } else {
                        mViewHolder.mStoreText.setText(R.string.key_all_store);
                    }
                    // All stores nationwide becomes NATION, and all stores in a chosen region
                    // becomes CITY.
                    if (mDataHolder.regionID == -1) { // 全国
                        mDataHolder.region = CommonConstant.REGION.NATION;
                    } else {
                        mDataHolder.region = CommonConstant.REGION.CITY;
                    }
                } else { // 单个门店
                    mDataHolder.region = CommonConstant.REGION.STORE;
                    mDataHolder.storeID = data.getIntExtra("ext_resourceId", -1);
                    mDataHolder.storeName = StringUtil.replaceNull(data.getStringExtra("store_name"), "");
                    mViewHolder.mStoreText.setText(mDataHolder.storeName);
                }
            }
            // Clearing before setRefreshing drops the old curves and totals, so nothing stale
            // shows while the new requests run.
            clearActivityData();
            mViewHolder.refreshScrollView.setRefreshing();
        } else if (resultCode == 3) {
            // 直接返回单个门店信息，区域置为全国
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
     * 网络数据请求结束后更新视图的方法<br />
     * 包含总销售额，单位元、万元、亿元的自适应，上期无数据时比较值为: +0.00%
     */
    private void refreshActivityView() {
        // With a zero total or no points, the value stays in yuan. This also keeps the division in
        // the else branch from running with a zero count.
        if (mDataHolder.currentTotal <= 0.000001 || mDataHolder.currentYVals.size() == 0) {
            mDataHolder.unitNum = 1;
            mViewHolder.mDataUnitText.setText("元");
            mViewHolder.mTotalDataText.setText(NumberUtil
                    .formatDecimal(mDataHolder.currentTotal, 2, false));

        } else {
            // The unit is chosen from the average per point, not from the total. For example, a
            // total of 240000 over 24 points averages 10000, so it shows 24.00 万元, and unitNum
            // 10000 also scales the point labels.
            int average = (int) (mDataHolder.currentTotal / mDataHolder.currentYVals.size());
            if (average >= 100000000) {
                mDataHolder.unitNum = 100000000;
                mViewHolder.mDataUnitText.setText("亿元");
                mViewHolder.mTotalDataText.setText(NumberUtil
                        .formatDecimal(mDataHolder.currentTotal / 100000000d, 2, false));
            } else if (average >= 10000) {
                mDataHolder.unitNum = 10000;
                mViewHolder.mDataUnitText.setText("万元");
                mViewHolder.mTotalDataText.setText(NumberUtil
                        .formatDecimal(mDataHolder.currentTotal / 10000d, 2, false));
            } else {
                mDataHolder.unitNum = 1;
                mViewHolder.mDataUnitText.setText("元");
                mViewHolder.mTotalDataText.setText(NumberUtil
                        .formatDecimal(mDataHolder.currentTotal, 2, false));
            }
        }

        String rateText;
        // With no prior total (or one under 0.000001), the rate is shown as zero instead of
        // dividing by it.
        if (mDataHolder.lastTotal < 0.000001) {
            rateText = NumberUtil.formatPercent(0d, 1, 2, true);
        } else {
            // The relative change from the prior period. For example, current 150 and prior 100
            // give (150 - 100) / 100 = 0.5.
            double lastRate = (mDataHolder.currentTotal - mDataHolder.lastTotal)
                    / mDataHolder.lastTotal;
            rateText = NumberUtil.formatPercent(lastRate, 17, 2, true);
        }
        mViewHolder.mCompareLastRateText.setText(rateText);

        // Runs last, after unitNum is set, so the point labels use the unit just chosen.
        refreshChartData(mViewHolder.mLineChart, mDataHolder.xVals, mDataHolder.currentYVals,
                mDataHolder.lastYVals, mViewHolder.mToggleLastCheckBox.isChecked(), mDataHolder.unitNum);
        switchDateTypeMappingText(mDataHolder.mDateType);

    }

    /**
     * 切换日期间隔按钮类型的方法
     *
     * @param type 当前选择日期类型
     */
    private void switchCheckedDateTypeView(CommonConstant.DATE_TYPE type) {
        // Only sets radio state. Data and labels are not reloaded here.
        switch (type) {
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
        }
    }

    /**
     * 弹出日期选择对话框的方法
     *
     * @param type     日期类型
     * @param calendar 日历类，日期时间数据
     */
    private void ShowSelectDateDialog(final CommonConstant.DATE_TYPE type,
                                      final Calendar calendar) {
        // The dialog gets the shared mCalendar for its initial date. The selected date is copied
        // into it only on confirm.
        final DatePickerDialog mDateDialog = new DatePickerDialog(this, type, calendar,
                false);
        mDateDialog.setDatePickerListener(new DatePickerDialog.DatePickerListener() {
            @Override
            public void onClickCancelBtn() {
                mDateDialog.dismiss();
                // Cancel rolls the type back to the last confirmed one and rechecks its radio
                // button, undoing the change made by the click handler.
                mDataHolder.mDateType = mDataHolder.mDateTypeBuff;
                switchCheckedDateTypeView(mDataHolder.mDateType);
            }

            @Override
            public void onClickConfirmBtn(Calendar newCalendar) {
                mDateDialog.dismiss();
                // Confirm commits the new type, copies the chosen time into mCalendar, clears old
                // data, updates the date label, then starts the reload through the pull-to-refresh
                // listener.
                mDataHolder.mDateTypeBuff = mDataHolder.mDateType;
                mDataHolder.mCalendar.setTime(newCalendar.getTime());
                clearActivityData();
                updateCalendarText(mDataHolder.mDateType, mDataHolder.mCalendar);
                mViewHolder.refreshScrollView.setRefreshing();
            }
        });
        mDateDialog.show();
    }

    /**
     * Resets results and display to the empty state: the lists are cleared, both totals are zero
     * and the unit is yuan. Region, store, date type and calendar are kept.
     */
    private void clearActivityData() {
        mDataHolder.xVals.clear();
        mDataHolder.currentYVals.clear();
        mDataHolder.currentTotal = 0d;
        mDataHolder.lastYVals.clear();
        mDataHolder.lastTotal = 0d;
        mDataHolder.unitNum = 1;
        mViewHolder.mLineChart.clear();
        mViewHolder.mCompareLastRateText.setText("+0.00%");
        mViewHolder.mTotalDataText.setText("0.00");
        mViewHolder.mDataUnitText.setText("元");
    }

    /**
     * 返回界面点击事件
     */
    private void clickBackAction() {
        this.finish();
    }

    /**
     * 网络图表数据请求方法
     *
     * @param currentDataFlag 是否是当前时间数据，true是当前，false是进行历史比较的时间数据
     * @param dateType        时间类型
     * @param calendar        当前选择时间，未经过处理
     */
    private void loadChartDataTask(final boolean currentDataFlag, final CommonConstant.DATE_TYPE
            dateType, final Calendar calendar) {
        // Builds the area key from the region type: "-1" for nationwide and for any unmatched
        // type, "CU_" plus regionID for province or city, and "R_" plus storeID for a store.
        String u = null;
        switch (mDataHolder.region) {
            case NATION:
                u = "-1"; // 传-1为获取全国店铺节点下所有数据
                break;
            case PROVINCE:
            case CITY: // 省级与市级用"CU_"加区域ID获取区域下所有店铺节点数据
                u = "CU_" + mDataHolder.regionID;
                break;
            case STORE:
                u = "R_" + mDataHolder.storeID;
                break;
            default:
                u = "-1"; // 默认获取全国数据
                break;
        }
        mFlowBiz.getTradingVolume(this, u, dateType,
                calendar, new MoneyChartBiz.MoneyChartBizCallback() {
                    @Override
                    public void onSuccess(JsonTradingVolume tradingVolume) {
                        if (currentDataFlag) {
                            // The total and each point are divided by 100 before being stored.
                            mDataHolder.currentTotal = tradingVolume.getParams().getTotalTrade() / 100.0;
                            // The lists are cleared again here, so a pull that was not preceded by
                            // clearActivityData does not append to old points.
                            mDataHolder.currentYVals.clear();
                            mDataHolder.xVals.clear();
                            for (JsonTradingVolume.ParamsEntity.TradeEntity entity : tradingVolume
                                    .getParams().getTrade()) {
                                mDataHolder.xVals.add(entity.getTime());
                                mDataHolder.currentYVals.add(entity.getTradingVolume() / 100f);
                            }

                            // Derives the prior period from the same calendar: one day, seven
                            // days, one calendar month or one year earlier. For example, a MONTH
                            // request for the 31st of a month maps to the last day of the previous
                            // month, following Calendar.add clamping.
                            Calendar lastCalendar = Calendar.getInstance(Locale.FRANCE);
                            lastCalendar.setTime(calendar.getTime());
                            switch (dateType) {
                                case DAY:
                                    lastCalendar.add(Calendar.DAY_OF_YEAR, -1);
                                    break;
                                case WEEK:
                                    lastCalendar.add(Calendar.DAY_OF_YEAR, -7);
                                    break;
                                case MONTH:
                                    lastCalendar.add(Calendar.MONTH, -1);
                                    break;
                                case YEAR:
                                    lastCalendar.add(Calendar.YEAR, -1);
                                    break;
                                default:
                            }
                            // The second request carries false, so its success goes to the else
                            // branch. Only the prior-period response refreshes the view and ends
                            // the pull indicator.
                            loadChartDataTask(false, dateType, lastCalendar);
                        } else {
                            // The prior period supplies only the total and the Y values. X labels
                            // always come from the current-period response.
                            mDataHolder.lastTotal = tradingVolume.getParams().getTotalTrade() / 100.0;
                            mDataHolder.lastYVals.clear();
                            for (JsonTradingVolume.ParamsEntity.TradeEntity entity : tradingVolume
                                    .getParams().getTrade()) {
                                mDataHolder.lastYVals.add(entity.getTradingVolume() / 100f);
                            }

                            refreshActivityView();
                            mViewHolder.refreshScrollView.onRefreshComplete();
                        }
                    }

                    @Override
                    public void onFailure(CommonConstant.NetCallbackState state) {
                        mViewHolder.refreshScrollView.onRefreshComplete();
                    }
                });
    }

    /**
     * 展示界面数据类
     */
    class DataHolder {
        /**
         * mDateType is the type being shown or chosen, and mDateTypeBuff is the last confirmed
         * one, used for rollback on cancel.
         */
        CommonConstant.DATE_TYPE mDateType;
        CommonConstant.DATE_TYPE mDateTypeBuff;
        CommonConstant.REGION region;
        int regionID;
        String regionName;
        int storeID;
        String storeName;
        /**
         * xVals and currentYVals come from the same response. clickAllDataAction requires them to
         * be the same size.
         */
        List<String> xVals = new ArrayList<>();
        List<Float> currentYVals = new ArrayList<>();
        List<Float> lastYVals = new ArrayList<>();
        double currentTotal = 0d;
        double lastTotal = 0d;
        /**
         * Display unit base: 1, 10000 or 100000000. It is set in refreshActivityView and read by
         * the value formatter and the all-data screen.
         */
        int unitNum = 1;
        /**
         * A FRANCE-locale calendar, so week fields treat Monday as the first day.
         */
        Calendar mCalendar = Calendar.getInstance(Locale.FRANCE);
    }

    /**
     * 界面相关控件类
     */
    class ViewHolder {
        PullToRefreshScrollView refreshScrollView;
        View mRegionSelect;
        View mStoreSelect;
        TextView mRegionText;
        TextView mStoreText;
        RadioGroup mRadioGroup;
        RadioButton mRadioButtonDay;
        RadioButton mRadioButtonWeek;
        RadioButton mRadioButtonMonth;
        RadioButton mRadioButtonYear;
        TextView mCalendarText;
        CustomLineChart mLineChart;
        TextView mCurrentDateText;
        TextView mLastDateText;
        TextView mToggleLastText;
        CheckBox mToggleLastCheckBox;
        TextView mCompareLastHeadText;
        TextView mCompareLastRateText;
        TextView mTotalDataText;
        TextView mDataUnitText;
        View mAllDataBtn;
    }

    /**
     * 消息处理类，避免视图更新过程中，界面已关闭所做的处理
     */
    static class MsgHandler extends Handler {
        /**
         * A weak reference lets a queued message run after the activity is gone without keeping it
         * alive. handleMessage checks for null first.
         */
        private WeakReference<MoneyChartActivity> weak;

        public MsgHandler(MoneyChartActivity activity) {
            super();
            weak = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            MoneyChartActivity activity = weak.get();
            if (activity != null) {
                switch (msg.what) {
                    // Message 1 ends the pull-to-refresh indicator on the activity if it still
                    // exists.
                    case 1:
                        activity.mViewHolder.refreshScrollView.onRefreshComplete();
                    default:

                }
            }
        }
    }

    /**
     * Formats each point label in the unit chosen for the total, using two decimals.
     */
    class CustomValueFormatter implements ValueFormatter {
        private int unitBase = 1;

        public CustomValueFormatter(int baseUnit) {
            unitBase = baseUnit;
        }

        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
            String valueStr = "";
            // Only 100000000, 10000 and 1 are handled. Any other base produces an empty label. For
            // example, with base 10000 a value of 25000 shows as 2.50.
            if (unitBase == 100000000) {
                valueStr = NumberUtil.formatDecimal(value / 100000000F, 2, false);
            } else if (unitBase == 10000) {
                valueStr = NumberUtil.formatDecimal(value / 10000F, 2, false);
            } else if (unitBase == 1) {
                valueStr = NumberUtil.formatDecimal(value, 2, false);
            }
            return valueStr;
        }
    }

}
