/*
 * Displays a gender pie chart and an age-group stacked bar chart of visitors for a chosen region
 * or store and time period. onCreate runs initView to wire up the views and configure both charts,
 * then initData reads the region and date type from the Intent and loads data once.
 * loadChartDataTask turns the region into an id string and the date type into a code from 1 to 4,
 * then asks PotentialChartBiz for data. On success it fills DataHolder and calls
 * refreshActivityView to draw. Later region, store or date changes clear the screen and call
 * setRefreshing; the pull-to-refresh listener answers by calling loadChartDataTask again, and
 * mDateTypeBuff keeps the last confirmed date type so a cancelled date dialog can restore it.
 */
package com.hikvision.ivms8720.chart.potential;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.framework.base.BaseActivity;
import com.framework.handmark.pulltorefresh.library.PullToRefreshBase;
import com.framework.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.framework.utils.Logger;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.AxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.google.gson.Gson;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.chart.potential.bean.JsonProspectInfo;
import com.hikvision.ivms8720.chart.selectarea.NewAreaListActivity;
import com.hikvision.ivms8720.chart.selectarea.StoreListActivity;
import com.hikvision.ivms8720.common.asynchttp.NetCallBackJson;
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

import org.apache.http.Header;

public class PotentialChartActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Used as the log tag when the server response cannot be parsed.
     */
    private final String TAG = PotentialChartActivity.class.getSimpleName();
    /**
     * Shared business object that sends the prospect-info request; the activity supplies only the
     * parameters and a callback.
     */
    private PotentialChartBiz mPotentialBiz = PotentialChartBiz.getInstance();

    /**
     * View references are filled in initView. Any method that writes to a view depends on initView
     * having run first.
     */
    private ViewHolder mViewHolder = new ViewHolder();
    /**
     * Holds all mutable screen state: the region or store selection, the date type, the calendar
     * and the last loaded counts.
     */
    private DataHolder mDataHolder = new DataHolder();
    /**
     * The handler holds the activity only through a weak reference, so a queued message cannot
     * keep a finished activity alive.
     */
    private MsgHandler mHandler = new MsgHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initData, because initData writes the region, store and date
        // labels and the percentage text into views that initView looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.estore_ac_potential_chart);

        initView();
        initData();
    }

    private void initView() {
        initBaseView();
        mTitle.setText(R.string.estore_title_potential_chart_activity);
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
        // PULL_FROM_START limits refresh to pulling down from the top of the scroll view.
        mViewHolder.refreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mViewHolder.refreshScrollView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
                    @Override
                    public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                        // Reloads with whatever date type and calendar DataHolder holds right now.
                        // This runs both on a user pull and when setRefreshing is called after a
                        // selection changes.
                        loadChartDataTask(mDataHolder.mDateType, mDataHolder.mCalendar);
                    }
                });

        mViewHolder.man_percent = (TextView) findViewById(R.id.man_percent);
        mViewHolder.woman_percent = (TextView) findViewById(R.id.woman_percent);
        mViewHolder.mPieChart = (PieChart) findViewById(R.id.third_chart);
        mViewHolder.mBarChart = (BarChart) findViewById(R.id.fourth_chart);
        // The charts are configured once here; refreshActivityView supplies their data on each
        // successful load.
        configThirdChart(mViewHolder.mPieChart);
        configFourthChart(mViewHolder.mBarChart);
        mViewHolder.mAllDataBtn = findViewById(R.id.all_data);

        mBack.setOnClickListener(this);
        mViewHolder.mRegionSelect.setOnClickListener(this);
        mViewHolder.mStoreSelect.setOnClickListener(this);
        mViewHolder.mRadioButtonDay.setOnClickListener(this);
        mViewHolder.mRadioButtonWeek.setOnClickListener(this);
        mViewHolder.mRadioButtonMonth.setOnClickListener(this);
        mViewHolder.mRadioButtonYear.setOnClickListener(this);
        mViewHolder.mCalendarText.setOnClickListener(this);
        mViewHolder.mAllDataBtn.setOnClickListener(this);
    }

    private void initData() {
        // Region comes first and the date type second, because initDateType also writes the
        // calendar label. The first load calls loadChartDataTask directly rather than through
        // setRefreshing.
        initRegionData();
        initDateType();

        // Zeroes the counts and clears both charts before the first request, so the no-data text
        // shows until a response arrives.
        clearActivityData();
        loadChartDataTask(mDataHolder.mDateType, mDataHolder.mCalendar);
    }

    // 配置人群性别比例饼图
    private void configThirdChart(PieChart pieChart) {
        // The info paint draws the no-data message. Its size is raised to 30 and set back on the
        // chart so the change takes effect.
        Paint infoPaint = pieChart.getPaint(Chart.PAINT_INFO);
        infoPaint.setTextSize(30);
        pieChart.setPaint(infoPaint, Chart.PAINT_INFO);

        pieChart.setNoDataText(getString(R.string.chart_no_data));
        pieChart.setDescription("");

        // Rotation, touch and drag deceleration are all turned off, so the pie is a static
        // display.
        pieChart.setRotationEnabled(false);// 禁止图表旋转
        pieChart.setRotationAngle(90f);// 初始化旋转角度
        pieChart.setTouchEnabled(false);// 设置pieChart图表可触摸性
        pieChart.setDragDecelerationEnabled(false);// 关闭拖动后的惯性转动
        pieChart.setDrawHoleEnabled(true);// 设置PieChart是否为圆环图形
        // A transparent hole of radius 40 turns the pie into a ring. The transparent circle radius
        // also equals 40, so no translucent band shows around the hole.
        pieChart.setHoleColor(getResources().getColor(R.color.transparent));
        pieChart.setHoleRadius(40f);
        pieChart.setTransparentCircleRadius(40f);
        pieChart.setDrawHoleEnabled(true);
        pieChart.setDrawCenterText(false);
        pieChart.setSelected(false);
    }

    // 配置不同年龄段人数的柱形图
    private void configFourthChart(BarChart barChart) {
        // Same no-data paint change as the pie chart, but with larger text (50) for the bar chart.
        Paint infoPaint = barChart.getPaint(Chart.PAINT_INFO);
        infoPaint.setTextSize(50);
        barChart.setPaint(infoPaint, Chart.PAINT_INFO);
        barChart.setNoDataText(getString(R.string.chart_no_data));// 如果没有数据的时候，会显示这个
        barChart.setDescription(""); // 不显示描述信息
        // Zoom, drag, double-tap zoom and highlighting are all turned off, so the bar chart cannot
        // be moved or selected by touch.
        barChart.setPinchZoom(false); // 禁止双指放大缩小图表
        barChart.setScaleEnabled(false);
        barChart.setDrawBarShadow(false); // 阴影

        barChart.setDragEnabled(false);
        barChart.setDoubleTapToZoomEnabled(false);// 双击不放大
        barChart.setHighlightPerDragEnabled(false);
        barChart.setHighlightPerTapEnabled(false);
        barChart.setExtraBottomOffset(5);// 设置图标距离底部的偏移距离

        barChart.setGridBackgroundColor(getResources().getColor(R.color.transparent));// 图表背景色

        YAxis leftAxis = barChart.getAxisLeft();
        leftAxis.setEnabled(true);
        leftAxis.setDrawGridLines(true);// 显示网格线
        leftAxis.setTextColor(getResources().getColor(R.color.white));
        // Asks for about four left-axis labels; false lets the library adjust the count to round
        // values.
        leftAxis.setLabelCount(4, false);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setValueFormatter(new AxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Zero decimal digits, so the left axis shows whole person counts.
                return NumberUtil.formatDecimal(value, getDecimalDigits(), false);
            }

            @Override
            public int getDecimalDigits() {
                return 0;
            }
        });
        leftAxis.setGridColor(getResources().getColor(R.color.chart_grid_line));
        // Draws the left-axis grid lines dashed, with 5-pixel dashes, 5-pixel gaps and no phase
        // offset.
        leftAxis.enableGridDashedLine(5, 5, 0);

        // Only the left axis is shown; the right axis would duplicate it.
        barChart.getAxisRight().setEnabled(false);

        XAxis xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false); // 不显示网格线
        xAxis.setDrawAxisLine(false); // 不显示坐标轴
        xAxis.setTextColor(getResources().getColor(R.color.gray_8720));
        xAxis.setTextSize(10);
    }

    private void initRegionData() {
        Intent activityIntent = getIntent();
        // region may be null when the extra is absent. Such a value falls into the final else
        // branch here and is treated as NATION in loadChartDataTask's switch.
        mDataHolder.region = (CommonConstant.REGION) activityIntent.getSerializableExtra("region_type");
        // A missing name extra leaves null, which is later passed to setText as is.
        mDataHolder.regionName = StringUtil.replaceNull(activityIntent.getStringExtra("region_name"), null);
        // -1 is the default region id and means no particular region. The same -1 value stands for
        // nationwide in onActivityResult.
        mDataHolder.regionID = activityIntent.getIntExtra("region_resource_id", -1);
        mDataHolder.storeName = StringUtil.replaceNull(activityIntent.getStringExtra("store_name"), null);
        mDataHolder.storeID = activityIntent.getIntExtra("store_id", -1);

        // NATION shows the nationwide text plus "all complex buildings" or "all stores", depending
        // on the building-mode config. STORE and CENTER show both names. Every other value,
        // including PROVINCE and CITY, shows the region name with "all stores".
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

    private void initDateType() {
        Intent activityIntent = getIntent();
        // Codes 1 to 4 map to DAY, WEEK, MONTH and YEAR, matching the dateTypeCode values sent in
        // loadChartDataTask. A missing or unknown value falls back to DAY.
        int intDateType = activityIntent.getIntExtra("data_type", 1);

        switch (intDateType) {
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
        // Marks the starting type as the confirmed one, so cancelling the first date dialog goes
        // back to it.
        mDataHolder.mDateTypeBuff = mDataHolder.mDateType;

        // mCalendar still holds the current time here, so the label shows today or the current
        // week, month or year.
        updateCalendarText(mDataHolder.mDateType, mDataHolder.mCalendar);
    }

    // 让图表以合适的比例显示在屏幕中
    private void zoomChart(CommonConstant.DATE_TYPE dateType, CustomLineChart lineChart) {
        // Each case first resets the zoom with fitScreen, then zooms along X only and centres on
        // the index of the current period. For example, DAY zooms by 5 and centres on the hour, so
        // about a fifth of the x range around that hour is visible.
        switch (dateType) {
            case DAY:
                int hourOfDay = mDataHolder.mCalendar.get(Calendar.HOUR_OF_DAY);
                lineChart.fitScreen();
                lineChart.zoom(5f, 1f, 0f, 0f);
                lineChart.centerViewTo(hourOfDay, 0f, YAxis.AxisDependency.LEFT);
                break;

            case WEEK:
                lineChart.fitScreen();
                lineChart.centerViewTo(0, 0f, YAxis.AxisDependency.LEFT);
                break;
            case MONTH:
                // Day of month is 1-based, so 1 is subtracted to get a 0-based x index; the 15th
                // becomes x = 14.
                int dayOfMonth = mDataHolder.mCalendar.get(Calendar.DAY_OF_MONTH) - 1;
                lineChart.fitScreen();
                lineChart.zoom(7f, 1f, 0f, 0f);
                lineChart.centerViewTo(dayOfMonth, 0f, YAxis.AxisDependency.LEFT);
                break;

            case YEAR:
                // Calendar.MONTH is already 0-based, so January maps directly to x = 0.
                int month = mDataHolder.mCalendar.get(Calendar.MONTH);
                lineChart.fitScreen();
                lineChart.zoom(2F, 1f, 0f, 0f);
                lineChart.centerViewTo(month, 0f, YAxis.AxisDependency.LEFT);
                break;

            default:
                lineChart.fitScreen();
                break;
        }
    }

    // 根据给定的时间,更新时间选择控件上的文字显示
    @SuppressLint("SimpleDateFormat")
    private void updateCalendarText(CommonConstant.DATE_TYPE dateType, Calendar calendar) {
        String title = "";
        // cal is a copy, so the week arithmetic below never changes the caller's calendar. The
        // Monday-first locale makes getFirstDayOfWeek return MONDAY.
        Calendar cal = Calendar.getInstance(Locale.FRANCE);// 任意选择一种符合周一作为每周第一天（周日为最后一天）的Locale即可
        cal.setTime(calendar.getTime());
        SimpleDateFormat formatterY2D = new SimpleDateFormat("yyyy年MM月dd日");
        SimpleDateFormat formatterM2D = new SimpleDateFormat("MM月dd日");
        SimpleDateFormat formatterYM = new SimpleDateFormat("yyyy年MM月");
        SimpleDateFormat formatterY = new SimpleDateFormat("yyyy年");

        switch (dateType) {
            case DAY:
                Calendar nowCalendar = Calendar.getInstance();
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                // Only the year, month and day are compared with the current date, so any time on
                // today's date shows "今天" (today).
                if (year == nowCalendar.get(Calendar.YEAR)
                        && month == nowCalendar.get(Calendar.MONTH)
                        && day == nowCalendar.get(Calendar.DAY_OF_MONTH))
                    title = "今天";
                else
                    title = formatterY2D.format(cal.getTime());
                break;

            case WEEK:
                // Steps back to the Monday of the week. On a Wednesday, DAY_OF_WEEK is 4 and the
                // first day is 2, so it moves back 2 days. Sunday is 1 in Calendar, so it is
                // handled separately and moves back 6 days.
                int weekDay = cal.get(Calendar.DAY_OF_WEEK);
                if (weekDay == Calendar.SUNDAY) {// 如果是周日，要多移动6天（一周的最后一天）
                    cal.add(Calendar.DAY_OF_YEAR, -6);
                } else {
                    cal.add(Calendar.DAY_OF_YEAR, -(weekDay - cal.getFirstDayOfWeek()));
                }
                cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);

                title = formatterY2D.format(cal.getTime());
                // After the Monday is formatted with its year, adding 6 days reaches Sunday, which
                // is formatted without a year. The label reads "yyyy年MM月dd日-MM月dd日".
                cal.add(Calendar.DAY_OF_YEAR, 6);

                title = title + "-" + formatterM2D.format(cal.getTime());
                break;

            case MONTH:
                title = formatterYM.format(cal.getTime());
                break;

            case YEAR:
                title = formatterY.format(cal.getTime());
                break;

            default:
                // Any type outside the four cases shows a "wrong time type" message instead of a
                // date.
                title = "时间类型错误";
                break;
        }
        mViewHolder.mCalendarText.setText(title);
    }

    @Override
    public void onClick(View v) {
        // The activity handles clicks for all its controls and dispatches them by view id.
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

            case R.id.title_back:
                clickBackAction();
                break;
            case R.id.all_data:
                clickAllDataAction();
                break;
            default:
                break;
        }
    }

    private void clickBackAction() {
        finish();
    }

    private void clickRegionAction() {
        // Request code 1 marks a region pick in onActivityResult.
        startActivityForResult(new Intent(PotentialChartActivity.this, NewAreaListActivity.class), 1);
    }

    private void clickStoreAction() {
        Intent intent = new Intent(PotentialChartActivity.this, StoreListActivity.class);
        // Passes the current region id so the store list can be limited to that region. The id is
        // -1 when the region is nationwide. Request code 2 marks a store pick.
        intent.putExtra("ext_resourceId", mDataHolder.regionID);
        startActivityForResult(intent, 2);
    }

    // 天
    private void clickDayBtnAction() {
        // The type changes before the dialog opens, so the dialog opens in the new mode.
        // onClickCancelBtn restores mDateTypeBuff if the user backs out; the same pattern holds
        // for week, month and year.
        mDataHolder.mDateType = CommonConstant.DATE_TYPE.DAY;
        ShowSelectDateDialog(CommonConstant.DATE_TYPE.DAY, mDataHolder.mCalendar);
    }

    // 周
    private void clickWeekBtnAction() {
        mDataHolder.mDateType = CommonConstant.DATE_TYPE.WEEK;
        ShowSelectDateDialog(CommonConstant.DATE_TYPE.WEEK, mDataHolder.mCalendar);
    }

    // 月
    private void clickMonthBtnAction() {
        mDataHolder.mDateType = CommonConstant.DATE_TYPE.MONTH;
        ShowSelectDateDialog(CommonConstant.DATE_TYPE.MONTH, mDataHolder.mCalendar);
    }

    // 年
    private void clickYearBtnAction() {
        mDataHolder.mDateType = CommonConstant.DATE_TYPE.YEAR;
        ShowSelectDateDialog(CommonConstant.DATE_TYPE.YEAR, mDataHolder.mCalendar);
    }

    // 选择日期
    private void clickCalendarAction() {
        // Reopens the picker in the current mode to choose a different date of the same type.
        ShowSelectDateDialog(mDataHolder.mDateType, mDataHolder.mCalendar);
    }

    // 查看全部数据
    private void clickAllDataAction() {
        // The full-data screen opens only when the label and count lists are the same size and not
        // empty. That is true after a successful load and false after clearActivityData.
        if ((mDataHolder.xVals.size() == mDataHolder.yVals.size()) && !mDataHolder.xVals.isEmpty()) {
            Intent intent = new Intent(PotentialChartActivity.this, ShowAllDataActivity.class);
            intent.putExtra("man_num", mDataHolder.man);
            intent.putExtra("woman_num", mDataHolder.woman);
            intent.putExtra("age_levels", mDataHolder.xVals);
            intent.putExtra("age_nums", mDataHolder.yVals);

            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            // A region id of -1 from the area list means nationwide; any other id is treated as a
            // province.
            if (requestCode == 1) {
                int selectRegionID = data.getIntExtra("ext_resourceId", -1);
                if (selectRegionID == -1) {
                    mDataHolder.region = CommonConstant.REGION.NATION;
                    mDataHolder.regionID = -1;
                    mDataHolder.regionName = "全国";
                } else {
                    mDataHolder.region = CommonConstant.REGION.PROVINCE;
                    mDataHolder.regionID = selectRegionID;
                    mDataHolder.regionName = data.getStringExtra("area_name");
                }

                mViewHolder.mRegionText.setText(mDataHolder.regionName);
                // Changing the region always resets the store label to all stores. storeID is
                // kept, but it is only used once region becomes STORE again.
                mViewHolder.mStoreText.setText(R.string.all_store);
            } else if (requestCode == 2) {
                // click_all_store is true when the user picked "all stores" instead of a single
                // store. The region then becomes NATION if no region id is set, or CITY otherwise,
                // and loadChartDataTask treats CITY the same as PROVINCE.
                boolean isRegionSelect = data.getBooleanExtra("click_all_store", false);
                if (!isRegionSelect) {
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
                    if (mDataHolder.regionID == -1) {
                        mDataHolder.region = CommonConstant.REGION.NATION;
                    } else {
                        mDataHolder.region = CommonConstant.REGION.CITY;
                    }
                }
            }

            // Clears the old charts, then starts the refresh indicator. The listener set in
            // initView performs the actual reload.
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

    private void refreshActivityView(PieChart pieChart, int man, int woman,
                                     BarChart barChart, List<String> xVals, List<int[]> yVals) {

        // pieChart
        List<String> yVals2 = new ArrayList<>();
        yVals2.add("男人");
        yVals2.add("女人");
        List<PieEntry> mPieEntryList = new ArrayList<>();
        mPieEntryList.add(new PieEntry(man, 0));
        mPieEntryList.add(new PieEntry(woman, 1));
        PieDataSet pieDataSet = new PieDataSet(mPieEntryList, "yVals-label");
        pieDataSet.setSliceSpace(3);// 各项间距
        pieDataSet.setColors(new int[] {
                getResources().getColor(R.color.chart_home_third_man_pie),
                getResources().getColor(R.color.chart_home_third_woman_pie)
        });
        pieDataSet.setDrawValues(false);
        PieData pieData = new PieData(pieDataSet);
        pieChart.setData(pieData);
        pieChart.setDrawSliceText(false);
        // Legend, slice text and values are off, so the two percentage TextViews carry the
        // numbers.
        pieChart.animateY(1500, Easing.EasingOption.EaseInOutQuad);
        pieChart.getLegend().setEnabled(false);

        int totalSex = man + woman;
        // Each share is count × 100 / total. With man = 30 and woman = 10 this gives 75 and 25. A
        // total of 0 gives 0 for both instead of dividing by zero.
        String manPercent = NumberUtil.trimFraction(totalSex == 0 ? 0
                        : ((double) (man * 100) / totalSex),
                1);
        String womanPercent = NumberUtil.trimFraction(totalSex == 0 ? 0
                        : ((double) (woman * 100) / totalSex),
                1);
        mViewHolder.man_percent.setText(manPercent);
        mViewHolder.woman_percent.setText(womanPercent);

        // barChart
        if (!xVals.isEmpty() && !yVals.isEmpty()) {
            barChart.getXAxis().setAxisMinValue(0);
            // With the nine age groups the x range is 0 to 10 with 10 labels. This leaves room to
            // the right of the last bar at x = 8.
            barChart.getXAxis().setAxisMaxValue(xVals.size()+1);
            barChart.getXAxis().setLabelCount(xVals.size()+1);

            List<float[]> mBarEntryList = new ArrayList<>();
            int tempTotalData = 0;
            // Copies each {male, female} int pair into a float array for a stacked bar, and adds
            // up every count so an all-zero result can be spotted.
            for (int[] tempYVals : yVals) {
                float[] buffArr = new float[tempYVals.length];
                for (int i = 0; i < tempYVals.length; i++) {
                    buffArr[i] = (float) tempYVals[i];
                    // 累加总和看是否是0
                    tempTotalData += tempYVals[i];
                }
                mBarEntryList.add(buffArr);
            }

            List<BarEntry> barEntry = new ArrayList<>();
            // With nine labels and nine pairs, 10 < 9 is false, so all 9 entries are used. If the
            // pair list ever had more than labels + 1 entries, only as many bars as labels would
            // be drawn.
            int barDataCount = xVals.size() + 1 < mBarEntryList.size() ? xVals.size() : mBarEntryList.size();
            for (int i = 0; i < barDataCount; i++) {
                // A float array entry draws one stacked bar at x = i, with the male count at the
                // bottom and the female count on top.
                barEntry.add(new BarEntry(i, mBarEntryList.get(i)));
            }

            BarDataSet barDataSet = new BarDataSet(barEntry, "mBarEntryList-label");
            // The colours are given as resource ids and resolved through this context. They follow
            // stack order, so male and female segments match the pie colours.
            barDataSet.setColors(new int[] {R.color.chart_home_third_man_pie, R.color.chart_home_third_woman_pie}, this);// int[]资源引用
            barDataSet.setDrawValues(false);

            List<IBarDataSet> barDataList = new ArrayList<>();
            barDataList.add(barDataSet);

            BarData barData = new BarData(barDataList);
            // Each bar takes 0.4 of one x unit, leaving gaps between neighbouring age groups.
            barData.setBarWidth(0.4f);

            // Clears any fixed maximum left over from an earlier all-zero load, so real data
            // scales automatically. When every count is 0, a fixed maximum of 10 gives the empty
            // bars a visible axis range.
            barChart.getAxisLeft().resetAxisMaxValue();
            if (tempTotalData == 0) {
                barChart.getAxisLeft().setAxisMaxValue(10);
            }
            barChart.setData(barData);
            barChart.animateY(2500, Easing.EasingOption.EaseInOutQuart);
            barChart.getLegend().setEnabled(false);

            XAxis xAxis = barChart.getXAxis();
            xAxis.setValueFormatter(new AxisValueFormatter() {
                @Override
                public int getDecimalDigits() {
                    return 0;
                }

                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    // Values at or past the last label index, such as the extra tick at x = 9 or
                    // 10, get an empty label. Other values are truncated to an int index into
                    // xVals.
                    if (value >= xVals.size()) {
                        return "";
                    } else {
                        return xVals.get((int) value);
                    }
                }
            });
        }
    }

    /**
     * Checks the radio button for the given type. It is used to undo the visual selection when the
     * date dialog is cancelled.
     */
    private void switchCheckedDateTypeView(CommonConstant.DATE_TYPE dateType) {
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

    private void ShowSelectDateDialog(final CommonConstant.DATE_TYPE dateType,
                                      Calendar calendar) {
        final DatePickerDialog mDateDialog = new DatePickerDialog(PotentialChartActivity.this,
                dateType, calendar, false);
        mDateDialog.setDatePickerListener(new DatePickerDialog.DatePickerListener() {
            @Override
            public void onClickCancelBtn() {
                mDateDialog.dismiss();
                // Cancelling restores the last confirmed type and its radio button. mCalendar is
                // not touched, so the previous date stays.
                mDataHolder.mDateType = mDataHolder.mDateTypeBuff;
                switchCheckedDateTypeView(mDataHolder.mDateType);
            }

            @Override
            public void onClickConfirmBtn(Calendar resultCalendar) {
                mDateDialog.dismiss();

                // Confirming commits the pending type as the new buffer value. The chosen time is
                // copied into the existing mCalendar, which keeps its Monday-first locale.
                mDataHolder.mDateTypeBuff = mDataHolder.mDateType;
                mDataHolder.mCalendar.setTime(resultCalendar.getTime());

                // Clears the screen and updates the date label before the refresh, so old charts
                // never show under the new date.
                clearActivityData();
                updateCalendarText(mDataHolder.mDateType, mDataHolder.mCalendar);
                mViewHolder.refreshScrollView.setRefreshing();
            }
        });

        mDateDialog.show();
    }

    private void clearActivityData() {
        // Resets the counts and empties both lists. This also disables clickAllDataAction until
        // the next successful load.
        mDataHolder.man = 0;
        mDataHolder.woman = 0;
        mDataHolder.xVals.clear();
        mDataHolder.yVals.clear();

        mViewHolder.man_percent.setText(NumberUtil.trimFraction(0, 1));
        mViewHolder.woman_percent.setText(NumberUtil.trimFraction(0, 1));

        // Cleared charts show their configured no-data text.
        mViewHolder.mPieChart.clear();
        mViewHolder.mBarChart.clear();
    }

    private void loadChartDataTask(CommonConstant.DATE_TYPE dateType, Calendar calendar) {
        String rid = "-1";
        // A null region is treated as nationwide. The id is "-1" for NATION, "CU_" plus regionID
        // for PROVINCE or CITY, and "R_" plus storeID for STORE. CENTER has no case, so it keeps
        // "-1".
        switch (mDataHolder.region == null ? CommonConstant.REGION.NATION : mDataHolder.region) {
            case NATION:
                rid = "-1";
                break;
            case PROVINCE://省时,城市id和城市时一致的
            case CITY:
                rid = "CU_" + mDataHolder.regionID;
                break;
            case STORE:
                rid = "R_" + mDataHolder.storeID;
                break;
        }

        // Code 1 is the default, so DAY and any unlisted type are sent as 1; WEEK, MONTH and YEAR
        // become 2, 3 and 4.
        int dateTypeCode = 1;
        switch (dateType) {
            case WEEK:
                dateTypeCode = 2;
                break;
            case MONTH:
                dateTypeCode = 3;
                break;
            case YEAR:
                dateTypeCode = 4;
                break;
        }

        mPotentialBiz.getProspectInfo(rid, dateTypeCode,
                calendar, new NetCallBackJson(this, false) {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable throwable) {
                        // On failure the spinner stops and the charts stay as clearActivityData
                        // left them.
                        mViewHolder.refreshScrollView.onRefreshComplete();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String res) {
                        super.onSuccess(statusCode, headers, res);

                        try {
                            JsonProspectInfo jpi = new Gson().fromJson(res, JsonProspectInfo.class);
                            // A null result, a non-200 status or missing params leaves the screen
                            // cleared; the refresh still completes below.
                            if (jpi != null && jpi.getStatus() == 200 && jpi.getParams() != null) {
                                JsonProspectInfo.ParamsBean jpBean = jpi.getParams();

                                // 性别
                                mDataHolder.man = jpBean.getSex().getMale();
                                mDataHolder.woman = jpBean.getSex().getFemale();

                                // 年龄
                                mDataHolder.xVals.clear();
                                mDataHolder.yVals.clear();
                                JsonProspectInfo.ParamsBean.AgeBean ageBean = jpBean.getAge();
                                mDataHolder.xVals.add("婴幼儿");
                                mDataHolder.yVals.add(new int[]{ageBean.getInfant().getMale(), ageBean.getInfant().getFemale()});
                                mDataHolder.xVals.add("儿童");
                                mDataHolder.yVals.add(new int[]{ageBean.getChild().getMale(), ageBean.getChild().getFemale()});
                                mDataHolder.xVals.add("少年");
                                mDataHolder.yVals.add(new int[]{ageBean.getYoungster().getMale(), ageBean.getYoungster().getFemale()});
                                mDataHolder.xVals.add("青少年");
                                mDataHolder.yVals.add(new int[]{ageBean.getAdolescent().getMale(), ageBean.getAdolescent().getFemale()});
                                mDataHolder.xVals.add("青年");
                                mDataHolder.yVals.add(new int[]{ageBean.getYouth().getMale(), ageBean.getYouth().getFemale()});
                                mDataHolder.xVals.add("壮年");
                                mDataHolder.yVals.add(new int[]{ageBean.getPrime().getMale(), ageBean.getPrime().getFemale()});
                                mDataHolder.xVals.add("中年");
                                mDataHolder.yVals.add(new int[]{ageBean.getMidlife().getMale(), ageBean.getMidlife().getFemale()});
                                mDataHolder.xVals.add("中老年");
                                mDataHolder.yVals.add(new int[]{ageBean.getQuinquagen().getMale(), ageBean.getQuinquagen().getFemale()});
                                mDataHolder.xVals.add("老年");
                                mDataHolder.yVals.add(new int[]{ageBean.getOld().getMale(), ageBean.getOld().getFemale()});

                                refreshActivityView(mViewHolder.mPieChart, mDataHolder.man, mDataHolder.woman,
                                        mViewHolder.mBarChart, mDataHolder.xVals, mDataHolder.yVals);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Logger.error(TAG, "getPersonFlowDay==>>解析数据出错");
                        }
                        mViewHolder.refreshScrollView.onRefreshComplete();
                    }
                });
    }

    /**
     * Message code 1 ends the pull-to-refresh state on the activity, if the activity still exists.
     */
    static class MsgHandler extends Handler {
        private WeakReference<PotentialChartActivity> weak;

        public MsgHandler(PotentialChartActivity activity) {
            weak = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // get returns null once the activity has been garbage collected; such a message is
            // then ignored.
            PotentialChartActivity activity = weak.get();
            if (activity != null) {
                switch (msg.what) {
                    case 1:
                        activity.mViewHolder.refreshScrollView.onRefreshComplete();
                        break;
                }
            }
        }
    }

    /**
     * Groups the view references found in initView, so the rest of the class reaches them through
     * mViewHolder.
     */
    class ViewHolder {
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

        PullToRefreshScrollView refreshScrollView;

        TextView man_percent;
        TextView woman_percent;
        PieChart mPieChart;
        BarChart mBarChart;

        View mAllDataBtn;
    }

    /**
     * Groups the selection and loaded data shared by the click handlers, the date dialog,
     * onActivityResult and the network callback.
     */
    class DataHolder {
        CommonConstant.REGION region;
        String regionName;
        int regionID;
        String storeName;
        int storeID;
        /**
         * mDateType holds the type currently shown or pending in the dialog; mDateTypeBuff holds
         * the last confirmed type, used to roll back on cancel.
         */
        CommonConstant.DATE_TYPE mDateType, mDateTypeBuff;

        int man = 0;
        int woman = 0;
        /**
         * xVals holds the age-group labels and yVals the matching {male, female} counts. They are
         * sent to ShowAllDataActivity as a pair.
         */
        ArrayList<String> xVals = new ArrayList<>();
        ArrayList<int[]> yVals = new ArrayList<>();

        /**
         * The one shared calendar is read for the date label, the dialog's starting date and the
         * request. Its Monday-first locale matters for week calculations.
         */
        Calendar mCalendar = Calendar.getInstance(Locale.FRANCE);
    }
}
