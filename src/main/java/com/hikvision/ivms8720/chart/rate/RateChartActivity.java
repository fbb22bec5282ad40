/*
 * Shows a bar chart comparing the customer flow of a chosen area or store for one day, week, month
 * or year with its period-over-period (环比) and year-over-year (同比) values, plus a
 * same-day-last-week value for days. The starting area and period type come from Intent extras.
 * loadChartDataTask turns the area into an id string and the period into a numeric code, then asks
 * RateChartBiz for the data. The JSON reply is parsed into four parallel lists in DataHolder, and
 * refreshActivityView draws them. The area picker, store picker and date dialog each update
 * DataHolder, clear the chart and reload through the pull-to-refresh view; ShowAllDataActivity
 * receives the same lists.
 */
package com.hikvision.ivms8720.chart.rate;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.framework.utils.Logger;
import com.framework.base.BaseActivity;
import com.framework.handmark.pulltorefresh.library.PullToRefreshBase;
import com.framework.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.AxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.google.gson.Gson;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.chart.rate.bean.JsonFlowYoyMomInfo;
import com.hikvision.ivms8720.chart.selectarea.NewAreaListActivity;
import com.hikvision.ivms8720.chart.selectarea.StoreListActivity;
import com.hikvision.ivms8720.chart.sub.ExtraBarChartValue;
import com.hikvision.ivms8720.chart.sub.MBarChartRender;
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

public class RateChartActivity extends BaseActivity implements View.OnClickListener {

    private final String TAG = RateChartActivity.class.getSimpleName();

    /**
     * Plain holder for the views found in initView, so they are looked up only once.
     */
    class ViewHolder {
        View mRegionSelect, mStoreSelect;
        TextView mRegionText, mStoreText;

        RadioGroup mRadioGroup;
        RadioButton mRadioButtonDay, mRadioButtonWeek, mRadioButtonMonth, mRadioButtonYear;

        PullToRefreshScrollView refreshScrollView;
        BarChart mBarChart;
        TextView mCalendarText;
        View mAllDataBtn;
    }

