/*
 * Drives a screen that plots foot traffic, transaction count, transaction amount and bag rate over
 * a chosen day, week, month or year for a region or store. Selections arrive from launching
 * intents, from picker screens through onActivityResult and from DatePickerDialog. Each change is
 * written into DataHolder, the series lists are cleared and a pull-to-refresh is started. The
 * refresh listener calls loadChartDataTask, which fills the lists from CompositeDataBiz and hands
 * them to refreshChartView. refreshChartView scales every series by its own maximum so that all of
 * them share one 0–1 chart. MsgHandler then ends the refresh indicator.
 */
package com.hikvision.ivms8720.chart.composite;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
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
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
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
import com.hikvision.ivms8720.app.Constants;
import com.hikvision.ivms8720.chart.composite.bean.JsonCompositeData;
import com.hikvision.ivms8720.chart.selectarea.NewAreaListActivity;
import com.hikvision.ivms8720.chart.selectarea.StoreListActivity;
import com.hikvision.ivms8720.chart.sub.MCombinedChartRenderer;
import com.hikvision.ivms8720.chart.sub.MXAxisRender;
import com.hikvision.ivms8720.common.constant.CommonConstant;
import com.hikvision.ivms8720.common.data.Config;
import com.hikvision.ivms8720.common.entity.BagEntity;
import com.hikvision.ivms8720.common.entity.FlowEntity;
import com.hikvision.ivms8720.common.entity.NumEntity;
import com.hikvision.ivms8720.common.entity.TradeEntity;
import com.hikvision.ivms8720.common.utils.NumberUtil;
import com.hikvision.ivms8720.common.utils.StringUtil;
import com.hikvision.ivms8720.common.widget.DatePickerDialog;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Implements OnClickListener so that one onClick switch handles the back button, the region and
 * store pickers, the date-type radio buttons, the date text, the series checkboxes and the
 * all-data button.
 */
public class CompositeChartActivity extends BaseActivity implements View.OnClickListener {

    private final String TAG = CompositeChartActivity.class.getName();

    /**
     * Shared instance from CompositeDataBiz.getInstance(); it performs every network fetch for
     * this screen.
     */
    private CompositeDataBiz mCompositeBiz;

    private ViewHolder mViewHolder;
    private DataHolder mDataHolder;

    /**
     * Created in the constructor, which runs on the main thread, so a Handler built with no looper
     * argument delivers its messages there.
     */
    private MsgHandler mHandler;

    /**
     * The holders and the handler are built here, before onCreate runs, so every later step can
     * use them without null checks.
     */
    public CompositeChartActivity() {
        mCompositeBiz = CompositeDataBiz.getInstance();
        mViewHolder = new ViewHolder();
        mDataHolder = new DataHolder();
        mHandler = new MsgHandler(this);
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.estore_ac_composite_chart);

