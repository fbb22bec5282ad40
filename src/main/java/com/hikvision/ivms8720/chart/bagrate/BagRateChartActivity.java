/*
 * Shows a line chart of bag-rate values for a chosen region or store over one day, week, month or
 * year, with an optional second line for the previous period of the same length. onCreate runs
 * initView, which binds every widget and styles the chart, and then initData, which reads the
 * launching intent's extras and starts the first load. loadChartDataTask makes two chained
 * requests through BagRateChartBiz: one for the selected period, then one for the previous period.
 * Their results fill DataHolder, and refreshActivityView turns that shared state into the total,
 * the percentage change and the chart. Region/store pickers (via onActivityResult) and the date
 * dialog change DataHolder, call clearActivityData and start a pull-to-refresh, which reloads both
 * series through the refresh listener set in initView.
 */
package com.hikvision.ivms8720.chart.bagrate;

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

import com.framework.base.BaseActivity;
import com.framework.handmark.pulltorefresh.library.PullToRefreshBase;
import com.framework.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.framework.utils.Logger;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.AxisBase;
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
import com.hikvision.ivms8720.chart.bagrate.bean.JsonBagRate;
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
 * 购物袋使用率折线图
 *
 */
public class BagRateChartActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Tag for the single Logger call in clickAllDataAction.
     */
    private final String TAG = BagRateChartActivity.class.getName();

    // 业务类
    private BagRateChartBiz mBagRateBiz = BagRateChartBiz.getInstance();
    // 视图控件
    private ViewHolder mViewHolder = new ViewHolder();
    // 数据容器
    private DataHolder mDataHolder = new DataHolder();
    //消息handler
    private MsgHandler mHandler = new MsgHandler(this);

    /**
     * Widget references are filled once in initView; every later method reads them and assumes
     * initView has already run.
     */
    class ViewHolder {
        // 地区/门店View
        View mRegionSelect, mStoreSelect;
        // 地区/门店名称
        TextView mRegionText, mStoreText;
        // 一级时间选项
        RadioGroup mRadioGroup;
        // 时间选择
        RadioButton mRadioButtonDay, mRadioButtonWeek, mRadioButtonMonth, mRadioButtonYear;
        // 选定时间区间文字
        TextView mCalendarText;
        // 刷新控件
        PullToRefreshScrollView refreshScrollView;
        // 折线图
        CustomLineChart mLineChart;
        //指定时间文字
        TextView mCurrentDateText;
        //对比时间文字
        TextView mLastDateText;
        // 一级对比选项文字
        TextView mToggleLastText;
        // 一级对比选项
        CheckBox mToggleLastCheckBox;
        //对比数据标题文字
        TextView mCompareLastHeadText;
        //同比/环比百分比
        TextView mCompareLastRateText;
        // 指定总数文字
        TextView mTotalDataText;
        //单位文字
        TextView mDataUnitText;
        //查看全部数据 按钮
        View mAllDataBtn;
    }

    /**
     * Mutable state shared by click handlers, dialog callbacks, network callbacks and the chart.
     * xVals and currentYVals are filled in parallel from the same response, so index i of one
     * matches index i of the other. lastYVals comes from the second response and has no labels of
     * its own. mDateType can change before a dialog is confirmed, and mDateTypeBuff holds the last
     * confirmed type so a cancel can restore it.
     */
    class DataHolder {
        // 折线图X轴数据
        List<String> xVals = new ArrayList<>();
        // 折线图yVals
        List<Float> currentYVals = new ArrayList<>();
        // 折线图lastYVals
        List<Float> lastYVals = new ArrayList<>();
        // 当前数据总数
        double currentTotal = 0;
        // 上次数据总数
        double lastTotal = 0;
        // 当前时间
        Calendar mCalendar = Calendar.getInstance(Locale.FRANCE);
        // 时间类型
        CommonConstant.DATE_TYPE mDateType;
        // 临时缓存时间类型
        CommonConstant.DATE_TYPE mDateTypeBuff;
        // 地区
        CommonConstant.REGION region;
        // 地区ID
        int regionID;
        // 地区Name
        String regionName;
        // 门店ID
        int storeID;
        // 门店Name
        String storeName;
    }

    /**
     * initView must come before initData, because initData writes text into views and reads radio
     * buttons that initView looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.estore_ac_bagrate_chart);
        // 初始化View
        initView();
        // 初始化数据
        initData();
    }

    /**
     * 初始化View
     */
    private void initView() {
        // 初始化基类Title
        initBaseView();
        // 设置title中间文字
        mTitle.setText(R.string.estore_title_getbag_chart_activity);
        // 隐藏title中的菜单按钮
        mRightOperation.setVisibility(View.GONE);

        // 获取控件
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
        // Only a pull from the top starts a refresh; the list cannot be pulled from the bottom.
        mViewHolder.refreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mViewHolder.refreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // A pull always starts with loadCurrent true, so both the current and the
                // comparison series are fetched again for the type and date now held in
                // DataHolder.
                loadChartDataTask(true, mDataHolder.mDateType, mDataHolder.mCalendar);
            }
        });

        mViewHolder.mLineChart = (CustomLineChart) findViewById(R.id.flow_chart);

        mViewHolder.mCurrentDateText = (TextView) findViewById(R.id.text_current_date);

        mViewHolder.mLastDateText = (TextView) findViewById(R.id.text_last_date);

        // Placed after the chart lookup because initChartView styles mLineChart and would fail on
        // a null reference.
        initChartView();

        mViewHolder.mToggleLastText = (TextView) findViewById(R.id.toggle_compare_text);

        mViewHolder.mToggleLastCheckBox = (CheckBox) findViewById(R.id.toggle_compare_btn);

        mViewHolder.mCompareLastHeadText = (TextView) findViewById(R.id.rate_compare_text);

        mViewHolder.mCompareLastRateText = (TextView) findViewById(R.id.rate_compare_data);

        mViewHolder.mTotalDataText = (TextView) findViewById(R.id.total_data);

        mViewHolder.mDataUnitText = (TextView) findViewById(R.id.unit_data);

        mViewHolder.mAllDataBtn = findViewById(R.id.all_data);

        // 设置监听事件
        mBack.setOnClickListener(this);

        // Every clickable view shares this activity as its listener, and onClick tells them apart
        // by view id.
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
     * 初始化图表属性
     */
    private void initChartView() {
        // 设置无数据提示文字的画笔字体大小
        Paint p = mViewHolder.mLineChart.getPaint(7);
        // The paint is read, resized and written back, so the chart's no-data message is drawn at
        // 60 pixels.
        p.setTextSize(60f);
        mViewHolder.mLineChart.setPaint(p, 7);
        // 设置无数据的显示文字
        mViewHolder.mLineChart.setNoDataText(getString(R.string.chart_no_data));
        // 设置图表描述文字
        mViewHolder.mLineChart.setDescription("");
        // 设置图表无数据描述
        mViewHolder.mLineChart.setNoDataTextDescription("");
        // 设置是否能触摸事件
        mViewHolder.mLineChart.setTouchEnabled(true);
        // 设置拖拽摩擦因子(范围在0-1)，数值越高摩擦阻力越大
        mViewHolder.mLineChart.setDragDecelerationFrictionCoef(0.9f);
        // 启用/禁用 能否拖动
        mViewHolder.mLineChart.setDragEnabled(true);
        // 设置能否缩放
        mViewHolder.mLineChart.setScaleEnabled(true);
        // 设置能否双指缩放
        mViewHolder.mLineChart.setPinchZoom(true);
        // 设置是否显示数据表网格背景
        mViewHolder.mLineChart.setDrawGridBackground(false);
        // 设置拖动时，是否显示高亮提示文字
        mViewHolder.mLineChart.setHighlightPerDragEnabled(false);
        // 设置点击时，是否显示高亮提示文字
        mViewHolder.mLineChart.setHighlightPerTapEnabled(false);

        // -----y轴线配置----
        // 设置不显示右边表格Y值
        mViewHolder.mLineChart.getAxisRight().setEnabled(false);
        // 设置不显示左边表格Y值
        mViewHolder.mLineChart.getAxisLeft().setEnabled(false);
        // -----下方X轴线配置----
        XAxis xAxis = mViewHolder.mLineChart.getXAxis();
        // 设置X轴显示位置在底部
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // 设置X轴字体大小
        xAxis.setTextSize(10f);
        // 设置字体颜色
        xAxis.setTextColor(getResources().getColor(R.color.white_8720));
        // 设置X轴线是否显示
        xAxis.setDrawAxisLine(true);
        // 禁用网格线
        xAxis.setDrawGridLines(false);
        // 解决 最近的label值和X轴的开始或者结束 挨太近不能正常显示文字
        xAxis.setAvoidFirstLastClipping(true);
        // 是否绘制标签文字
        xAxis.setDrawLabels(true);

        // 强制left轴起点在0开始
        mViewHolder.mLineChart.getAxisLeft().setAxisMinValue(0f);
    }

    /**
     * 数据点数值格式化
     */
    class CustomValueFormatter implements ValueFormatter {
        /**
         * Used only by the current-period data set; it rounds each point label to two fraction
         * digits through NumberUtil.trimFraction.
         */
        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
            // 格式化小数位
            return NumberUtil.trimFraction(value, 2);
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // 初始化地区
        initRegionData();
        // 初始化时间类型
        initDateType();
        // 切换文字内容UI
        switchDateTypeMappingText(mDataHolder.mDateType);
        // 设置同比/环比
        mViewHolder.mCompareLastRateText.setText("+0.00%");
        // 初始化指定总数文字
        mViewHolder.mTotalDataText.setText("0.00");
        // 初始化单位文字
        mViewHolder.mDataUnitText.setText(R.string.unit_percent);

        // 初始化后自动刷新
        loadChartDataTask(true, mDataHolder.mDateType, mDataHolder.mCalendar);
    }

    /**
     * 初始化地区(获取从上一界面传过来的参数)
     */
    private void initRegionData() {
        Intent intent = getIntent();
        // 获取传播的地区类设置成员变量
        mDataHolder.region = (CommonConstant.REGION) intent.getSerializableExtra("region_type");
        // Missing name extras become null, and missing ids become -1. Elsewhere, a regionID of -1
        // is taken to mean the whole nation.
        mDataHolder.regionName = StringUtil.replaceNull(intent.getStringExtra("region_name"), null);
        mDataHolder.regionID = intent.getIntExtra("region_resource_id", -1);
        mDataHolder.storeName = StringUtil.replaceNull(intent.getStringExtra("store_name"), null);
        mDataHolder.storeID = intent.getIntExtra("store_id", -1);

        //切换地区文字UI
        if (mDataHolder.region == CommonConstant.REGION.NATION) {
            // For NATION the region label is fixed text, and the store label reads either all
            // complex buildings or all stores, depending on the Config mode.
            mViewHolder.mRegionText.setText("全国");
            // 判断当前模式是否是综合楼模式，设置餐厅文字
            if (Config.getIns().isComplexBuilding()) {
                mViewHolder.mStoreText.setText(R.string.key_all_complex_building);
            } else {
                mViewHolder.mStoreText.setText(R.string.key_all_store);
            }
        } else if (mDataHolder.region == CommonConstant.REGION.STORE
                || mDataHolder.region == CommonConstant.REGION.CENTER) {
            // STORE and CENTER show both names from the intent. Any other region (for example
            // PROVINCE or CITY) shows its region name with the all-stores label.
            mViewHolder.mRegionText.setText(mDataHolder.regionName);
            mViewHolder.mStoreText.setText(mDataHolder.storeName);
        } else {
            mViewHolder.mRegionText.setText(mDataHolder.regionName);
            mViewHolder.mStoreText.setText(R.string.key_all_store);
        }
    }

    /**
     * 传过来的日期类型 转 默认一级日期选项，并设置默认日期文字部份(即第一排)
     */
    private void initDateType() {
        // 默认时间为按日
        int type = getIntent().getIntExtra("data_type", 1);
        // Maps the integer extra to a type and checks the matching radio button: 1 day, 2 week, 3
        // month, 4 year. A missing or unknown value falls back to day.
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
                break;
        }
        // The buffer starts equal to the initial type, so cancelling the first date dialog
        // restores this type rather than null.
        mDataHolder.mDateTypeBuff = mDataHolder.mDateType;
        // 设置默认第一排日期
        updateCalendarText(mDataHolder.mDateType, mDataHolder.mCalendar);
    }

    /**
     * 绘制图表
     *
     * @param chart 图表控件
     * @param xVals Xdata
     * @param currentYVals 指定数据
     * @param lastYVals 对比数据
     * @param visibleLast 是否显示对比(曲线)
     */
    private void refreshChartData(CustomLineChart chart, final List<String> xVals,
                                  List<Float> currentYVals, List<Float> lastYVals, boolean visibleLast) {
        // Nothing is drawn when there are no x labels, when both series are empty, or when the
        // current series is empty and the comparison line is hidden. In these cases the chart
        // keeps whatever it last showed; after clearActivityData that is the no-data text.
        if(xVals.isEmpty() || (currentYVals.isEmpty() && lastYVals.isEmpty()) || (currentYVals.isEmpty() && !visibleLast)) {
            return;
        }

        /*----------------------------------
		 * 设置X轴网格
		 ----------------------------------*/
        // 设置X轴渲染
        MXAxisRender xaxisRender = new MXAxisRender(chart.getViewPortHandler(),
                chart.getXAxis(), chart.getTransformer(YAxis.AxisDependency.LEFT));
        // A new MXAxisRender is installed on every redraw, built from the chart's current viewport
        // handler and left-axis transformer.
        chart.setXAxisRenderer(xaxisRender);


        /*----------------------------------
		 * 设置指定数据
		 ----------------------------------*/
        // 数据点集合
        List<Entry> currentPoints = new ArrayList<Entry>();
        // Points are limited to the shorter of labels and values, so no index goes past either
        // list. For example, 24 labels and 23 values give 23 entries with x from 0 to 22.
        int count1 = xVals.size()<currentYVals.size()?xVals.size():currentYVals.size();
        for (int z = 0; z < count1; z++) {
            float val = currentYVals.get(z).floatValue();
            currentPoints.add(new Entry(z, val));
        }

        // 数据点集合
        LineDataSet set1 = new LineDataSet(currentPoints, "");
        // 设置线宽
        set1.setLineWidth(0.2f);
        // 设置线颜色
        set1.setColor(getResources().getColor(R.color.black_8720));
        // 设置是否在数据点显示值(即在每个店顶部显示其值)
        set1.setDrawValues(true);
        // 设置每个点值显示格式
        set1.setValueFormatter(new CustomValueFormatter());
        // 设置点值文字的颜色
        set1.setValueTextColor(Color.WHITE);
        // 设置点值文字的大小
        set1.setValueTextSize(10f);
        // 设置画图表区域 (即折线下方)
        set1.setDrawFilled(true);
        // 启用/禁用 高亮显示，为true的话高亮会显示两条线
        set1.setHighlightEnabled(false);
        //设置区域填充色/即折线下方
        set1.setFillColor(getResources().getColor(R.color.chart_bagrate_details_line1_fill));
        // 设置所有区域填充色透明度
        set1.setFillAlpha(150);
        // 设置折线模式
        set1.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        // 设置是否在折线处显示圆点
        set1.setDrawCircles(true);


        /*----------------------------------
		 * 设置对比数据
		 ----------------------------------*/
        // 数据点集合
        List<Entry> lastPoints = new ArrayList<Entry>();
        // The comparison series is clipped to the same label count. A previous period with more
        // values than the current period has labels, such as a 31-day month after a 30-day one,
        // loses its extra values.
        int count2 = xVals.size()<lastYVals.size()?xVals.size():lastYVals.size();
        for (int z = 0; z < count2; z++) {
            float val = lastYVals.get(z).floatValue();
            lastPoints.add(new Entry(z, val));
        }

        // 数据点集合
        LineDataSet set2 = new LineDataSet(lastPoints, "");
        // 设置线宽
        set2.setLineWidth(0.2f);
        // 设置线颜色
        set2.setColor(getResources().getColor(R.color.black_8720));
        // 设置是否在数据点显示值(即在每个店顶部显示其值)
        set2.setDrawValues(false);
        // 设置画图表区域 (即折线下方)
        set2.setDrawFilled(true);
        // 启用/禁用 高亮显示，为true的话高亮会显示两条线
        set2.setHighlightEnabled(false);
        //设置区域填充色/即折线下方
        set2.setFillColor(getResources().getColor(R.color.chart_bagrate_details_line2_fill));
        // 设置所有区域填充色透明度
        set2.setFillAlpha(30);
        // 设置折线模式
        set2.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        // 设置是否在折线处显示圆点
        set2.setDrawCircles(false);

        /*----------------------------------
		 * 设置数据源
		 ----------------------------------*/
        // 数据点集合
        List<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
        // 显示指定数据
        dataSets.add(set1);
        // 是否显示对比数据
        if(visibleLast) {
            // set2 is always built, but it is drawn only when the comparison checkbox is ticked.
            dataSets.add(set2);
        }
        // 设置数据源Data
        LineData data = new LineData(dataSets);

        // setData replaces any earlier data sets, so toggling the comparison line redraws from
        // scratch instead of adding lines.
        chart.setData(data);

		/*----------------------------------
		 * 设置初始显示数据
		 ----------------------------------*/
        zoomChart(mDataHolder.mDateType, chart);

        /*----------------------------------
		 * 刷新图表
		 ----------------------------------*/
        chart.animateY(2500, Easing.EasingOption.EaseInOutQuart);
        // 禁用图例
        chart.getLegend().setEnabled(false);

        // 设置X轴样式
        XAxis xAxis = chart.getXAxis();
        // The formatter keeps a reference to the list it was given, which is mDataHolder.xVals at
        // every call site. Clearing or refilling that list changes the labels without calling this
        // method again.
        xAxis.setValueFormatter(new AxisValueFormatter() {
            @Override
            public String getFormattedValue(float v, AxisBase axisBase) {
                // The axis can ask for positions outside the data, such as negative values while
                // dragging, or positions past the last point. Those get an empty label. Fractions
                // are truncated, so 3.7 shows the label at index 3.
                if (v >= xVals.size() || v < 0) {
                    return "";
                } else {
                    return xVals.get((int) v);
                }
            }

            @Override
            public int getDecimalDigits() {
                return 0;
            }
        });
    }

    /**
     * 更新默认图表显示窗口
     *
     * @param type 时间类型
     * @param chart 图表控件
     */
    private void zoomChart(CommonConstant.DATE_TYPE type, CustomLineChart chart) {
        // Sets the initial window after new data is loaded. fitScreen resets any earlier zoom
        // first, so the factors below do not build up across refreshes.
        switch (type) {
            case DAY:
                // The hour of the selected calendar is used as the x index, so it assumes a day's
                // data has one point per hour starting at index 0. For example, at 14:30 the view
                // centres on index 14.
                int hour = mDataHolder.mCalendar.get(Calendar.HOUR_OF_DAY);
                chart.fitScreen();
                // A horizontal zoom of 5 shows about a fifth of the points. With 24 hourly points
                // that is roughly five hours across the screen.
                chart.zoom(5f, 1f, 0f, 0f);
                chart.centerViewTo(hour, 0, YAxis.AxisDependency.LEFT);
                break;
            case WEEK:
                chart.fitScreen();
                // Week data is not zoomed, so all seven daily points stay visible from the start.
                chart.zoom(1f, 1f, 0f, 0f);
                chart.centerViewTo(0, 0, YAxis.AxisDependency.LEFT);
                break;
            case MONTH:
                // DAY_OF_MONTH starts at 1 but entries start at 0, hence the minus one. For
                // example, the 10th centres on index 9.
                int day = mDataHolder.mCalendar.get(Calendar.DAY_OF_MONTH) - 1;
                chart.fitScreen();
                chart.zoom(7f, 1f, 0f, 0f);
                chart.centerViewTo(day, 0, YAxis.AxisDependency.LEFT);
                break;
            case YEAR:
                // Calendar.MONTH is already 0-based, so January maps to index 0, in line with
                // twelve monthly points.
                int month = mDataHolder.mCalendar.get(Calendar.MONTH);
                chart.fitScreen();
                chart.zoom(2f, 1f, 0f, 0f);
                chart.centerViewTo(month, 0, YAxis.AxisDependency.LEFT);
                break;
            default:
                chart.fitScreen();
                break;
        }
    }

    /**
     * 更新日期文字部份(第一排)
     *
     * @param type 时间类型
     * @param calendar 当前时间参数
     */
    @SuppressLint("SimpleDateFormat")
    private void updateCalendarText(CommonConstant.DATE_TYPE type, Calendar calendar) {
        // Builds the date-range label from a copy of the calendar in a Monday-first locale, so the
        // week calculation never changes the caller's calendar.
        String text;

        // 以周一为一周起始的日历
        Calendar mUS = Calendar.getInstance(Locale.FRANCE);
        mUS.setTime(calendar.getTime());
        // 不同时间界限日期格式
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日");
        SimpleDateFormat dateDayFormat = new SimpleDateFormat("MM月dd日");
        SimpleDateFormat dateMonthFormat = new SimpleDateFormat("yyyy年MM月");
        SimpleDateFormat dataYearFormat = new SimpleDateFormat("yyyy年");

        //对传过来的calender根据类型界定格式显示文字
        switch (type) {
            case DAY:
                // Only a date matching today's year, month and day shows the word for today; any
                // other day shows the full date.
                Calendar now = Calendar.getInstance();
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DATE);
                if (year == now.get(Calendar.YEAR) && month == now.get(Calendar.MONTH)
                        && day == now.get(Calendar.DATE)){
                    text = "今天";
                } else {
                    // 设置日期显示格式
                    text = dateFormat.format(mUS.getTime());
                }
                break;
            case WEEK:
                // 获取这个时间的是星期几，从星期日开始 依次 1 - 7
                int week_day = mUS.get(Calendar.DAY_OF_WEEK);
                // Moves back to Monday. Sunday goes back 6 days. Any other day goes back by its
                // distance from the locale's first day (Monday, value 2); for example, Wednesday
                // (4) goes back 2.
                if (week_day == Calendar.SUNDAY) {
                    mUS.add(Calendar.DAY_OF_YEAR, -6);
                } else {
                    mUS.add(Calendar.DAY_OF_YEAR,
                            -(week_day - mUS.getFirstDayOfWeek()));
                }
                // 设置为本周一
                mUS.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
                text = dateFormat.format(mUS.getTime());
                // Adding six days to Monday reaches Sunday, so the label reads as the full Monday
                // date, a dash, then the Sunday month and day.
                mUS.add(Calendar.DAY_OF_YEAR, 6);
                text += "-" + dateDayFormat.format(mUS.getTime());
                break;
            case MONTH:
                text = dateMonthFormat.format(mUS.getTime());
                break;
            case YEAR:
                text = dataYearFormat.format(mUS.getTime());
                break;
            default:
                text = "时间类型错误";
                break;
        }
        // 更新界面显示文字
        mViewHolder.mCalendarText.setText(text);
    }

    /**
     * 根据时间类型，转换原文字后缀(除第一排日期文字)
     *
     * @param type 时间类型
     */
    private void switchDateTypeMappingText(CommonConstant.DATE_TYPE type) {

        // Sets the four period captions (current, previous, toggle label, comparison heading) to
        // match the type. Any other value uses the day wording.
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
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Routes each click by view id. Ids not listed are ignored.
        switch (v.getId()) {
            case R.id.ll_select_area:
                // 地区选择
                clickRegionAction();
                break;
            case R.id.ll_select_store:
                // 门店选择
                clickStoreAction();
                break;
            case R.id.rb_day:
                // 按日期选择
                clickDayBtnAction();
                break;
            case R.id.rb_week:
                // 按周选择
                clickWeekBtnAction();
                break;
            case R.id.rb_month:
                // 按月选择
                clickMonthBtnAction();
                break;
            case R.id.rb_year:
                // 按年选择
                clickYearBtnAction();
                break;
            case R.id.tv_selected_time:
                // 选择日历
                clickCalendarAction();
                break;
            case R.id.all_data:
                // 查看按钮
                clickAllDataAction();
                break;
            case R.id.toggle_compare_btn:
                // 切换对比数据
                clickToggleLastAction();
                break;
            case R.id.title_back:
                // 点击回退
                clickBackAction();
                break;
            default:
                break;
        }
    }

    private void clickBackAction() {
        finish();
    }

    /**
     * 地区选择
     */
    private void clickRegionAction() {
        Intent intent = new Intent(this,
                NewAreaListActivity.class);
        // Request code 1 marks the region picker's result in onActivityResult.
        startActivityForResult(intent, 1);
    }

    /**
     * 门店选择
     */
    private void clickStoreAction() {
        // 点击后进入门店选择列表
        Intent intent = new Intent(this,
                StoreListActivity.class);
        // Passes the current region id to the store list under ext_resourceId. Request code 2
        // marks its result.
        intent.putExtra("ext_resourceId", mDataHolder.regionID);
        startActivityForResult(intent, 2);
    }

    /**
     * 按日期
     */
    private void clickDayBtnAction() {
        // The type changes before the dialog opens. If the dialog is cancelled, the listener
        // resets it from mDateTypeBuff and checks the matching radio button again.
        mDataHolder.mDateType = CommonConstant.DATE_TYPE.DAY;
        ShowSelectDateDialog(CommonConstant.DATE_TYPE.DAY, mDataHolder.mCalendar);
    }

    /**
     * 按周选择
     */
    private void clickWeekBtnAction() {
        mDataHolder.mDateType = CommonConstant.DATE_TYPE.WEEK;
        ShowSelectDateDialog(CommonConstant.DATE_TYPE.WEEK, mDataHolder.mCalendar);
    }

    /**
     * 按月选择
     */
    private void clickMonthBtnAction() {
        mDataHolder.mDateType = CommonConstant.DATE_TYPE.MONTH;
        ShowSelectDateDialog(CommonConstant.DATE_TYPE.MONTH, mDataHolder.mCalendar);
    }

    /**
     * 按年选择
     */
    private void clickYearBtnAction() {
        mDataHolder.mDateType = CommonConstant.DATE_TYPE.YEAR;
        ShowSelectDateDialog(CommonConstant.DATE_TYPE.YEAR, mDataHolder.mCalendar);
    }

    /**
     * 点击日期事件
     */
    private void clickCalendarAction() {
        // Opens the dialog for the type already shown, so confirming only changes the date.
        ShowSelectDateDialog(mDataHolder.mDateType, mDataHolder.mCalendar);
    }

    /**
     * 点击对比数据
     */
    private void clickToggleLastAction() {
        // Redraws from the data already held, without a network request. The checkbox state
        // decides whether the comparison line is included.
        refreshChartData(mViewHolder.mLineChart, mDataHolder.xVals,
                mDataHolder.currentYVals, mDataHolder.lastYVals, mViewHolder.mToggleLastCheckBox.isChecked());
    }

    /**
     * 查看全部数据
     *
     */
    private void clickAllDataAction() {
        // Only continues when labels and current values have the same count; otherwise the tap
        // does nothing.
        if (mDataHolder.xVals.size() == mDataHolder.currentYVals.size()) {
            // 分配指定大小的空间
            int count = mDataHolder.xVals.size();
            ArrayList<String> timeList = new ArrayList<String>(count);
            ArrayList<Float> bagRateList = new ArrayList<Float>(count);
            // Builds full date labels for the detail screen. DAY prefixes each x label with the
            // selected date, while WEEK, MONTH and YEAR create their own labels instead of using
            // xVals.
            switch (mDataHolder.mDateType) {
                case DAY:
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
                    String day = sdf.format(mDataHolder.mCalendar.getTime());
                    for (String string : mDataHolder.xVals) {
                        // Each label is the formatted selected date, two spaces, then the server's
                        // time label.
                        timeList.add(day + "  " + string);
                    }
                    break;
                case WEEK:
                    Calendar mUS = Calendar.getInstance(Locale.FRANCE);
                    mUS.setTime(mDataHolder.mCalendar.getTime());
                    // 获取这个时间的是星期几，从星期日开始 依次 1 - 7
                    int week_day = mUS.get(Calendar.DAY_OF_WEEK);
                    // The same Monday-finding rule as updateCalendarText, applied to a copy so
                    // mDataHolder.mCalendar is not changed.
                    if (week_day == Calendar.SUNDAY) {
                        mUS.add(Calendar.DAY_OF_YEAR, -6);
                    } else {
                        mUS.add(Calendar.DAY_OF_YEAR,
                                -(week_day - mUS.getFirstDayOfWeek()));
                    }
                    SimpleDateFormat format_week = new SimpleDateFormat(
                            "yyyy年MM月dd日");
                    // Seven labels from Monday through Sunday, so week data must have exactly
                    // seven values to pass the size check below.
                    for (int i = 0; i < 7; i++) {
                        timeList.add(format_week.format(mUS.getTime()));
                        mUS.add(Calendar.DAY_OF_MONTH, 1);
                    }
                    break;
                case MONTH:
                    Calendar mUS_MONTH = Calendar.getInstance(Locale.FRANCE);
                    int year = mDataHolder.mCalendar.get(Calendar.YEAR);
                    int month = mDataHolder.mCalendar.get(Calendar.MONTH);
                    // Starts at the first of the selected month. The hour and minute stay at their
                    // current values, which the date-only format ignores.
                    mUS_MONTH.set(year, month, 1);
                    // 获取这个月最大的天数
                    int max = mUS_MONTH.getActualMaximum(Calendar.DATE);
                    SimpleDateFormat format_month = new SimpleDateFormat(
                            "yyyy年MM月dd日");
                    for (int i = 0; i < max; i++) {
                        timeList.add(format_month.format(mUS_MONTH.getTime()));
                        mUS_MONTH.add(Calendar.DAY_OF_MONTH, 1);
                    }
                    break;
                case YEAR:
                    SimpleDateFormat format_year = new SimpleDateFormat(
                            "yyyy年MM月");
                    Calendar mUS_YEAR = Calendar.getInstance(Locale.FRANCE);
                    int currentYear = mDataHolder.mCalendar.get(Calendar.YEAR);
                    // Month field 0 is January, and the loop adds one month at a time to produce
                    // twelve labels.
                    mUS_YEAR.set(currentYear, 0, 1);
                    for (int i = 0; i < 12; i++) {
                        timeList.add(format_year.format(mUS_YEAR.getTime()));
                        mUS_YEAR.add(Calendar.MONTH, 1);
                    }
                    break;
            }
            bagRateList.addAll(mDataHolder.currentYVals);
            // Stops when the generated labels and the values differ in count, so the detail screen
            // always gets lists of equal length.
            if (timeList.size() != bagRateList.size()) {
                Logger.d(TAG, "clickAllDataAction ===>>数据有错，不能到全部数据页面");
                return;
            }
            Intent intent = new Intent(BagRateChartActivity.this, ShowAllDataActivity.class);
            intent.putStringArrayListExtra("time_list", timeList);
            // ArrayList is Serializable, so the Float list is passed as a serializable extra
            // alongside the string list.
            intent.putExtra("bag_rate_list", bagRateList);
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 数据返回成功
        if (resultCode == RESULT_OK) {
            // Region picker: -1 means the whole nation was chosen; any other id is stored as
            // PROVINCE with the returned area name.
            if (requestCode == 1) {
                // 获取返回地区ID
                int region_id = data.getIntExtra("ext_resourceId", -1);
                if (region_id == -1) {
                    mDataHolder.region = CommonConstant.REGION.NATION;
                    mDataHolder.regionID = -1;
                    mDataHolder.regionName = "全国";
                } else {
                    mDataHolder.region = CommonConstant.REGION.PROVINCE;
                    mDataHolder.regionID = region_id;
                    mDataHolder.regionName = data.getStringExtra("area_name");
                }
                // 刷新界面显示地区/门店文字
                mViewHolder.mRegionText.setText(mDataHolder.regionName);
                // A region change always resets the store label to all stores, even if a single
                // store was selected before.
                mViewHolder.mStoreText.setText(R.string.all_store);
            } else if (requestCode == 2) {
                // 获取返回门店资源ID
                boolean isClickAllStoreBtn = data.getBooleanExtra("click_all_store",
                        false);
                // A single store switches the region to STORE, and storeID then decides the
                // request prefix in loadChartDataTask.
                if (!isClickAllStoreBtn) {
                    mDataHolder.region = CommonConstant.REGION.STORE;
                    mDataHolder.storeID = data.getIntExtra("ext_resourceId", -1);
                    mDataHolder.storeName = StringUtil.replaceNull(data.getStringExtra("store_name"), "");
                    // 刷新界面显示地区/门店文字
                    mViewHolder.mStoreText.setText(mDataHolder.storeName);
                } else {
                    // 查看所有门店事件
                    // 判断当前模式是否是综合楼模式，设置餐厅文字
                    if (Config.getIns().isComplexBuilding()) {
                        mViewHolder.mStoreText.setText(R.string.key_all_complex_building);
                    } else {
                        mViewHolder.mStoreText.setText(R.string.key_all_store);
                    }
                    // For all stores, the region goes back to NATION when no region id is set and
                    // to CITY otherwise. Both PROVINCE and CITY send the same CU_ prefix in
                    // loadChartDataTask.
                    if (mDataHolder.regionID == -1) {
                        mDataHolder.region = CommonConstant.REGION.NATION;
                    } else {
                        mDataHolder.region = CommonConstant.REGION.CITY;
                    }
                }
            }
            // Old data is cleared first, so the chart shows nothing stale while the refresh
            // started here reloads through the onRefresh listener set in initView.
            clearActivityData();
            mViewHolder.refreshScrollView.setRefreshing();
        } else if (resultCode == 3){
            // 中心，返回到全国
            mDataHolder.regionID = -1;
            // Result code 3 sets the region label to nationwide but the type to STORE. The request
            // then uses the returned store id, and the region id of -1 is used only when the store
            // picker is opened next.
            mDataHolder.regionName = getString(R.string.nationwide);
            mViewHolder.mRegionText.setText(mDataHolder.regionName);
            // 类型赋值为门店
            mDataHolder.region = CommonConstant.REGION.STORE;
            // A missing store id becomes -1, which is sent as R_-1.
            mDataHolder.storeID = data.getIntExtra("store_id", -1);
            mDataHolder.storeName = StringUtil.replaceNull(data.getStringExtra("store_name"), "");
            // 刷新界面显示地区/门店文字
            mViewHolder.mStoreText.setText(mDataHolder.storeName);
            clearActivityData();
            mViewHolder.refreshScrollView.setRefreshing();
        }
    }

    /**
     *  刷新ActivityView
     */
    private void refreshActivityView() {
        // 刷新单位文字
        mViewHolder.mDataUnitText.setText(R.string.unit_percent);
        // 刷新指定量文本内容
        if (mDataHolder.currentTotal <= 0.0) {
            // A total of zero or below shows the fixed placeholder. Any other value is shown as
            // the raw double, so 0.456 appears as 0.456 without rounding.
            mViewHolder.mTotalDataText.setText("0.00");
        } else {
            mViewHolder.mTotalDataText.setText(mDataHolder.currentTotal
                    + "");
        }
        // 刷新同比环比文本内容
        String compareLast;
        // A previous total below one millionth is treated as zero, giving a 0% change instead of a
        // division by zero or a huge ratio.
        if (mDataHolder.lastTotal < 1E-6) {
            compareLast = NumberUtil.formatPercent(
                    0.0, 7, 2, true);
        } else {
            // Relative change against the previous period. For example, current 0.6 and previous
            // 0.5 give (0.6 - 0.5) / 0.5 = 0.2, which is then passed to formatPercent.
            compareLast = NumberUtil.formatPercent(
                    ((mDataHolder.currentTotal - mDataHolder.lastTotal) / mDataHolder.lastTotal),
                    7, 2, true);
        }
        // The chart and captions are refreshed after the numbers, using the type in force when the
        // load finished.
        mViewHolder.mCompareLastRateText.setText(compareLast);

        // 刷新折线图
        refreshChartData(mViewHolder.mLineChart,
                mDataHolder.xVals, mDataHolder.currentYVals, mDataHolder.lastYVals, mViewHolder.mToggleLastCheckBox.isChecked());
        // 切换文字内容UI
        switchDateTypeMappingText(mDataHolder.mDateType);
    }

    /**
     * 根据数据类型，切换日期选项UI
     *
     * @param type 日期类型
     */
    private void switchCheckedDateTypeView(CommonConstant.DATE_TYPE type) {
        // setChecked does not fire the OnClickListener, so restoring the radio button here does
        // not open another dialog. Any other type leaves the group unchanged.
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
        }
    }

    /**
     * 日期选择弹窗框
     * @param calendar 初始时间
     */
    private void ShowSelectDateDialog(CommonConstant.DATE_TYPE type, Calendar calendar) {
        // A new dialog is created on each call and opens on the given type and calendar.
        final com.hikvision.ivms8720.common.widget.DatePickerDialog mDateDialog = new com.hikvision.ivms8720.common.widget.DatePickerDialog(this, type, calendar, false);

        mDateDialog.setDatePickerListener(new com.hikvision.ivms8720.common.widget.DatePickerDialog.DatePickerListener() {
            @Override
            public void onClickCancelBtn() {
                // Cancel undoes the type change made by the radio click and moves the visible
                // selection back to the confirmed type.
                mDateDialog.dismiss();
                mDataHolder.mDateType = mDataHolder.mDateTypeBuff;
                switchCheckedDateTypeView(mDataHolder.mDateType);
            }

            @Override
            public void onClickConfirmBtn(Calendar calendar) {
                mDateDialog.dismiss();
                // Confirm commits the type into the buffer and copies the chosen time into the
                // shared calendar with setTime, so the dialog's Calendar object is not kept.
                mDataHolder.mDateTypeBuff = mDataHolder.mDateType;
                mDataHolder.mCalendar.setTime(calendar.getTime());
                clearActivityData();
                // 刷新第一排日期文字
                updateCalendarText(mDataHolder.mDateType, mDataHolder.mCalendar);
                mViewHolder.refreshScrollView.setRefreshing();
            }
        });

        mDateDialog.show();
    }

    /**
     * 清空数据容器中的数据
     */
    private void clearActivityData() {
        // 清空缓存数据
        mDataHolder.xVals.clear();
        // Both series and both totals are reset together, so a partly finished reload never mixes
        // old and new values.
        mDataHolder.currentYVals.clear();
        mDataHolder.currentTotal = 0.0;
        mDataHolder.lastYVals.clear();
        mDataHolder.lastTotal = 0.0;
        // 清空折线图
        mViewHolder.mLineChart.clear();
        // 刷新同比环比文字
        mViewHolder.mCompareLastRateText.setText("+0.00%");
        // 刷新指定量文字
        mViewHolder.mTotalDataText.setText("0.00");
        // 刷新单位文字
        mViewHolder.mDataUnitText.setText(R.string.unit_percent);
    }

    /**
     * UI处理
     */
    static class MsgHandler extends Handler {

        /**
         * Holds the activity weakly, so a queued message does not keep a finished activity in
         * memory.
         */
        private WeakReference<BagRateChartActivity> weak;

        public MsgHandler(BagRateChartActivity mContext) {
            weak = new WeakReference<BagRateChartActivity>(mContext);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BagRateChartActivity mActivity = weak.get();
            if (mActivity != null) {
                // Message code 1 ends the pull-to-refresh animation; other codes are ignored.
                switch (msg.what) {
                    case 1:
                        mActivity.mViewHolder.refreshScrollView.onRefreshComplete();
                        break;
                }
            }
        }
    }

    /**
     * 加载购物袋使用率数据到表格
     *
     * @param loadCurrent 是指定还是对比（true:指定 false:对比）
     * @param mDateType 时间类型
     * @param mCalendar 日期
     */
    private void loadChartDataTask(final boolean loadCurrent, final CommonConstant.DATE_TYPE mDateType, final Calendar mCalendar) {
        // Maps the region to the identifier string sent to the server. NATION sends -1, PROVINCE
        // and CITY send CU_ plus the region id, and STORE sends R_ plus the store id. Any other
        // region, including CENTER, sends -1.
        String storeID;
        switch (mDataHolder.region) {
            case NATION:
                storeID = "-1";
                break;
            case PROVINCE:
                storeID = "CU_" + mDataHolder.regionID;
                break;
            case CITY:
                storeID = "CU_" + mDataHolder.regionID;
                break;
            case STORE:
                storeID = "R_" +  mDataHolder.storeID;
                break;
            default: storeID = "-1";
                break;
        }
        // Region and store are read when the request is built, while type and calendar come from
        // the parameters. The second request in the chain therefore rereads the region state at
        // the moment it starts.
        mBagRateBiz.getBagRate(this, storeID, mDateType, mCalendar, new BagRateChartBiz.BagRateChartBizCallback() {
            @Override
            public void onSuccess(JsonBagRate jsonBagRate) {
                // The current-period response replaces both the labels and the current values,
                // then starts the comparison request instead of drawing right away.
                if (loadCurrent) {
                    mDataHolder.currentTotal = jsonBagRate.getParams().getTotalBagRate();
                    mDataHolder.currentYVals.clear();
                    mDataHolder.xVals.clear();
                    for (JsonBagRate.ParamsBean.BagBean bagBean : jsonBagRate.getParams().getBag()) {
                        mDataHolder.xVals.add(bagBean.getTime());
                        mDataHolder.currentYVals.add((float) bagBean.getBagRate());
                    }
                    // 请求对比时间
                    Calendar mCalendarCopy = Calendar.getInstance(Locale.FRANCE);
                    // Works on a copy so that moving back one period never changes
                    // mDataHolder.mCalendar.
                    mCalendarCopy.setTime(mCalendar.getTime());
                    // The comparison date is one period earlier: minus one day for DAY, minus
                    // seven days for WEEK, minus one month for MONTH and minus one year for YEAR.
                    switch (mDateType) {
                        case DAY:
                            mCalendarCopy.add(Calendar.DAY_OF_YEAR, -1);
                            break;
                        case WEEK:
                            mCalendarCopy.add(Calendar.DAY_OF_YEAR, -7);
                            break;
                        case MONTH:
                            mCalendarCopy.add(Calendar.MONTH, -1);
                            break;
                        case YEAR:
                            mCalendarCopy.add(Calendar.YEAR, -1);
                            break;
                        default:
                            break;
                    }
                    // The chain ends here, because the call with loadCurrent false takes the other
                    // branch and makes no further request.
                    loadChartDataTask(false, mDateType, mCalendarCopy);
                } else {
                    // The comparison response updates only lastTotal and lastYVals. The x labels
                    // stay those of the current period.
                    mDataHolder.lastTotal = jsonBagRate.getParams().getTotalBagRate();
                    mDataHolder.lastYVals.clear();
                    for (JsonBagRate.ParamsBean.BagBean bagBean : jsonBagRate.getParams().getBag()) {
                        mDataHolder.lastYVals.add((float) bagBean.getBagRate());
                    }
                    // Drawing happens only after both responses arrive, so the total, the
                    // percentage change and both lines always come from the same pair of requests.
                    refreshActivityView();
                    mViewHolder.refreshScrollView.onRefreshComplete();
                }
            }

            @Override
            public void onFailure(CommonConstant.NetCallbackState state) {
                // On any failure only the refresh animation stops. If the comparison request
                // fails, the current series already stored stays in DataHolder, but
                // refreshActivityView is not called, so the screen is not redrawn.
                mViewHolder.refreshScrollView.onRefreshComplete();
            }
        });
    }
}