    /**
     * Shared business object that performs the network request in loadChartDataTask.
     */
    private RateChartBiz rateChartBiz = RateChartBiz.getInstance();
    private ViewHolder mViewHolder = new ViewHolder();
    /**
     * Screen state shared by the click handlers, the date dialog callbacks and the network
     * callback; see DataHolder.
     */
    private DataHolder mDataHolder = new DataHolder();
    /**
     * Refresh-completion handler that holds the activity only through a weak reference.
     */
    private MsgHandler mHandler = new MsgHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rate_chart);

        // initView must run first, because initData writes into the text views, radio buttons and
        // chart it looks up.
        initView();
        initData();
    }

    private void initView() {
        initBaseView();

        mTitle.setText(R.string.estore_title_rate_chart_activity);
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
        // Only a downward pull from the top starts a refresh; that refresh is also what
        // setRefreshing() triggers elsewhere to reload.
        mViewHolder.refreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mViewHolder.refreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> pullToRefreshBase) {
                // Reloads with whatever period type and calendar DataHolder holds at the moment of
                // the pull, so confirmed dialog choices take effect here.
                loadChartDataTask(mDataHolder.mDateType, mDataHolder.mCalendar);
            }
        });

        mViewHolder.mBarChart = (BarChart) findViewById(R.id.fourth_chart);
        // Static chart setup is done once here, while refreshActivityView sets the data-dependent
        // axis ranges, limit line and labels on every load.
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
        initRegionData();
        initDateType();
        clearActivityData();
        loadChartDataTask(mDataHolder.mDateType, mDataHolder.mCalendar);
    }

    /**
     * Configures the bar chart once as a static view, with no zoom, drag or tap highlight. It also
     * sets a large no-data message, a left value axis with dashed grid lines, and a bottom
     * category axis with no grid.
     */
    private void configFourthChart(BarChart barChart) {

		/* 无数据时，显示的文字 */
        Paint m = barChart.getPaint(Chart.PAINT_INFO);
        // The info paint draws the no-data text, which shows after clearActivityData until a load
        // succeeds.
        m.setTextSize(50f);
        barChart.setPaint(m, Chart.PAINT_INFO);
        barChart.setNoDataText(getString(R.string.chart_no_data));

        barChart.setDescription("");
        // Every touch interaction is switched off, so the chart always shows the full data range
        // set in refreshActivityView.
        barChart.setPinchZoom(false);
        barChart.setScaleEnabled(false);
        barChart.setDrawBarShadow(false);
        barChart.setDragEnabled(false);
        barChart.setDoubleTapToZoomEnabled(false);
        barChart.setHighlightPerDragEnabled(false);
        barChart.setHighlightPerTapEnabled(false);

        barChart.setExtraBottomOffset(5f);

        barChart.setGridBackgroundColor(getResources().getColor(R.color.transparent));

        YAxis leftAxis = barChart.getAxisLeft();
        leftAxis.setEnabled(true);
        leftAxis.setDrawGridLines(true);
        leftAxis.setTextColor(getResources().getColor(R.color.white));
        // Asks for two labels without forcing the count, so the library may choose the actual
        // label positions.
        leftAxis.setLabelCount(2, false);
        leftAxis.setDrawAxisLine(false);
        // Abbreviates large axis values with Chinese units, truncating toward zero by the int
        // cast: 250000 gives "25万", 15999 gives "1万", and 300000000 gives "3亿". A value of exactly
        // 10000 fails the strict > test and is formatted in full with no decimals.
        leftAxis.setValueFormatter(new AxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                if (value > 100000000) {
                    return (int) (value / 100000000) + "亿";
                } else if (value > 10000) {
                    return (int) (value / 10000) + "万";
                } else {
                    return NumberUtil.formatDecimal(value, 0, false);
                }
            }

            @Override
            public int getDecimalDigits() {
                return 0;
            }
        });
        leftAxis.setGridColor(getResources().getColor(R.color.chart_grid_line));
        leftAxis.enableGridDashedLine(5, 5, 0);

        barChart.getAxisRight().setEnabled(false);


        XAxis xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(false);
        xAxis.setTextColor(getResources().getColor(R.color.gray_8720));
        xAxis.setTextSize(10f);
    }

    /**
     * Reads the starting area from the Intent; missing numeric extras default to -1, which
     * loadChartDataTask and onActivityResult treat as the whole country.
     */
    private void initRegionData() {
        Intent intent = getIntent();

        mDataHolder.region = (CommonConstant.REGION) intent.getSerializableExtra("region_type");
        mDataHolder.regionName = StringUtil.replaceNull(intent.getStringExtra("region_name"), null);
        mDataHolder.regionID = intent.getIntExtra("region_resource_id", -1);

        mDataHolder.storeName = StringUtil.replaceNull(intent.getStringExtra("store_name"), null);
        mDataHolder.storeID = intent.getIntExtra("store_id", -1);

        // The labels depend on region type: nationwide shows the country and all stores or
        // buildings, and a store or center shows both names. Any other type, including a missing
        // extra, shows the area name with all stores.
        if (mDataHolder.region == CommonConstant.REGION.NATION) {
            mViewHolder.mRegionText.setText("全国");

            if (Config.getIns().isComplexBuilding()) {
                mViewHolder.mStoreText.setText(R.string.key_all_complex_building);
            } else {
                mViewHolder.mStoreText.setText(R.string.key_all_store);
            }
        } else if (mDataHolder.region == CommonConstant.REGION.STORE || mDataHolder.region == CommonConstant.REGION.CENTER) {
            mViewHolder.mRegionText.setText(mDataHolder.regionName);
            mViewHolder.mStoreText.setText(mDataHolder.storeName);
        } else {
            mViewHolder.mRegionText.setText(mDataHolder.regionName);
            mViewHolder.mStoreText.setText(R.string.key_all_store);
        }
    }

    /**
     * Maps the "data_type" extra to a period and checks the matching radio button: 1 is day, 2 is
     * week, 3 is month and 4 is year. A missing or unknown value falls back to day, the same codes
     * loadChartDataTask sends.
     */
    private void initDateType() {
        Intent i = getIntent();
        int type = i.getIntExtra("data_type", 1);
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

        // Records the starting type as the last confirmed one, so cancelling the first date dialog
        // restores it.
        mDataHolder.mDateTypeBuff = mDataHolder.mDateType;

        // mCalendar was created with DataHolder, so the initial period is the one containing the
        // current time.
        updateCalendarText(mDataHolder.mDateType, mDataHolder.mCalendar);
    }

    /**
     * 控制缩放显示
     */
    private void zoomChart(final CommonConstant.DATE_TYPE type, CustomLineChart line) {
        // Each case calls fitScreen before zoom, so the new scale starts from the unzoomed chart
        // instead of multiplying a previous zoom.
        switch (type) {
            case DAY:
                // 缩放
                int curHour = mDataHolder.mCalendar.get(Calendar.HOUR_OF_DAY);
                line.fitScreen();
                line.zoom(5f, 1f, 0f, 0f);
                line.centerViewTo(curHour, 0, YAxis.AxisDependency.LEFT);
                break;
            case WEEK:
                line.fitScreen();
                line.centerViewTo(0, 0, YAxis.AxisDependency.LEFT);
                break;
            case MONTH:
                // Converts the 1-based day of month to a 0-based x index, so the 1st centres on x
                // = 0, inside a 7x zoom.
                int index = mDataHolder.mCalendar.get(Calendar.DAY_OF_MONTH) - 1;
                line.fitScreen();
                line.zoom(7f, 1f, 0f, 0f);
                line.centerViewTo(index, 0, YAxis.AxisDependency.LEFT);
                break;
            case YEAR:
                // Calendar.MONTH is already 0-based, so January centres on x = 0 with a 2x zoom.
                index = mDataHolder.mCalendar.get(Calendar.MONTH);
                line.fitScreen();
                line.zoom(2f, 1f, 0f, 0f);
                line.centerViewTo(index, 0, YAxis.AxisDependency.LEFT);
                break;
            default:
                line.fitScreen();
        }
    }

    @SuppressLint("SimpleDateFormat")
    private void updateCalendarText(final CommonConstant.DATE_TYPE type, Calendar mCalendar) {
        // Works on a copy, so the week arithmetic below never moves the shared DataHolder
        // calendar; the France locale gives a Monday-first week.
        Calendar mCasCal = Calendar.getInstance(Locale.FRANCE);
        mCasCal.setTime(mCalendar.getTime());

        String dateStartStr;
        SimpleDateFormat dateFormat_C = new SimpleDateFormat(
                "yyyy年MM月dd日");

        SimpleDateFormat dateFormat_mc = new SimpleDateFormat(
                "MM月dd日");

        SimpleDateFormat dateFormat_ym = new SimpleDateFormat(
                "yyyy年MM月");

        SimpleDateFormat dateFormat_y = new SimpleDateFormat(
                "yyyy年");

        switch (type) {
            case DAY:
                dateStartStr = dateFormat_C.format(mCasCal.getTime());
                break;

            case WEEK:
                // Steps back to Monday: Sunday goes back 6 days, and any other day goes back
                // (dayOfWeek - Monday), so Wednesday (4) goes back 2.
                int dayOfWeek = mCasCal.get(Calendar.DAY_OF_WEEK);
                if (dayOfWeek == Calendar.SUNDAY) {
                    //如果是周日，回退6天到本周周一
                    mCasCal.add(Calendar.DAY_OF_YEAR, -6);
                } else {
                    //如果不是周日，回退到本周的第一天
                    mCasCal.add(Calendar.DAY_OF_YEAR, -
                            (dayOfWeek - mCasCal.getFirstDayOfWeek()));
                }
                // Pins the result to the Monday of the same Monday-first week.
                mCasCal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);

                dateStartStr = dateFormat_C.format(mCasCal.getTime());

                // Moves to the Sunday six days later and appends only its month and day, producing
                // "start full date-end month/day".
                mCasCal.add(Calendar.DAY_OF_YEAR, 6);
                dateStartStr += "-" + dateFormat_mc.format(mCasCal.getTime());
                break;

            case MONTH:
                dateStartStr = dateFormat_ym.format(mCasCal.getTime());
                break;

            case YEAR:
                dateStartStr = dateFormat_y.format(mCasCal.getTime());
                break;

            default:
                // Reached only for a type none of the cases handles; the label then shows an error
                // text instead of a date.
                dateStartStr = "时间类型错误";
        }

        mViewHolder.mCalendarText.setText(dateStartStr);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id. The radio buttons use click listeners, not a checked-change
        // listener, so tapping an already checked period still opens the date dialog.
        switch (v.getId()) {
            case R.id.title_back: {//返回
                clickBackAction();
            }
            break;


            case R.id.ll_select_area: {
                clickRegionAction();
            }
            break;

            case R.id.ll_select_store: {
                clickStoreAction();
            }
            break;

            case R.id.rb_day: {
                clickDayBtnAction();
            }
            break;

            case R.id.rb_week: {
                clickWeekBtnAction();
            }
            break;

            case R.id.rb_month: {
                clickMonthBtnAction();
            }
            break;

            case R.id.rb_year: {
                clickYearBtnAction();
            }
            break;

            case R.id.tv_selected_time: {
                clickCalendarAction();
            }
            break;

            case R.id.all_data: {
                clickAllDataAction();
            }
            break;

            default: {
            }
            break;
        }
    }

    private void clickBackAction() {
        finish();
    }

    private void clickRegionAction() {
        Intent intent = new Intent(RateChartActivity.this, NewAreaListActivity.class);
        // Request code 1 marks the area picker in onActivityResult.
        startActivityForResult(intent, 1);
    }

    private void clickStoreAction() {
        Intent intent = new Intent(RateChartActivity.this, StoreListActivity.class);
        // Passes the current area id so the store list can be limited to it; -1 stands for the
        // whole country.
        intent.putExtra("ext_resourceId", mDataHolder.regionID);
        startActivityForResult(intent, 2);
    }

    private void clickDayBtnAction() {
        // The new type is stored before the dialog opens; cancelling restores mDateTypeBuff, and
        // confirming commits it.
        mDataHolder.mDateType = CommonConstant.DATE_TYPE.DAY;
        ShowSelectDateDialog(CommonConstant.DATE_TYPE.DAY,
                mDataHolder.mCalendar);
    }

    private void clickWeekBtnAction() {
        mDataHolder.mDateType = CommonConstant.DATE_TYPE.WEEK;
        ShowSelectDateDialog(CommonConstant.DATE_TYPE.WEEK,
                mDataHolder.mCalendar);
    }

    private void clickMonthBtnAction() {
        mDataHolder.mDateType = CommonConstant.DATE_TYPE.MONTH;
        ShowSelectDateDialog(CommonConstant.DATE_TYPE.MONTH,
                mDataHolder.mCalendar);
    }

    private void clickYearBtnAction() {
        mDataHolder.mDateType = CommonConstant.DATE_TYPE.YEAR;
        ShowSelectDateDialog(CommonConstant.DATE_TYPE.YEAR,
                mDataHolder.mCalendar);
    }

    private void clickCalendarAction() {
        // Re-opens the dialog for the current type so only the date changes.
        ShowSelectDateDialog(mDataHolder.mDateType,
                mDataHolder.mCalendar);
    }

    private void clickAllDataAction() {
        // Opens the full list only when labels and values are non-empty and the same length.
        // Because clearActivityData empties them before each reload, this also blocks launching
        // with stale data.
        if (mDataHolder.xVals.size() != mDataHolder.yVals.size() || mDataHolder.xVals.isEmpty()) {
            return;
        }
        Intent intent = new Intent(RateChartActivity.this, ShowAllDataActivity.class);
        // All four parallel lists travel as ArrayList extras, in the same index order as the chart
        // bars.
        intent.putExtra("time_list", mDataHolder.xVals);
        intent.putExtra("FLOW_LIST", mDataHolder.yVals);
        intent.putExtra("RATE_LIST", mDataHolder.rate);
        intent.putExtra("WEATHER_LIST", mDataHolder.weather);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a RESULT_OK result or the custom result code 3 changes the selection; any other
        // result leaves the current chart alone.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                int resourceId = data.getIntExtra("ext_resourceId", -1);
                // A result id of -1 from the area picker means nationwide; any other id becomes a
                // province-level area with the returned name.
                if (resourceId == -1) {
                    mDataHolder.region = CommonConstant.REGION.NATION;
                    mDataHolder.regionID = -1;
                    mDataHolder.regionName = "全国";
                } else {
                    mDataHolder.region = CommonConstant.REGION.PROVINCE;
                    mDataHolder.regionID = resourceId;
                    mDataHolder.regionName = data.getStringExtra("area_name");
                }

                mViewHolder.mRegionText.setText(mDataHolder.regionName);
                // A new area resets the store label to all stores.
                mViewHolder.mStoreText.setText(R.string.all_store);
            } else if (requestCode == 2) {
                boolean allStore = data.getBooleanExtra("click_all_store", false);
                // A specific store sets region type STORE with its id and name, and a missing name
                // becomes an empty string.
                if (allStore == false) {
                    mDataHolder.region = CommonConstant.REGION.STORE;
                    mDataHolder.storeID = data.getIntExtra("ext_resourceId", -1);
                    mDataHolder.storeName = StringUtil.replaceNull(data.getStringExtra("store_name"), "");

                    mViewHolder.mStoreText.setText(mDataHolder.storeName);
                } else {
                    if (Config.getIns().isComplexBuilding()) {
                        mViewHolder.mStoreText.setText(R.string.key_all_complex_building);
                    }

                    else {
                        mViewHolder.mStoreText.setText(R.string.key_all_store);
                    }

                    // Choosing all stores widens the query back to the area: nationwide when no
                    // area id is set, otherwise CITY, which loadChartDataTask sends with the same
                    // "CU_" prefix as a province.
                    if (mDataHolder.regionID == -1) {
                        mDataHolder.region = CommonConstant.REGION.NATION;
                    } else {
                        mDataHolder.region = CommonConstant.REGION.CITY;
                    }
                }
            }

            // The reload goes through the pull-to-refresh listener set in initView, not a direct
            // call.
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
     * Builds one bar per entry plus an empty bar at x = 0. Bar 1 is the current flow, drawn with a
     * dashed limit line at its height. Later bars carry their signed rate and weather for the
     * custom renderer to draw.
     */
    private void refreshActivityView(BarChart mChart, List<String> xVals, List<Integer> yVal, List<Integer> weatherList, List<Float> rateList) {
        // Draws nothing unless the combined size of both lists is at least 4. With one entry per
        // list the sum is 2; with two bars each it is 4. So a response that carries only the
        // current flow, with no mom or yoy, leaves the chart as cleared.
        if (xVals.isEmpty() || yVal.isEmpty() || xVals.size() + yVal.size() < 4) {
            return;
        }

        List<String> tempXList = new ArrayList<>(xVals);
        List<Integer> tempYList = new ArrayList<>(yVal);
        List<Integer> tempWList = new ArrayList<>(weatherList);
        List<Float> tempRateList = new ArrayList<>(rateList);

        // The leading zero entries shift every real value one slot right, so bar index i matches
        // label index i once the blank label is added below.
        tempYList.add(0, 0);
        tempWList.add(0, 0);
        tempRateList.add(0, 0f);

        float offset = 0;
        // With n real entries the x range is 0 to n + 1; for n = 3, bars sit at 0 to 3 and slot 4
        // stays empty on the right.
        mChart.getXAxis().setAxisMinValue(offset);
        mChart.getXAxis().setAxisMaxValue(tempXList.size() + 1 + offset);
        mChart.getXAxis().setLabelCount(tempXList.size() + 1);

        List<Integer> yLast = new ArrayList<Integer>();
        int countSamples = 0;
        for (int i : tempYList) {
            yLast.add(i);
            // The sum is used only to detect all-zero data for the axis maximum below.
            countSamples = countSamples + i;
        }
        List<BarEntry> mBarEntryList = new ArrayList<BarEntry>();
        List<Integer> valueColorList = new ArrayList<Integer>();
        // yLast has n + 1 items, so the test (n + 1) < (n + 1) is false and every entry, padding
        // included, gets a bar.
        int maxSamples = ((tempXList.size() + 1) < yLast.size()) ? tempXList.size() : yLast.size();
        for (int i = 0; i < maxSamples; ++i) {
            // Value text is green only for a positive rate; zero and negative rates, including the
            // padding and the current flow, use red.
            valueColorList.add(tempRateList.get(i) > 0 ? getResources().getColor(R.color.theme_green) : getResources()
                    .getColor(R.color.estore_red));
            ExtraBarChartValue extraValue = null;
            // Index 0 is the padding bar and carries an empty extra, so the renderer draws nothing
            // on it.
            if (i == 0) {
                extraValue = new ExtraBarChartValue.Empty();
            } else if (i == 1) {
                ExtraBarChartValue.Weather weatherValue = new ExtraBarChartValue.Weather();
                extraValue = weatherValue;
                weatherValue.percent = "";
                // The current flow is the base for the comparison, so it shows weather with an
                // empty percent text and is flagged as base height.
                weatherValue.isBaseHeight = true;
                weatherValue.weather = ExtraBarChartValue.Weather.getWeatherDrawable(this, tempWList.get(i));
            } else {
                ExtraBarChartValue.Weather weatherValue = new ExtraBarChartValue.Weather();
                extraValue = weatherValue;

                float rate = tempRateList.get(i);
                // Adds a plus sign for zero or positive rates; the float is printed as Java
                // formats it, so 12.5 gives "+12.5%" and -3.0 gives "-3.0%".
                weatherValue.percent = ((rate >= 0) ? "+" : "") + rate + "%";

                weatherValue.weather = ExtraBarChartValue.Weather.getWeatherDrawable(this, tempWList.get(i));
            }
            // Each entry carries its extra value so the custom renderer can read it while drawing
            // that bar.
            mBarEntryList.add(new BarEntry(i, yLast.get(i), extraValue));
        }

        BarDataSet set1 = new BarDataSet(mBarEntryList, "mBarEntryList-label");
        set1.setColor(getResources().getColor(R.color.chart_rate_bar));
        set1.setValueTextColor(Color.rgb(255, 255, 255));
        set1.setDrawValues(true);
        set1.setValueTextColors(valueColorList);

        List<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
        dataSets.add(set1);
        BarData data = new BarData(dataSets);

        data.setBarWidth(0.4f);
        // Index 1 is the current flow after the padding shift, so the dashed line marks the level
        // the other bars are compared with.
        LimitLine line = new LimitLine(tempYList.get(1));
        line.setLineColor(getResources().getColor(R.color.chart_rate_bar));
        line.enableDashedLine(15f, 5f, 0f);

        mChart.getAxisLeft().removeAllLimitLines();
        mChart.getAxisLeft().addLimitLine(line);
        // The maximum is reset on every load, so a forced maximum from an earlier all-zero load
        // does not stick.
        mChart.getAxisLeft().resetAxisMaxValue();

        // With all values zero the axis would have no height, so a maximum of 10 gives it a
        // visible range.
        if (countSamples == 0) {
            mChart.getAxisLeft().setAxisMaxValue(10);
        }

        // set data
        mChart.setData(data);

        // A new renderer is created on every load, bound to this chart's animator and viewport
        // handler.
        mChart.setRenderer(new MBarChartRender(mChart, mChart.getAnimator(), mChart.getViewPortHandler()));

        mChart.animateY(2500, Easing.EasingOption.EaseInOutQuart);
        mChart.getLegend().setEnabled(false);
        // The blank label goes in only here, after the label count was taken from the unpadded
        // size, and lines up with the empty bar at x = 0.
        tempXList.add(0, "");
        mChart.getXAxis().setValueFormatter(new AxisValueFormatter() {

            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Positions past the last label, such as the spare slot at n + 1, get no text.
                if (value >= tempXList.size()) {
                    return "";
                }
                return tempXList.get((int) value);
            }

            @Override
            public int getDecimalDigits() {
                return 0;
            }
        });
    }

    /**
     * Only sets the radio button; it does not change DataHolder or reload.
     */
    private void switchCheckedDateTypeView(CommonConstant.DATE_TYPE type) {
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
                break;
        }
    }

    /**
     * Opens the date picker for the given type. On confirm, the chosen type and date become the
     * committed selection and the chart reloads. On cancel, mDateType is restored to the last
     * confirmed value and its radio button is re-checked.
     */
    private void ShowSelectDateDialog(final CommonConstant.DATE_TYPE type, final Calendar mCalendar) {
        final DatePickerDialog mDateDialog = new DatePickerDialog(RateChartActivity.this, type,
                mCalendar, false);

        mDateDialog
                .setDatePickerListener(new DatePickerDialog.DatePickerListener() {

                    @Override
                    public void onClickConfirmBtn(Calendar calendar) {

                        mDateDialog.dismiss();

                        // Commits the type that the radio click stored before the dialog opened.
                        mDataHolder.mDateTypeBuff = mDataHolder.mDateType;

                        // Copies the time into the existing calendar instead of replacing it, so
                        // every holder of that reference sees the new date.
                        mDataHolder.mCalendar.setTime(calendar.getTime());
                        clearActivityData();

                        updateCalendarText(mDataHolder.mDateType, mDataHolder.mCalendar);
                        // Clears the old bars first, then triggers the reload through the
                        // pull-to-refresh listener.
                        mViewHolder.refreshScrollView.setRefreshing();
                    }

                    @Override
                    public void onClickCancelBtn() {
                        mDateDialog.dismiss();
                        // Reverts a radio click that was not confirmed, keeping the checked
                        // button, the label and the loaded data in agreement.
                        mDataHolder.mDateType = mDataHolder.mDateTypeBuff;
                        switchCheckedDateTypeView(mDataHolder.mDateType);
                    }

                });

        mDateDialog.show();
    }

    /**
     * Current selection and loaded data. xVals, yVals, weather and rate stay parallel: index i in
     * each list describes the same bar.
     */
    class DataHolder {
        CommonConstant.REGION region;
        String regionName;
        int regionID;

        String storeName;
        int storeID;

        ArrayList<String> xVals = new ArrayList<>();

        ArrayList<Integer> yVals = new ArrayList<>();
        ArrayList<Integer> weather = new ArrayList<>();
        ArrayList<Float> rate = new ArrayList<>();

        CommonConstant.DATE_TYPE mDateType;
        /**
         * The last confirmed period type; mDateType may differ from it only while a date dialog is
         * open.
         */
        CommonConstant.DATE_TYPE mDateTypeBuff;
        Calendar mCalendar = Calendar.getInstance(Locale.FRANCE);
    }

    /**
     * Handles message 1 by ending the pull-to-refresh animation. The weak reference lets a
     * finished activity be collected, and messages that arrive after that are ignored.
     */
    static class MsgHandler extends Handler {
        private WeakReference<RateChartActivity> weak;

        public MsgHandler(RateChartActivity o) {
            weak = new WeakReference<>(o);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            RateChartActivity o = weak.get();
            if (null == o)
                return;
            switch (msg.what) {
                case 1:
                    o.mViewHolder.refreshScrollView.onRefreshComplete();
                    break;
            }
        }
    }

    /**
     * 查询图表数据
     */
    private void loadChartDataTask(final CommonConstant.DATE_TYPE type, Calendar mCalendar) {
        // Area id format: "-1" for nationwide, "CU_" plus the area id for province or city, and
        // "R_" plus the store id for a store; any other region type keeps "-1".
        String nvIds = "-1";
        switch (mDataHolder.region) {
            case NATION:
                nvIds = "-1";
                break;
            case PROVINCE:
            case CITY:
                nvIds = "CU_" + mDataHolder.regionID;
                break;
            case STORE:
                nvIds = "R_" + mDataHolder.storeID;
                break;
        }
        // These period codes are the same ones initDateType reads from the Intent.
        int time = 1; //1：日，2：周，3：月，4：年
        switch (type) {
            case DAY:
                time = 1;
                break;
            case WEEK:
                time = 2;
                break;
            case MONTH:
                time = 3;
                break;
            case YEAR:
                time = 4;
                break;
        }
        rateChartBiz.getFlowYoyMomInfo(nvIds, time, mCalendar, new NetCallBackJson(this, false) {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // A failed request only stops the refresh animation, so whatever the chart showed
                // before stays on screen.
                mViewHolder.refreshScrollView.onRefreshComplete();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                try {
                    Gson gson = new Gson();
                    JsonFlowYoyMomInfo params = gson.fromJson(responseString, JsonFlowYoyMomInfo.class);
                    // Only a non-null reply with status 200 and a params block replaces the data;
                    // otherwise the lists and chart are left as they were.
                    if (params != null && params.getStatus() == 200 && params.getParams() != null) {
                        JsonFlowYoyMomInfo.ParamsBean mParams = params.getParams();

                        // The lists are cleared again here because a pull refresh reaches this
                        // point without passing through clearActivityData.
                        mDataHolder.xVals.clear();
                        mDataHolder.yVals.clear();
                        mDataHolder.rate.clear();
                        mDataHolder.weather.clear();
                        String tip = "";
                        switch (type) {
                            case DAY:
                                tip = "今日客流";
                                break;
                            case WEEK:
                                tip = "本周客流";
                                break;
                            case MONTH:
                                tip = "本月客流";
                                break;
                            case YEAR:
                                tip = "今年客流";
                                break;
                            default:
                                tip = "今日客流";
                                break;
                        }

                        // The current period always becomes the first entry, with a rate of 0
                        // since it is the base of the comparison.
                        mDataHolder.xVals.add(tip);
                        mDataHolder.yVals.add(mParams.getCurrentFlow());
                        mDataHolder.weather.add(mParams.getCurrentWeather());
                        mDataHolder.rate.add(0f);

                        if (mParams.getMom() != null) {
                            mDataHolder.xVals.add("环比");
                            mDataHolder.yVals.add(mParams.getMom().getMomFlow());
                            mDataHolder.weather.add(mParams.getMom().getMomWeather());
                            mDataHolder.rate.add(mParams.getMom().getMomRate());
                        }

                        if (mParams.getYoy() != null) {
                            mDataHolder.xVals.add("同比");
                            mDataHolder.yVals.add(mParams.getYoy().getYoyFlow());
                            mDataHolder.weather.add(mParams.getYoy().getYoyWeather());
                            mDataHolder.rate.add(mParams.getYoy().getYoyRate());
                        }

                        if (mParams.getLastWeek() != null && type == CommonConstant.DATE_TYPE.DAY) {

                            // Inserts same-day-last-week before the last entry: current, mom and
                            // yoy become current, mom, last week, yoy.
                            int insetIndex = mDataHolder.xVals.size() - 1;
                            if (insetIndex <= 0) insetIndex = 0;

                            mDataHolder.xVals.add(insetIndex, "上周同期");
                            mDataHolder.yVals.add(insetIndex, mParams.getLastWeek().getLastWeekFlow());
                            mDataHolder.weather.add(insetIndex, mParams.getLastWeek().getLastWeekWeather());
                            mDataHolder.rate.add(insetIndex, mParams.getLastWeek().getLastWeekRate());
                        }

                        refreshActivityView(mViewHolder.mBarChart, mDataHolder.xVals, mDataHolder.yVals, mDataHolder.weather, mDataHolder.rate);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.error(TAG, "getPersonFlowDay==>>解析数据出错");
                }
                // Runs after both a parsed reply and a caught parse error, so the refresh
                // animation always ends on success.
                mViewHolder.refreshScrollView.onRefreshComplete();
            }
        });
    }

    /**
     * Empties all four parallel lists together and blanks the chart, so the no-data text shows
     * until the next successful load.
     */
    private void clearActivityData() {
        mDataHolder.xVals.clear();
        mDataHolder.yVals.clear();
        mDataHolder.rate.clear();
        mDataHolder.weather.clear();

        mViewHolder.mBarChart.clear();
    }
}