        initView();
		initData();
	}

    /**
     * Looks up every view and wires its listener; initData depends on all of these fields being
     * set first.
     */
    private void initView() {
        initBaseView();
        mTitle.setText(R.string.estore_title_composite_chart_activity);

        mRightOperation.setVisibility(View.GONE);

		mViewHolder.mRegionSelect = findViewById(R.id.ll_select_area);
		mViewHolder.mStoreSelect = findViewById(R.id.ll_select_store);
        mViewHolder.mRegionText = (TextView)findViewById(R.id.tv_area_name);
        mViewHolder.mStoreText = (TextView)findViewById(R.id.tv_store_name);
        mViewHolder.mRadioGroup = (RadioGroup)findViewById(R.id.rg_select_time);
        mViewHolder.mRadioButtonDay = (RadioButton)findViewById(R.id.rb_day);
        mViewHolder.mRadioButtonWeek = (RadioButton)findViewById(R.id.rb_week);
        mViewHolder.mRadioButtonMonth = (RadioButton)findViewById(R.id.rb_month);
        mViewHolder.mRadioButtonYear = (RadioButton)findViewById(R.id.rb_year);
        mViewHolder.mCalendarText = (TextView)findViewById(R.id.tv_selected_time);

        // 下拉刷新
        mViewHolder.refreshScrollView = (PullToRefreshScrollView) findViewById(R.id.scroll_view);
        // Only a pull from the top starts a refresh; the indicator is shown at once while the
        // first load runs.
        mViewHolder.refreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mViewHolder.refreshScrollView.setRefreshing();
        // A programmatic setRefreshing() elsewhere in the class relies on this listener to reload
        // with the current date type and calendar; that is how selection changes lead to a fetch.
        mViewHolder.refreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                loadChartDataTask(mDataHolder.mDateType, mDataHolder.mCalendar);
            }
        });

        mViewHolder.markPerson = findViewById(R.id.mark_person);
        mViewHolder.markMoney = findViewById(R.id.mark_money);
        mViewHolder.markBagrate = findViewById(R.id.mark_bagrate);
        mViewHolder.mLineChart = (CombinedChart)findViewById(R.id.flow_chart);
        initChartView();

        mViewHolder.framePerson = findViewById(R.id.frame_person);
        mViewHolder.frameMoney = findViewById(R.id.frame_money);
        mViewHolder.frameBagrate = findViewById(R.id.frame_bagrate);
        mViewHolder.frameNumber = findViewById(R.id.frame_number);

        // Below platform version 2.55 the transaction-count toggle is hidden; refreshChartView and
        // clickAllDataAction drop that series under the same condition.
        if (Constants.getPlatformVersion() < 2.55){
            mViewHolder.frameNumber.setVisibility(View.GONE);
        }

        mViewHolder.mPersonCheckBox = (CheckBox)findViewById(R.id.toggle_person_checkbox);
        mViewHolder.mMoneyCheckBox = (CheckBox)findViewById(R.id.toggle_money_checkbox);
        mViewHolder.mBagRateCheckBox = (CheckBox)findViewById(R.id.toggle_bagrate_checkbox);
        mViewHolder.mNumberCheckBox = (CheckBox)findViewById(R.id.toggle_number_checkbox);
		
		mViewHolder.mAllDataBtn = findViewById(R.id.all_data);

		// Every clickable view shares this activity as its listener, so any new clickable view
		// also needs a case in onClick.
		mBack.setOnClickListener(this);
		mViewHolder.mRegionSelect.setOnClickListener(this);
		mViewHolder.mStoreSelect.setOnClickListener(this);
        mViewHolder.mRadioButtonDay.setOnClickListener(this);
        mViewHolder.mRadioButtonWeek.setOnClickListener(this);
        mViewHolder.mRadioButtonMonth.setOnClickListener(this);
        mViewHolder.mRadioButtonYear.setOnClickListener(this);
        mViewHolder.mCalendarText.setOnClickListener(this);
        mViewHolder.mPersonCheckBox.setOnClickListener(this);
        mViewHolder.mMoneyCheckBox.setOnClickListener(this);
        mViewHolder.mBagRateCheckBox.setOnClickListener(this);
        mViewHolder.mNumberCheckBox.setOnClickListener(this);
		mViewHolder.mAllDataBtn.setOnClickListener(this);
    }

	/**
	 * Order matters: region and date type must be read from the intent before loadChartDataTask
	 * builds its request from them.
	 */
	private void initData() {
        initRegionData();
        initDateType();

        // Unchecking and disabling the box keeps the traffic bars out of every later redraw,
        // because the redraws read isChecked().
        if (!Config.getIns().hasPassengerFlowAnalysis()) {//没有客流分析权限
            mViewHolder.mPersonCheckBox.setChecked(false);
            mViewHolder.mPersonCheckBox.setEnabled(false);

            mViewHolder.markPerson.setVisibility(View.GONE);
            mViewHolder.framePerson.setVisibility(View.GONE);
        }

        // A complex building is treated like a missing trade permission: money, bag rate and count
        // are unchecked, disabled and hidden together.
        if (!Config.getIns().hasTradeAnalysis() || Config.getIns().isComplexBuilding() ) {//没有交易分析权限,或是购物中心

            mViewHolder.mMoneyCheckBox.setChecked(false);
            mViewHolder.mMoneyCheckBox.setEnabled(false);

            mViewHolder.markMoney.setVisibility(View.GONE);
            mViewHolder.frameMoney.setVisibility(View.GONE);

            mViewHolder.mBagRateCheckBox.setChecked(false);
            mViewHolder.mBagRateCheckBox.setEnabled(false);

            mViewHolder.markBagrate.setVisibility(View.GONE);
            mViewHolder.frameBagrate.setVisibility(View.GONE);

            mViewHolder.mNumberCheckBox.setChecked(false);
            mViewHolder.mNumberCheckBox.setEnabled(false);
            mViewHolder.frameNumber.setVisibility(View.GONE);

        }

        // Issues the first fetch directly instead of going through the refresh listener.
        loadChartDataTask(mDataHolder.mDateType, mDataHolder.mCalendar);
    }

    /**
     * Configures chart behavior once; per-load data, zoom and x-label text are applied later in
     * refreshChartView.
     */
    private void initChartView() {
        CombinedChart chart = mViewHolder.mLineChart;

        // 设置各类图形的绘制顺序
        chart.setDrawOrder(new CombinedChart.DrawOrder[]
                {CombinedChart.DrawOrder.LINE, CombinedChart.DrawOrder.BAR, CombinedChart.DrawOrder.BUBBLE,
                        CombinedChart.DrawOrder.CANDLE, CombinedChart.DrawOrder.SCATTER});

        // The info paint draws the no-data message, so a text size of 60 makes that message large.
        Paint p = chart.getPaint(Chart.PAINT_INFO);
        p.setTextSize(60.0f);
        chart.setPaint(p, Chart.PAINT_INFO);
        chart.setNoDataText(getString(R.string.chart_no_data));

        chart.setDescription("");
        chart.setNoDataTextDescription("");

        // enable touch gestures
        chart.setTouchEnabled(true);

        // enable scaling and dragging
        chart.setDragDecelerationFrictionCoef(0.9f);
        chart.setDragEnabled(true);
        // Scaling gestures are off, so the only zoom is the one zoomChart sets; dragging stays on
        // so the user can pan across that zoomed view.
        chart.setScaleEnabled(false);
        chart.setPinchZoom(true);

        chart.setDrawGridBackground(false);
        chart.setHighlightPerDragEnabled(false);
        chart.setHighlightPerTapEnabled(false);

        //设置X轴标签的渲染器
        chart.setXAxisRenderer(new MXAxisRender(chart.getViewPortHandler(), chart.getXAxis(), chart.getTransformer(YAxis.AxisDependency.LEFT)));

        // The legend sits to the right of the plot in white text, which matches the dark theme
        // used for the axis labels.
        Legend l = chart.getLegend();
        l.setEnabled(true);
        l.setPosition(Legend.LegendPosition.RIGHT_OF_CHART);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setTextColor(Color.rgb(255, 255, 255));

        // Both y axes are hidden because the plotted values are normalized to 0–1 and carry no
        // real units.
        final YAxis rightAxis = chart.getAxisRight();
        rightAxis.setEnabled(false);

        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setEnabled(false);

        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextSize(10f);
        xAxis.setTextColor(getResources().getColor(R.color.white_8720));
        xAxis.setDrawAxisLine(true);//绘制X轴的轴线
        xAxis.setDrawGridLines(false);//不绘制背景网格
        xAxis.setAvoidFirstLastClipping(true);//第一个和最后一个label不被裁剪掉
        xAxis.setDrawLabels(true);
        // Centered labels put each category name between grid positions, under the bars and line
        // points drawn at i+0.5.
        xAxis.setCenterAxisLabels(true);

        // Pinning the minimum at 0 keeps normalized values anchored at the bottom even though the
        // left axis is not drawn.
        chart.getAxisLeft().setAxisMinValue(0f);
    }

    /**
     * Reads the launching intent; the ids default to -1 when absent, and -1 is also the region id
     * used for nationwide.
     */
    private void initRegionData() {
        Intent intent = this.getIntent();
        mDataHolder.region = (CommonConstant.REGION)intent.getSerializableExtra("region_type");
        mDataHolder.regionName = intent.getStringExtra("region_name");
        mDataHolder.regionName = StringUtil.replaceNull(mDataHolder.regionName, null);
        mDataHolder.regionID = intent.getIntExtra("region_resource_id", -1);
        mDataHolder.storeName = intent.getStringExtra("store_name");
        mDataHolder.storeName = StringUtil.replaceNull(mDataHolder.storeName, null);
        mDataHolder.storeID = intent.getIntExtra("store_id", -1);

        // NATION shows the nationwide label plus an all-stores or all-complex-buildings label;
        // STORE and CENTER show the passed region and store names; any other region shows its name
        // with the all-stores label.
        if (mDataHolder.region == CommonConstant.REGION.NATION) {//来自全国
            mViewHolder.mRegionText.setText("全国");
            if (Config.getIns().isComplexBuilding()) {//购物中心
                mViewHolder.mStoreText.setText(R.string.key_all_complex_building);
            } else {//商户
                mViewHolder.mStoreText.setText(R.string.key_all_store);
            }
        } else if (mDataHolder.region == CommonConstant.REGION.STORE || mDataHolder.region == CommonConstant.REGION.CENTER) {//来自单店
            mViewHolder.mRegionText.setText(mDataHolder.regionName);// 如果是单店和购物中心这个就是地方名
            mViewHolder.mStoreText.setText(mDataHolder.storeName);  // 如果是单店和购物中心这个就是店名
        } else {//来自地图区域
            mViewHolder.mRegionText.setText(mDataHolder.regionName);
            mViewHolder.mStoreText.setText(R.string.key_all_store);
        }
    }

    /**
     * data_type values 1 to 4 map to DAY, WEEK, MONTH and YEAR; a missing extra or any other value
     * falls back to DAY.
     */
    private void initDateType() {
        Intent intent = this.getIntent();
        int intDateType = intent.getIntExtra("data_type", 1);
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
        // 日期类型的备份
        mDataHolder.mDateTypeBuff = mDataHolder.mDateType;
        // The backup taken just above lets a cancelled date dialog restore this type later.
        updateCalendarText(mDataHolder.mDateType, mDataHolder.mCalendar);
    }

    /**
     * Synchronized on the activity, so two redraws never interleave their changes to the chart.
     * Each series is divided by its own maximum before plotting. Traffic and count become bars,
     * and money and bag rate become bezier lines. What gets drawn depends on permissions, platform
     * version and the four show flags.
     */
    private synchronized void refreshChartView(CombinedChart chart, List<String> xValues,
                                               List<Float> personYValues, List<Float> moneyYValues, List<Float> bagRateYValues, List<Float> numberYValues, boolean show_person, boolean show_money, boolean show_bagrate, boolean show_number) {
        // Clears the chart and stops when there are no x labels, when the traffic, money and
        // bag-rate lists are all empty, or when none of those three is selected.
        if (xValues.isEmpty() || (personYValues.isEmpty() && moneyYValues.isEmpty() && bagRateYValues.isEmpty()) || !(show_person || show_money || show_bagrate)) {
            Logger.info("hshw", "CompositeChart Activity==>refreshChartView chart.clear();");
            chart.clear();
            return;
        }

        float xAverage; //客流量、交易量的最大值
        float yAverage; //交易额的最大值
        float bagrateMax; //提袋率最大值
        float moneyMax; //交易额最大值


        // These loops write zeros into the caller's lists; since callers pass the DataHolder
        // lists, the stored values are zeroed as well.
        if (!Config.getIns().hasPassengerFlowAnalysis()) {
            for(int i=0;i<personYValues.size();i++) {
                personYValues.set(i, 0.0f);
            }
        }

        if (!Config.getIns().hasTradeAnalysis()) {
            for(int i=0;i<moneyYValues.size();i++) {
                moneyYValues.set(i, 0.0f);
            }
            for(int i=0;i<bagRateYValues.size();i++) {
                bagRateYValues.set(i, 0.0f);
            }
            for(int i=0;i<numberYValues.size();i++) {
                numberYValues.set(i, 0.0f);
            }
        }

        //客流量的最大值，用于归一化
        if (personYValues.isEmpty()) {//没有客流数据时默认为100
            // With no traffic data the divisor defaults to 100; the loop below then runs zero
            // times, so the default is never used for division.
            xAverage = 100;
        } else{
            xAverage = Collections.max(personYValues);
        }

        // Each point is built with x 0; groupBars or configSingleBar later move the bars into
        // their slots.
        List<BarEntry> xMaxVals = new ArrayList<BarEntry>(); //统计人数（柱形图）
        // Only indices present in both the label list and the series are plotted, so a longer
        // series is cut to the label count.
        int tmpNumber = xValues.size()<personYValues.size() ? xValues.size() : personYValues.size();
        for (int i=0; i<tmpNumber; i++) {
            float value = personYValues.get(i);
            // A maximum near zero, such as an all-zero series, is replaced by 1 so the division
            // cannot produce NaN or infinity.
            if (xAverage < 0.000001){
                xAverage = 1;
            }
            // Example: traffic [50, 200, 100] has a maximum of 200, so the bars become 0.25, 1.0
            // and 0.5.
            value = value / xAverage;
            xMaxVals.add(new BarEntry(0.0f, value));
        }

        // The same normalization is applied to money: its maximum becomes the divisor, or 100 when
        // the list is empty.
        if (moneyYValues.isEmpty()) {//没有交易额数据时默认为100
            moneyMax = 100;
        } else {
            yAverage = Collections.max(moneyYValues);
            moneyMax = yAverage;
        }


        List<Entry> moneyYVals = new ArrayList<Entry>(); // 交易额（曲线图）
        tmpNumber = xValues.size()<moneyYValues.size() ? xValues.size() : moneyYValues.size();
        for (int i = 0; i < tmpNumber; i++) {
            float value = moneyYValues.get(i);
            if (moneyMax < 0.000001){
                moneyMax = 1;
            }
            value = value / moneyMax;
            // Line points sit at i+0.5, the middle of the slot between axis positions i and i+1,
            // which is where the centered label for index i appears.
            moneyYVals.add(new Entry(i+0.5f, value));
        }


        // Bag rate is scaled by its own maximum, so a rate of 0.3 against a maximum of 0.6 is
        // plotted at 0.5.
        if (bagRateYValues.isEmpty()) {//没有提袋率数据时默认为100
            bagrateMax = 100;
        } else {
            bagrateMax = Collections.max(bagRateYValues);
        }
        List<Entry> bagrateYVals = new ArrayList<Entry>(); // 提袋率（曲线图）
        tmpNumber = xValues.size() < bagRateYValues.size() ? xValues.size() : bagRateYValues.size();


        // The near-zero guard runs inside the loop, as it does for money, and therefore only when
        // there is at least one point.
        for (int i = 0; i < tmpNumber; i++) {
            float value = bagRateYValues.get(i);
            if (bagrateMax < 0.000001){
                bagrateMax = 1;
            }
            value = value / bagrateMax;
            bagrateYVals.add(new Entry(i+0.5f, value));
        }


        //交易量的最大值，用于归一化
        if (numberYValues.isEmpty()) {//没有交易量数据时默认为100
            xAverage = 100;
        } else{
            xAverage = Collections.max(numberYValues);
        }

        // Holds the transaction-count bars; xAverage is reused as this series' maximum after the
        // traffic bars have already been built.
        List<BarEntry> yMaxVals = new ArrayList<BarEntry>(); //交易量（柱形图）
        float yMaxValue = 0;//交易量(归一化后的数据)
        tmpNumber = xValues.size() < numberYValues.size() ? xValues.size() : numberYValues.size();
        for (int i=0; i<tmpNumber; i++) {
            float value = numberYValues.get(i);
            // With a maximum near zero the raw value is kept rather than divided.
            yMaxValue = xAverage < 0.000001 ? value : value / xAverage;
            yMaxVals.add(new BarEntry(0.0f, yMaxValue));
        }
        // A final copy of the count maximum, so the anonymous formatter below can capture it.
        float finalXAverage = xAverage;
        BarDataSet set1 = new BarDataSet(xMaxVals, "客流量");
        set1.setColor(getResources().getColor(R.color.theme_blue)); // 设置柱形图填充的颜色
        set1.setDrawValues(false);
        set1.setValueTextColor(getResources().getColor(R.color.theme_blue));
        set1.setAxisDependency(YAxis.AxisDependency.LEFT);


        BarDataSet set2 = new BarDataSet(yMaxVals, "交易量");

        // Converts a normalized bar back to a raw count by multiplying by the captured maximum.
        // Values above 100,000,000 are shown as 亿 with two decimals, values above 10,000 as 万, and
        // smaller ones as plain floats.
        set2.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value,Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                // Example: a bar at 0.5 with a maximum of 60000 gives 30000, which goes through
                // the 万 branch as 30000/10000 = 3 with two decimals.
                value = entry.getY()* finalXAverage;
                if(value>100000000){
                    return NumberUtil.formatDecimal(value/100000000,2,false)+"亿";
                }else if(value>10000){
                    return NumberUtil.formatDecimal(value/10000,2,false)+"万";
                }else {
                    return value + "";
                }
            }
        });
        set2.setColor(Color.rgb(0, 252, 255)); // 设置柱形图填充的颜色
        set2.setDrawValues(false);
        set2.setValueTextColor(getResources().getColor(R.color.chart_home_third_man_pie));
        set2.setAxisDependency(YAxis.AxisDependency.LEFT);

        LineDataSet set3 = new LineDataSet(moneyYVals, "交易额");
        set3.setColor(Color.rgb(78, 214, 116)); // 设置线的显示颜色
        set3.setLineWidth(0.1f); // 设置线的宽度
        set3.setDrawFilled(true); //填充曲线下面的位置
        set3.setFillDrawable(ContextCompat.getDrawable(CompositeChartActivity.this, R.drawable.chart_money_shape)); //填充曲线下面的位置
        set3.setDrawValues(false);
        set3.setDrawCircles(false); //不显示数据点的圆圈
        set3.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);//水平贝塞尔曲线

        LineDataSet set4 = new LineDataSet(bagrateYVals, "提袋率");
        set4.setColor(getResources().getColor(R.color.theme_orange)); // 设置线的显示颜色
        set4.setLineWidth(0.1f); // 设置线的宽度
        set4.setDrawFilled(true); //填充曲线下面的位置
        set4.setFillColor(getResources().getColor(R.color.theme_orange)); //填充曲线下面的位置
        set4.setFillDrawable(ContextCompat.getDrawable(CompositeChartActivity.this, R.drawable.chart_bagrate_shape));
        set4.setDrawValues(false);
        set4.setDrawCircles(false); //不显示数据点的圆圈
        set4.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);

        // One CombinedData holds the bar group and the line group; each group is added only when
        // it has at least one set.
        CombinedData data = new CombinedData();

        //这里初始化线状数据
        LineData lineData = new LineData();
        //时段数据
        BarData dateBarData = new BarData();//柱状图

        // The 0.2 width is chosen together with the groupBars spacing below so that one group
        // fills exactly one x unit.
        dateBarData.setBarWidth(0.2f);//设置柱形图宽度
        //统计人数曲线（柱形图）
        if (Config.getIns().hasPassengerFlowAnalysis() && show_person) {
            dateBarData.addDataSet(set1);
        }

        //交易量曲线(柱状图)
        if (Config.getIns().hasTradeAnalysis() && show_number){
            dateBarData.addDataSet(set2);
        }

        // Under platform version 2.55 the count bars are removed even if they were added just
        // above.
        if (Constants.getPlatformVersion() < 2.55){
            dateBarData.removeDataSet(set2);
        }

        // Bar set count decides placement: two sets are grouped side by side, one set is shifted
        // onto slot centers, and zero sets leave only the lines.
        if (dateBarData.getDataSetCount() == 2)  {//两组柱状图，才需要分组

            // Group width is (0.2 + 0.01) × 2 + 0.58 = 1.0, so each group starting from x 0
            // occupies exactly one label slot.
            dateBarData.groupBars(0, 0.58f, 0.01f);

            //参数：起始点的位置，相邻的柱状图组之间的空间，组内柱状图之间的空间
            data.setData(dateBarData);
        }else if (dateBarData.getDataSetCount() == 1){//只有一组柱状图，需要修改它的x值
            // A single set is not grouped, so its entries are moved from x 0 to the i+0.5 slot
            // centers used by the lines.
            configSingleBar(dateBarData);

            data.setData(dateBarData);
        }

        //交易额曲线
        if (Config.getIns().hasTradeAnalysis() && show_money) {
            lineData.addDataSet(set3);
        }

        //提袋率曲线
        if (Config.getIns().hasTradeAnalysis() && show_bagrate) {
            lineData.addDataSet(set4);
        }
        //折线数据放入
        if(lineData.getDataSetCount() >= 1) {
            // Lines need the trade permission as well as their own checkbox; no line set means no
            // line group is attached.
            data.setData(lineData);
        }

        // Zoom and centering depend on the date type and on the day, hour or month held in
        // mDataHolder.mCalendar.
        zoomChart(mDataHolder.mDateType, mViewHolder.mLineChart);

        chart.setData(data);

        // 使用自定义的组合图渲染器
        chart.setRenderer(new MCombinedChartRenderer(chart));
        // 底部的X轴标签显示
        chart.getXAxis().setValueFormatter(new AxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {//axis 轴线 value 对应的刻度
                // The axis value is cast to an index into the x labels; anything outside 0 to
                // size−1 gets an empty label. The formatter keeps the passed list itself, so later
                // changes to that list also change the labels.
                if (value < 0.0f || value >=xValues.size()) {
                    return "";
                } else {
                    return xValues.get((int)value);
                }
            }

            @Override
            public int getDecimalDigits() {
                return 0;
            }
        });

        // With the range 0 to size, each of the size labels gets one unit of width, matching the
        // 1.0-wide bar groups.
        chart.getXAxis().setAxisMaxValue( xValues.size());  //X轴最大值与数据个数一致
        chart.getXAxis().setAxisMinValue(0f);
        // Each redraw replays a 2.5-second vertical animation.
        chart.animateY(2500, Easing.EasingOption.EaseInOutQuart);
    }

    /**
     * Sets entry i to x i+0.5, so a lone bar set lines up with the line points and the centered
     * labels; the entries are changed in place.
     */
    private void configSingleBar(BarData dateBarData) {

        IBarDataSet dataSet = dateBarData.getDataSetByIndex(0);
        for (int i = 0; i < dataSet.getEntryCount(); ++i)
        {
            BarEntry entry = dataSet.getEntryForIndex(i);
            entry.setX(i+0.5f);
        }
    }

    /**
     * 根据日期类型缩放图表，并移动到所选时间对应的位置
     */
    private void zoomChart(CommonConstant.DATE_TYPE type, CombinedChart chart) {
		// Each date type gets a fixed horizontal zoom, then the view is centered on the index of
		// the selected time, for example 5× and hour 14 for DAY.
		switch (type) {
		case DAY: {
			int ratio = mDataHolder.mCalendar.get(Calendar.HOUR_OF_DAY);
			// Resetting to the full view first keeps zooms from compounding; without it, a second
			// DAY redraw would multiply 5× by 5×.
			chart.fitScreen();
			// The zoom is centered at pixel (0, 0) and scales only x; y stays at 1 so the 0–1 data
			// keeps its full height.
			chart.zoom(5, 1, 0, 0);
			chart.centerViewTo(ratio, 0, YAxis.AxisDependency.LEFT);
		}
			break;
        case WEEK:
            chart.fitScreen();
            chart.zoom(1, 1, 0, 0);
            chart.centerViewTo(0, 0, YAxis.AxisDependency.LEFT);
            break;
        case MONTH:
            // Days of the month start at 1 while indices start at 0, so the view is centered on
            // ratio − 1; day 10 centers on index 9.
            int ratio = mDataHolder.mCalendar.get(Calendar.DAY_OF_MONTH);
            chart.fitScreen();
            chart.zoom(7, 1, 0, 0);
            // 移动到下标对应的位置
            chart.centerViewTo(ratio - 1, 0, YAxis.AxisDependency.LEFT);
            break;
        case YEAR:
            // Calendar.MONTH is already 0-based, so March (2) centers on index 2 without
            // adjustment.
            int month = mDataHolder.mCalendar.get(Calendar.MONTH);
            chart.fitScreen();
            chart.zoom(2, 1, 0, 0);
            chart.centerViewTo(month, 0, YAxis.AxisDependency.LEFT);
            break;
        default:
            chart.fitScreen();
            break;
        }
	}

    @SuppressLint("SimpleDateFormat")
	private void updateCalendarText(CommonConstant.DATE_TYPE type, Calendar calendar) {
        Calendar cale = null;
        // A French-locale calendar has Monday as its first day of the week, which the week
        // arithmetic below depends on.
        cale = Calendar.getInstance(Locale.FRANCE);
        cale.setTime(calendar.getTime());

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
        SimpleDateFormat sdf2 = new SimpleDateFormat("MM月dd日");
        SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy年MM月");
        SimpleDateFormat sdf4 = new SimpleDateFormat("yyyy年");
        String xx = "";

        switch (type) {
        case DAY:
            // 如果选择的时间是当天的话，显示“今天”;
            Calendar current = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DATE);

            boolean isCurrent = false;
            // The chosen day is compared field by field with the current date; a match shows the
            // today text instead of a full date.
            if (year == current.get(Calendar.YEAR)
                    && month == current.get(Calendar.MONTH)
                    && day == current.get(Calendar.DATE)) {
                isCurrent = true;
            }
            if (isCurrent) {
                xx = "今天";
            } else {
                xx = sdf.format(cale.getTime());
            }
            break;
        case WEEK:
            // 判断当前日期是星期几
            int d = cale.get(Calendar.DAY_OF_WEEK);
            //当前日期是该周的第几天
            if(d == 1) {
                // DAY_OF_WEEK 1 is Sunday, which in a Monday-first week is the last day, so
                // stepping back 6 days reaches Monday.
                cale.add(Calendar.DAY_OF_YEAR, -6);
            } else {
                // Other days step back by their distance from Monday (2); Wednesday (4) goes back
                // 2 days.
                cale.add(Calendar.DAY_OF_YEAR, -(d - cale.getFirstDayOfWeek()));
            }
            // Pins the result to the Monday of the current Monday-first week.
            cale.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
            xx = sdf.format(cale.getTime()) + "-";//周一

            // Monday plus 6 days is Sunday, so the label reads full Monday date, a dash, then the
            // Sunday month and day.
            cale.add(Calendar.DAY_OF_YEAR, 6);//日期变为周日
            xx = xx + sdf2.format(cale.getTime());
            break;
        case MONTH:
            xx = sdf3.format(cale.getTime());
            break;
        case YEAR:
            xx = sdf4.format(cale.getTime());
            break;
        default:
            xx = "时间类型错误";
            break;
        }

        mViewHolder.mCalendarText.setText(xx);
	}

	/**
	 * Dispatches by view id; the three toggle methods all redraw from the stored data using the
	 * current state of every checkbox, so any of them reflects all four boxes.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.ll_select_area: // 选择地区
			clickRegionAction();
			break;
		case R.id.ll_select_store: // 选择商户
			clickStoreAction();
			break;
		case R.id.rb_day: // 按日
			clickDayBtnAction();
			break;
		case R.id.rb_week: // 按周
			clickWeekBtnAction();
			break;
		case R.id.rb_month: // 按月
			clickMonthBtnAction();
			break;
		case R.id.rb_year: // 按年
			clickYearBtnAction();
			break;
		case R.id.tv_selected_time: // 选择日期
			clickCalendarAction();
			break;
		case R.id.all_data: // 查看所有数据
			clickAllDataAction();
			break;
		case R.id.toggle_person_checkbox:// 人数柱状图
			clickTogglePersonAction();
			break;
        case R.id.toggle_number_checkbox: // 交易量
			clickToggleBagRateAction();
			break;
		case R.id.toggle_money_checkbox: // 交易额
			clickToggleMoneyAction();
			break;
		case R.id.toggle_bagrate_checkbox: // 提袋率
			clickToggleBagRateAction();
			break;
		case R.id.title_back:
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
	 * Request code 1 marks the region picker's result in onActivityResult.
	 */
	private void clickRegionAction() {
        Intent intent = new Intent(this, NewAreaListActivity.class);
        startActivityForResult(intent, 1);
	}

	/**
	 * Request code 2 marks the store picker's result; the current region id is passed so the list
	 * can be limited to that region.
	 */
	private void clickStoreAction() {
		Intent intent = new Intent(this, StoreListActivity.class);
        intent.putExtra("ext_resourceId", mDataHolder.regionID);
        startActivityForResult(intent, 2);
	}

	/**
	 * The date type changes before the dialog opens; onClickCancelBtn reverts it from
	 * mDateTypeBuff.
	 */
	private void clickDayBtnAction() {
		mDataHolder.mDateType = CommonConstant.DATE_TYPE.DAY;
		// 去选择日期
		ShowSelectDateDialog(CommonConstant.DATE_TYPE.DAY, mDataHolder.mCalendar);
	}

	private void clickWeekBtnAction() {
		mDataHolder.mDateType = CommonConstant.DATE_TYPE.WEEK;
		// 去选择日期
		ShowSelectDateDialog(CommonConstant.DATE_TYPE.WEEK, mDataHolder.mCalendar);
	}

	private void clickMonthBtnAction() {
		mDataHolder.mDateType = CommonConstant.DATE_TYPE.MONTH;
		// 去选择日期
		ShowSelectDateDialog(CommonConstant.DATE_TYPE.MONTH, mDataHolder.mCalendar);
	}

	private void clickYearBtnAction() {
		mDataHolder.mDateType = CommonConstant.DATE_TYPE.YEAR;
		// 去选择日期
		ShowSelectDateDialog(CommonConstant.DATE_TYPE.YEAR, mDataHolder.mCalendar);
	}

	/**
	 * Reopens the picker for the current type without changing it.
	 */
	private void clickCalendarAction() {
		ShowSelectDateDialog(mDataHolder.mDateType, mDataHolder.mCalendar);
	}

	/**
	 * Redraws from the stored series with no network call, using the current state of all four
	 * checkboxes.
	 */
	private void clickTogglePersonAction() {
        refreshChartView(mViewHolder.mLineChart,
                mDataHolder.xVals, mDataHolder.personYVals, mDataHolder.moneyYVals, mDataHolder.bagRateYVals, mDataHolder.numberYVals
                , mViewHolder.mPersonCheckBox.isChecked(), mViewHolder.mMoneyCheckBox.isChecked(), mViewHolder.mBagRateCheckBox.isChecked()
                , mViewHolder.mNumberCheckBox.isChecked());
	}

	private void clickToggleMoneyAction() {
        refreshChartView(mViewHolder.mLineChart,
                mDataHolder.xVals, mDataHolder.personYVals, mDataHolder.moneyYVals, mDataHolder.bagRateYVals, mDataHolder.numberYVals
                , mViewHolder.mPersonCheckBox.isChecked(), mViewHolder.mMoneyCheckBox.isChecked(), mViewHolder.mBagRateCheckBox.isChecked()
                , mViewHolder.mNumberCheckBox.isChecked());
	}

	private void clickToggleBagRateAction() {
        refreshChartView(mViewHolder.mLineChart,
                mDataHolder.xVals, mDataHolder.personYVals, mDataHolder.moneyYVals, mDataHolder.bagRateYVals, mDataHolder.numberYVals
                , mViewHolder.mPersonCheckBox.isChecked(), mViewHolder.mMoneyCheckBox.isChecked(), mViewHolder.mBagRateCheckBox.isChecked()
                , mViewHolder.mNumberCheckBox.isChecked());
	}

	/**
	 * Builds one time label per data point and opens ShowAllDataActivity with the label list and
	 * the raw series.
	 */
	private void clickAllDataAction() {
		// 集合为空
		int xsize = mDataHolder.xVals.size();
		int personsize = mDataHolder.personYVals.size();
		int moneysize = mDataHolder.moneyYVals.size();
		int bagratesize = mDataHolder.bagRateYVals.size();
        // Does nothing when there are no labels, when traffic, money and bag rate are all empty,
        // or when any non-empty one of them differs in length from the labels.
        if (xsize == 0 || (personsize == 0 && moneysize == 0 && bagratesize == 0)) {
            return;
        }
		// 集合长度不相等
        if ((personsize > 0 && personsize != xsize)
                || (moneysize > 0 && moneysize != xsize)
                || (bagratesize > 0 && bagratesize != xsize)) {
            return;
        }
		// 构造时间字符串list
		ArrayList<String> dateList = new ArrayList<String>(xsize);
		// Labels are rebuilt from the selected calendar rather than reused from the server's time
		// strings, except for DAY, which prefixes the date to each one.
		switch (mDataHolder.mDateType) {
		case DAY: {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
			String date = sdf.format(mDataHolder.mCalendar.getTime());
			for (String time : mDataHolder.xVals) {
				dateList.add(date + "  " + time);
			}
			break;
		}
		// Uses the same Monday-first back-off as updateCalendarText, then emits 7 consecutive
		// dates from Monday to Sunday.
		case WEEK: { //下标0 开始，周一， 6：周日
			Calendar cale = Calendar.getInstance(Locale.FRANCE);
			cale.setTime(mDataHolder.mCalendar.getTime());
            // 判断当前日期是星期几
            int d = cale.get(Calendar.DAY_OF_WEEK);
            //当前日期是该周的第几天
			if (d == 1) {
                //周日时回退到本周的周一
                cale.add(Calendar.DAY_OF_YEAR, - 6);
			} else {
                // Example: a Friday (6) steps back 6 − 2 = 4 days to Monday.
                cale.add(Calendar.DAY_OF_YEAR, -(d - cale.getFirstDayOfWeek()));
			}
			SimpleDateFormat sdfweek = new SimpleDateFormat("yyyy年MM月dd日");
			for (int i = 0; i < 7; i++) {
				dateList.add(sdfweek.format(cale.getTime()));
				cale.add(Calendar.DATE, 1);
			}
		}
			break;
		// Starts at day 1 of the selected month.
		case MONTH: { //当月天数
			Calendar cale = Calendar.getInstance(Locale.FRANCE);
			cale.set(mDataHolder.mCalendar.get(Calendar.YEAR), mDataHolder.mCalendar.get(Calendar.MONTH), 1);
			// The actual maximum yields one label per real day, for example 30 labels for a 30-day
			// month.
			int maxDate = cale.getActualMaximum(Calendar.DATE);
			SimpleDateFormat sdfmonth = new SimpleDateFormat("yyyy年MM月dd日");
			for (int i = 0; i < maxDate; i++) {
				dateList.add(sdfmonth.format(cale.getTime()));
				cale.add(Calendar.DATE, 1);
			}
		}
			break;
		// Starts at January 1 of the selected year and adds 12 monthly labels.
		case YEAR: {//12个月
			SimpleDateFormat sdfyear = new SimpleDateFormat("yyyy年MM月");
			Calendar cale = Calendar.getInstance(Locale.FRANCE);
			cale.set(mDataHolder.mCalendar.get(Calendar.YEAR), 0, 1);
			for (int i = 0; i < 12; i++) {
				dateList.add(sdfyear.format(cale.getTime()));
				cale.add(Calendar.MONTH, 1);
			}
		}
			break;
		default:
			break;
		}
        // Copying into ArrayList gives putExtra a Serializable type and separates the extras from
        // later clears of the stored lists.
        ArrayList<Float> personYValsArrayList = new ArrayList<Float>(mDataHolder.personYVals);
        ArrayList<Float> moneyYValsArrayList = new ArrayList<Float>(mDataHolder.moneyYVals);
        ArrayList<Float> bugRateYValsArrayList = new ArrayList<Float>(mDataHolder.bagRateYVals);
        ArrayList<Float> numberYValsArrayList = new ArrayList<Float>(mDataHolder.numberYVals);

        // Below platform version 2.55 the count list is sent empty.
        if (Constants.getPlatformVersion() < 2.55){
            numberYValsArrayList.clear();
        }
		// The extra keys used here are what ShowAllDataActivity reads.
		Intent intent = new Intent(this, ShowAllDataActivity.class);
		intent.putStringArrayListExtra("time_list", dateList);
		intent.putExtra("person_list", personYValsArrayList);
		intent.putExtra("money_list", moneyYValsArrayList);
		intent.putExtra("bag_rate_list", bugRateYValsArrayList);
		intent.putExtra("number_list", numberYValsArrayList);
		startActivity(intent);
	}

	/**
	 * Updates the region and store state from the picker screens and then triggers a refresh to
	 * reload the chart.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

        // RESULT_OK carries region or store picker results; result code 3 is treated separately as
        // a store chosen from the map.
        if (resultCode == Activity.RESULT_OK) {
            // A returned id of -1 selects nationwide; any other id becomes a PROVINCE region with
            // its returned name. In both cases the store label resets to the all-items text.
            if (requestCode == 1) {//省市区返回的数据
                int areaId = data.getIntExtra("ext_resourceId", -1);
                //全国数据
                if (areaId == -1){   //全国
                    //请求的id
                    mDataHolder.region = CommonConstant.REGION.NATION;
                    mDataHolder.regionID = -1;
                    mDataHolder.regionName = "全国";
                } else {   //单个区域
                    //请求的id
                    mDataHolder.region = CommonConstant.REGION.PROVINCE;
                    mDataHolder.regionID = areaId;
                    mDataHolder.regionName = data.getStringExtra("area_name");
                }
                mViewHolder.mRegionText.setText(mDataHolder.regionName);
                //都置成为全项目
                if (Config.getIns().isComplexBuilding()) { // 复合体项目
                    mViewHolder.mStoreText.setText(R.string.key_all_complex_building);
                } else {//商户
                    mViewHolder.mStoreText.setText(R.string.key_all_store);
                }
            } else if (requestCode == 2) { //商户列表返回的数据
                // A specific store sets region to CENTER or STORE depending on isComplexBuilding.
                // Choosing all stores keeps the region id and sets NATION when it is -1 and CITY
                // otherwise.
                boolean selectAllStore = data.getBooleanExtra("click_all_store", false);
                if (!selectAllStore) {
                    if (Config.getIns().isComplexBuilding()) {
                        mDataHolder.region = CommonConstant.REGION.CENTER;
                    } else {
                        mDataHolder.region = CommonConstant.REGION.STORE;
                    }
                    mDataHolder.storeID = data.getIntExtra("ext_resourceId", -1);
                    mDataHolder.storeName = data.getStringExtra("store_name");
                    mDataHolder.storeName = StringUtil.replaceNull(mDataHolder.storeName, "");
                    mViewHolder.mStoreText.setText(mDataHolder.storeName);
                }else {//返回到全项目
                    if (Config.getIns().isComplexBuilding()) { // 复合体项目
                        mViewHolder.mStoreText.setText(R.string.key_all_complex_building);
                    } else {//商户
                        mViewHolder.mStoreText.setText(R.string.key_all_store);
                    }
                    if (mDataHolder.regionID == -1){
                        mDataHolder.region = CommonConstant.REGION.NATION;
                    }else {
                        mDataHolder.region = CommonConstant.REGION.CITY;
                    }
                }
            }
            // Clearing before the refresh keeps stale series and the old chart from being shown
            // while the new request runs.
            clearActivityData();
            mViewHolder.refreshScrollView.setRefreshing();//触发下拉刷新
        } else if (resultCode == 3) {//地图返回的数据
            mDataHolder.regionID = -1;
            mDataHolder.regionName = getString(R.string.nationwide);
            mViewHolder.mRegionText.setText(mDataHolder.regionName);
            mDataHolder.region = CommonConstant.REGION.STORE;
            mDataHolder.storeID = data.getIntExtra("store_id", -1);
            mDataHolder.storeName = data.getStringExtra("store_name");
            mDataHolder.storeName = StringUtil.replaceNull(mDataHolder.storeName, "");
            mViewHolder.mStoreText.setText(mDataHolder.storeName);
            clearActivityData();
            mViewHolder.refreshScrollView.setRefreshing();//触发下拉刷新
        }
    }

	/**
	 * Re-checks the radio button for a type; used after a cancelled dialog to undo the button the
	 * user tapped.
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
	 * Opens the picker for a type and calendar. Confirm commits the type and date and reloads,
	 * while cancel reverts the type. The dialog is a local variable, so each call builds a new
	 * one.
	 */
	private void ShowSelectDateDialog(CommonConstant.DATE_TYPE type, Calendar calendar) {
        DatePickerDialog mDateDialog = new DatePickerDialog(this, type, calendar, false);
		mDateDialog.setDatePickerListener(new DatePickerDialog.DatePickerListener() {
			@Override
			public void onClickConfirmBtn(Calendar calendar) {
				mDateDialog.dismiss();
				// Confirming makes the current type the new backup, so a later cancel reverts to
				// this choice.
				mDataHolder.mDateTypeBuff = mDataHolder.mDateType;
				mDataHolder.mCalendar.setTime(calendar.getTime());
				clearActivityData();// 清空数据
				updateCalendarText(mDataHolder.mDateType, mDataHolder.mCalendar);
                // 手动触发下拉刷新
                mViewHolder.refreshScrollView.setRefreshing();
			}

			@Override
			public void onClickCancelBtn() {
				mDateDialog.dismiss();
				// Restores the type saved at the last confirm or at startup, undoing the change
				// made by the radio button handler.
				mDataHolder.mDateType = mDataHolder.mDateTypeBuff;
				switchCheckedDateTypeView(mDataHolder.mDateType);
			}
		});
		mDateDialog.show();
	}

	/**
	 * numberYVals is cleared here too, like the other series.
	 */
	private void clearActivityData() {
		mDataHolder.xVals.clear();
		mDataHolder.personYVals.clear();
		mDataHolder.moneyYVals.clear();
		mDataHolder.bagRateYVals.clear();
		mDataHolder.numberYVals.clear();

        // Clearing the chart as well removes the old drawing until new data arrives.
        mViewHolder.mLineChart.clear();
	}

	/**
	 * Maps the region to a request id, asks CompositeDataBiz for the data, stores each returned
	 * series and redraws. Example ids: NATION gives "-1", a city with id 12 gives "CU_12", and a
	 * store with id 7 gives "R_7".
	 */
	private void loadChartDataTask(CommonConstant.DATE_TYPE type, Calendar calendar) {
        String storeId;

        // PROVINCE and CITY use the region id, while CENTER and STORE use the store id with
        // different prefixes.
        switch (mDataHolder.region) {
            case NATION: //显示全国
                //请求的id
                storeId = "-1";
                break;

            case PROVINCE: //显示单个省
            case CITY: //显示单个城市
                //请求的id
                storeId = "CU_"+mDataHolder.regionID;
                break;
            case CENTER: //显示复合体
                storeId = "CU_"+mDataHolder.storeID;
                break;
            case STORE: //显示商户
                storeId = "R_"+mDataHolder.storeID;
                break;
            default:
                storeId = "-1";
                break;
        }

        mCompositeBiz.getCompositeData(this, storeId, type, calendar, new CompositeDataBiz.CompositeDataBizCallback() {
            @Override
            public void onSuccess(JsonCompositeData data) {
                // All four series come from the complex section of the response.
                JsonCompositeData.ParamsEntity.ComplexEntity listData = data.getParams().getComplex();
                //获取流量集合
                List<FlowEntity> flowList = listData.getFlow();
                //获取交易额集合
                List<TradeEntity> tradeList = listData.getTrade();
                //获取提袋率集合
                List<BagEntity> bagList = listData.getBag();
                //获取交易量集合
                List<NumEntity> numList = listData.getTradeNumber();

                // Every non-empty series clears and refills the x labels, so the last non-empty
                // one in the order traffic, trade, bag, count decides the labels.
                if (flowList != null && flowList.size() > 0) {
                    mDataHolder.xVals.clear();
                    mDataHolder.personYVals.clear();
                    for (FlowEntity flow : flowList) {
                        mDataHolder.xVals.add(flow.getTime());
                        mDataHolder.personYVals.add(Float.valueOf(flow.getNumberIn()));
                    }
                }
                if (tradeList != null && tradeList.size() > 0) {
                    mDataHolder.xVals.clear();
                    mDataHolder.moneyYVals.clear();
                    for (TradeEntity trade : tradeList) {
                        mDataHolder.xVals.add(trade.getTime());
                        // The trade value is divided by 100 before storing; for example 12345
                        // becomes 123.45.
                        mDataHolder.moneyYVals.add(trade.getTradingVolume() / 100f);
                    }
                }
                if (bagList != null && bagList.size() > 0) {
                    mDataHolder.xVals.clear();
                    mDataHolder.bagRateYVals.clear();
                    for (BagEntity bag : bagList) {
                        mDataHolder.xVals.add(bag.getTime());
                        // The bag rate is divided by 100 in double precision and then narrowed to
                        // float; for example 35 becomes 0.35.
                        mDataHolder.bagRateYVals.add((float) (bag.getBagRate() / 100.0));
                    }
                }
                if (numList != null && numList.size() > 0){
                    mDataHolder.xVals.clear();
                    mDataHolder.numberYVals.clear();
                    for (NumEntity num : numList){
                        mDataHolder.xVals.add(num.getTIME());
                        mDataHolder.numberYVals.add(num.getTradingNumber()/1.0F );
                    }
                }

                int flowListSize = flowList == null ? 0 : flowList.size();
                int tradeListSize = tradeList == null ? 0 : tradeList.size();
                int bagListSize = bagList == null ? 0 : bagList.size();
                int numListSize = numList == null ? 0 : numList.size();

                // Redraws only when at least one series came back non-empty; otherwise the chart
                // is left as it is.
                if ((flowListSize + tradeListSize + bagListSize + numListSize) > 0) {
                    refreshChartView(mViewHolder.mLineChart,
                            mDataHolder.xVals, mDataHolder.personYVals, mDataHolder.moneyYVals, mDataHolder.bagRateYVals, mDataHolder.numberYVals,
                            mViewHolder.mPersonCheckBox.isChecked(), mViewHolder.mMoneyCheckBox.isChecked(), mViewHolder.mBagRateCheckBox.isChecked(),
                            mViewHolder.mNumberCheckBox.isChecked());
                }
                // Both callbacks decrement this counter; from its initial 0 the first decrement
                // gives −1, so the message that ends the refresh indicator is sent.
                mDataHolder.taskTimer--;
                if (mDataHolder.taskTimer <= 0) {
                    mHandler.sendEmptyMessage(1);
                }
            }

            @Override
            public void onFailure(CommonConstant.NetCallbackState netCallbackState) {
                mDataHolder.taskTimer--;
                if (mDataHolder.taskTimer <= 0) {
                    mHandler.sendEmptyMessage(1);
                }
            }
        });
    }

    /**
     * Formats a value in units of 100,000,000, 10,000 or 1 with two decimals, chosen by the
     * constructor argument.
     */
    class CustomValueFormatter implements ValueFormatter {


        /**
         * Must be one of 100000000, 10000 or 1; any other value makes getFormattedValue return an
         * empty string.
         */
        private int unitBase = 1;

        public CustomValueFormatter(int unitBase){
            this.unitBase = unitBase;
        }

        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {

            String resultValue = "";
            if(unitBase == 100000000){
                resultValue =  NumberUtil.formatDecimal(value/100000000,2,false);
            }else if(unitBase == 10000){
                resultValue =  NumberUtil.formatDecimal(value/10000,2,false);
            }else if(unitBase == 1){
                resultValue =  NumberUtil.formatDecimal(value,2,false);
            }

            return resultValue;
        }
    }

    /**
     * Static, so it holds no implicit reference to the activity; it keeps only a WeakReference,
     * which lets a finished activity be collected while messages are still queued.
     */
    static class MsgHandler extends Handler {
        private WeakReference<CompositeChartActivity> weak;

        public MsgHandler(CompositeChartActivity activity) {
            weak = new WeakReference<CompositeChartActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // If the activity has already been collected, the message is dropped.
            CompositeChartActivity outer = weak.get();
            if (outer != null) {
                switch (msg.what)
                {
                    case 1:
                        outer.mViewHolder.refreshScrollView.onRefreshComplete();//下拉刷新完成
                        break;
                    default:
                        break;
                }
            }
        }
    }
	
	/**
	 * Caches view references found in initView so the rest of the class never calls findViewById
	 * again.
	 */
	class ViewHolder {
        TextView mRegionText;
        TextView mStoreText;
        TextView mCalendarText;
        View mRegionSelect;
		View mStoreSelect;
        RadioGroup mRadioGroup;
		CheckBox mMoneyCheckBox;
        CheckBox mBagRateCheckBox;
        CheckBox mNumberCheckBox;
        RadioButton mRadioButtonDay;
        RadioButton mRadioButtonWeek;
        RadioButton mRadioButtonMonth;
        RadioButton mRadioButtonYear;
        CombinedChart mLineChart;
        CheckBox mPersonCheckBox;
		View mAllDataBtn;
        PullToRefreshScrollView refreshScrollView;

        View markPerson;
        View markMoney;
        View markBagrate;
        View framePerson;
        View frameMoney;
        View frameBagrate;
        View frameNumber;
    }

	/**
	 * Mutable screen state shared by every handler: the region and store selection, the date type
	 * and its backup, the selected calendar, and the parallel label and series lists that are
	 * filled by loadChartDataTask and read by refreshChartView and clickAllDataAction.
	 */
	class DataHolder {
		CommonConstant.REGION region; //区域类型（全国、省、市、中心、门店）
		// 区域id
		int regionID;
		// 门店id
		int storeID;
		// 请求日期的类别
		CommonConstant.DATE_TYPE mDateType;
		// 请求日期类别的备份
		CommonConstant.DATE_TYPE mDateTypeBuff;
		// 地区名
		String regionName;
		// 商户名
		String storeName;
		// x坐标值
		List<String> xVals = new ArrayList<String>();
		// 人数集合
		List<Float> personYVals = new ArrayList<Float>();
		// 交易额集合
		List<Float> moneyYVals = new ArrayList<Float>();
		// 提袋率
		List<Float> bagRateYVals = new ArrayList<Float>();
		//交易量
		List<Float> numberYVals = new ArrayList<Float>();

        // 日期日历对象
		Calendar mCalendar = Calendar.getInstance(Locale.FRANCE);
		// 计数器
        int taskTimer = 0;
	}

}
