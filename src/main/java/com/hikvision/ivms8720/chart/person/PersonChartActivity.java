/*
 * Shows visitor-flow statistics for a chosen area or store over a day, week, month or year. It
 * draws a filled line of the current period, which can be overlaid with the previous period, a
 * total with its change against that period, and a bar chart of period comparisons. The launching
 * intent sets the first region, store and period type. The pickers, period radio buttons and date
 * dialog change them, clear the shown data and start the pull-to-refresh. Each refresh runs
 * loadChartDataTask, which chains a previous-period request before refreshActivityView redraws,
 * while a parallel rate request feeds refreshRateBarChart; shared state lives in DataHolder and
 * view references in ViewHolder.
 */
package com.hikvision.ivms8720.chart.person;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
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
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.AxisValueFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.google.gson.Gson;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.app.Constants;
import com.hikvision.ivms8720.chart.person.bean.JsonPersonFlow;
import com.hikvision.ivms8720.chart.rate.bean.JsonFlowYoyMomInfo;
import com.hikvision.ivms8720.chart.selectarea.NewAreaListActivity;
import com.hikvision.ivms8720.chart.selectarea.StoreListActivity;
import com.hikvision.ivms8720.chart.sub.ExtraBarChartValue;
import com.hikvision.ivms8720.chart.sub.MBarChartRender;
import com.hikvision.ivms8720.chart.sub.MXAxisRender;
import com.hikvision.ivms8720.common.asynchttp.NetCallBackJson;
import com.hikvision.ivms8720.common.constant.CommonConstant;
import com.hikvision.ivms8720.common.data.Config;
import com.hikvision.ivms8720.common.utils.NumberUtil;
import com.hikvision.ivms8720.common.utils.StringUtil;
import com.hikvision.ivms8720.common.widget.CustomLineChart;
import com.hikvision.ivms8720.common.widget.DatePickerDialog;
import com.hikvision.ivms8720.main.MainBiz;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;

/**
 * 客流详情页
 */
public class PersonChartActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Log tag used when the all-data page cannot be opened.
	 */
	private final String TAG = PersonChartActivity.class.getName();

	/**
	 * Formats point labels on the current-period line in the unit chosen by refreshActivityView.
	 * With base 10000 a value of 25000 becomes 25000 / 10000 = 2.5, printed with two decimals;
	 * with base 1 it is printed as a whole number. Any base other than 1, 10000 or 100000000
	 * yields an empty label.
	 */
	class CustomValueFormatter implements ValueFormatter {
		private int unitBase = 1;

		public CustomValueFormatter(int baseNumber) {
			unitBase = baseNumber;
		}

		@Override
		public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
			String returnStr = "";
			if (unitBase == 100000000) {
				returnStr = NumberUtil.formatDecimal(value / 100000000, 2, false);
			} else if (unitBase == 10000) { //万，2位小数
				returnStr = NumberUtil.formatDecimal(value / 10000, 2, false);
			} else if (unitBase == 1) {
				returnStr = NumberUtil.formatDecimal(value, 0, false);
			}
			return returnStr;
		}
	}
	
	/**
	 * Four index-aligned lists for the comparison bar chart: entry i of each list describes the
	 * same bar (label, flow count, weather code, rate). The rate callback in loadChartDataTask
	 * clears and refills all four together, adding to each one in every step, so they keep equal
	 * length.
	 */
	class RateBarChart {
		List<String> xVals = new ArrayList<String>();
		List<Integer> yVals = new ArrayList<Integer>();
		List<Integer> weather = new ArrayList<Integer>();
		List<Float> rate = new ArrayList<Float>();
	}
	
	/**
	 * Mutable screen state shared by the click handlers, the network callbacks and the drawing
	 * methods.
	 */
	class DataHolder {
		/**
		 * Decides the request id built in loadChartDataTask and the area/store texts shown.
		 */
		CommonConstant.REGION region;
		/**
		 * -1 stands for the whole country; onActivityResult both sets and tests this value.
		 */
		int regionID;
		String regionName;
		int storeID;
		String storeName;
		CommonConstant.DATE_TYPE mDateType;
		/**
		 * Last period type confirmed in the date dialog. A radio click changes mDateType at once,
		 * and a cancelled dialog copies this value back.
		 */
		CommonConstant.DATE_TYPE mDateTypeBuff;
		RateBarChart mRateBarChart = new RateBarChart();

		/**
		 * Time labels from the current-period response. currentYVals holds the matching counts,
		 * lastYVals the previous period's counts by the same index, and its length may differ.
		 */
		List<String> xVals = new ArrayList<String>();
		List<Integer> currentYVals = new ArrayList<Integer>();
		List<Integer> lastYVals = new ArrayList<Integer>();

		/**
		 * Totals taken from the responses' totalFlow, used to pick the unit and to compute the
		 * change percentage.
		 */
		double currentTotal = 0.0;
		double lastTotal = 0.0;

		/**
		 * Query date of the selected period, starting at the current time. Locale.FRANCE makes
		 * Monday the first day of the week, which the week arithmetic relies on. The instance is
		 * kept and updated through setTime because the refresh listener reads this same object.
		 */
		Calendar mCalendar = Calendar.getInstance(Locale.FRANCE);

		/**
		 * Divisor for the line's value labels: 1, 10000 or 100000000, chosen in
		 * refreshActivityView and reset to 1 by clearActivityData.
		 */
		int unitNum = 1;

	}

	/**
	 * View references looked up once in initView and used by every other method.
	 */
	class ViewHolder {
		TextView mRegionText;
		TextView mStoreText;
		RadioGroup mRadioGroup;
		RadioButton mRadioButtonDay;
		RadioButton mRadioButtonWeek;
		RadioButton mRadioButtonMonth;
		RadioButton mRadioButtonYear;
		TextView mCalendarText;
		CustomLineChart mLineChart;
		BarChart mRateBarChart;

		TextView mCurrentDateText;
		TextView mLastDateText;
		TextView mToggleLastText;
		CheckBox mToggleLastCheckBox;
		CheckBox mToggleRateBarChart;
		TextView mCompareLastHeadText;
		TextView mCompareLastRateText;
		TextView mTotalDataText;
		TextView mDataUnitText;

		View mAllDataBtn;
		PullToRefreshScrollView refreshScrollView;
		View mRegionSelect;
		View mStoreSelect;
	}

	private boolean isFirst = true;
	private PersonFlowBiz mFlowBiz = PersonFlowBiz.getInstance();
	private MainBiz mMainBiz = MainBiz.getInstance();
	
	private ViewHolder mViewHolder = new ViewHolder();
	private DataHolder mDataHolder = new DataHolder();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The layout must be set before initView looks up its views.
		setContentView(R.layout.estore_ac_person_chart);
		
		// initView must run before initData, because initData writes into the views it looks up.
		initView();
		initData();
	}

	private void initView() {
		initBaseView();
		mTitle.setText(R.string.estore_title_person_chart_activity);
		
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
		mViewHolder.refreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		// A pull, or setRefreshing called after a picker or the date dialog, reloads the current
		// period using the type and calendar read from DataHolder at that moment.
		mViewHolder.refreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				loadChartDataTask(true, mDataHolder.mDateType, mDataHolder.mCalendar);
			}
		});

		mViewHolder.mLineChart = (CustomLineChart) findViewById(R.id.flow_chart);
		mViewHolder.mRateBarChart = (BarChart) findViewById(R.id.rateBarchart);

		mViewHolder.mCurrentDateText = (TextView) findViewById(R.id.text_current_date);
		mViewHolder.mLastDateText = (TextView) findViewById(R.id.text_last_date);

		// Both chart setups need the chart references found just above.
		initLineChart();

		initBarChart();

		mViewHolder.mToggleLastText = (TextView) findViewById(R.id.toggle_compare_text);
		mViewHolder.mToggleLastCheckBox = (CheckBox) findViewById(R.id.toggle_compare_btn);
		mViewHolder.mToggleRateBarChart = (CheckBox) findViewById(R.id.toggle_rate_btn);
		// The comparison chart starts unchecked; its visibility only changes in onClick.
		mViewHolder.mToggleRateBarChart.setChecked(false);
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
		mViewHolder.mToggleRateBarChart.setOnClickListener(this);
		mViewHolder.mAllDataBtn.setOnClickListener(this);
		// On platform versions below 2.55 the comparison section is hidden.
		if (Constants.getPlatformVersion() < 2.55)
		{
			$(R.id.rlRate).setVisibility(View.GONE);
		}

	}

	/**
	 * Region and period type come from the intent first, since the period labels depend on the
	 * type. The zero texts remain until the first load completes, and the load is for the current
	 * period.
	 */
	private void initData() {
		initRegionData();
		initDateType();
		switchDateTypeMappingText(mDataHolder.mDateType);
		mViewHolder.mCompareLastRateText.setText("+0.00%");
		mViewHolder.mTotalDataText.setText("0.00");
		mViewHolder.mDataUnitText.setText("人");
		loadChartDataTask(true, mDataHolder.mDateType, mDataHolder.mCalendar);
	}


//*******************************************************************************************************************************************
//********************************* INIT CHART DATA begin ***********************************************************************************
//*******************************************************************************************************************************************

	private void initLineChart() {
	    // Enlarges the info paint, which draws the no-data text.
	    Paint p = mViewHolder.mLineChart.getPaint(Chart.PAINT_INFO);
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

		//disable selected value
		mViewHolder.mLineChart.setHighlightPerDragEnabled(false);
		// With highlighting off, taps and drags only pan and zoom.
		mViewHolder.mLineChart.setHighlightPerTapEnabled(false);

		YAxis rightAxis = mViewHolder.mLineChart.getAxisRight();
		rightAxis.setEnabled(false);

		YAxis yAxis = mViewHolder.mLineChart.getAxisLeft();
		yAxis.setEnabled(false);
		// Although the left axis is hidden, fixing its minimum at 0 keeps the filled areas
		// starting from zero.
		yAxis.setAxisMinValue(0);
		
		XAxis xLabels = mViewHolder.mLineChart.getXAxis();
		
		xLabels.setPosition(XAxis.XAxisPosition.BOTTOM);
		xLabels.setTextSize(10);
		xLabels.setTextColor(getResources().getColor(R.color.white_8720));
		xLabels.setDrawAxisLine(true);
		xLabels.setDrawGridLines(false);
		// Keeps the first and last x labels from being clipped at the chart edges.
		xLabels.setAvoidFirstLastClipping(true);
		xLabels.setDrawLabels(true);

		Legend mLegend = mViewHolder.mLineChart.getLegend();
		mLegend.setEnabled(false);

	}
	
	
	/** 初始化环比/同比柱状图 **/
	private void initBarChart() {
		// The comparison chart is static: touch, drag, zoom and highlighting are all off, so it
		// only displays data.
		BarChart mChart = mViewHolder.mRateBarChart;
		Paint p = mChart.getPaint(Chart.PAINT_INFO);
		p.setTextSize(50);
		mChart.setPaint(p, Chart.PAINT_INFO);
		mChart.setNoDataText(getString(R.string.chart_no_data));
		mChart.setDescription("");
		mChart.setPinchZoom(false);
		mChart.setDrawBarShadow(false);
		mChart.setDragEnabled(false);
		/** 是否支持双击缩放，默认为允许 ***/
	    mChart.setDoubleTapToZoomEnabled(false);
	    /** disable selected value **/
	    mChart.setHighlightPerDragEnabled(false);
		mChart.setHighlightPerTapEnabled(false);
		mChart.setTouchEnabled(false);
		mChart.setScaleEnabled(false);
		mChart.setDragDecelerationEnabled(false);
		mChart.setSelected(false);
		mChart.setExtraBottomOffset(5f);
		mChart.setGridBackgroundColor(getResources().getColor(R.color.transparent));
		
		/** 设置左边轴 **/
		YAxis leftAxis = mChart.getAxisLeft();
		leftAxis.setEnabled(true);
		leftAxis.setDrawGridLines(false);
		leftAxis.setTextColor(getResources().getColor(R.color.white));
		// Asks for two y labels without forcing exact positions.
		leftAxis.setLabelCount(2, false);
        leftAxis.setDrawAxisLine(false);
        // Labels switch to 亿 above 100000000 and 万 above 10000, truncating toward zero. For
        // example, 35000 gives 35000 / 10000 = 3.5, cast to 3, shown as "3万". Exactly 10000 is not
        // above the limit and prints as 10000.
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
		
		/** 设置右边轴 **/
		YAxis rightAxis = mChart.getAxisRight();
		rightAxis.setEnabled(false);
		
		/** 设置X轴 **/
		XAxis xAxis = mChart.getXAxis();
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(false);
        xAxis.setTextColor(getResources().getColor(R.color.gray_8720));
		xAxis.setTextSize(10f);
	  
	}
	

//*******************************************************************************************************************************************
//********************************* INIT CHART DATA end *************************************************************************************
//*******************************************************************************************************************************************

//*******************************************************************************************************************************************
//********************************* INIT DATA LOGIC begin ***********************************************************************************
//*******************************************************************************************************************************************
	
	private void initRegionData() {
		// Reads the selection passed by the caller; absent ids become -1 and absent names go
		// through StringUtil.replaceNull with null.
		Intent intent = getIntent();
		
		mDataHolder.region = (CommonConstant.REGION) intent.getSerializableExtra("region_type");
		mDataHolder.regionName = StringUtil.replaceNull(intent.getStringExtra("region_name"), null);
		mDataHolder.regionID =  intent.getIntExtra("region_resource_id", -1);
		mDataHolder.storeName = StringUtil.replaceNull(intent.getStringExtra("store_name"), null);
		mDataHolder.storeID = intent.getIntExtra("store_id", -1);
		
		// Nationwide shows the country label with the all-stores or all-buildings text, depending
		// on the complex-building setting.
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
	
	private void initDateType() {
		// The data_type extra 1–4 maps to DAY, WEEK, MONTH and YEAR; anything else, including an
		// absent extra, falls back to DAY.
		int type = getIntent().getIntExtra("data_type", 1);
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
		// Starts the confirmed type equal to the current one, so a cancelled dialog returns to the
		// type from the intent.
		mDataHolder.mDateTypeBuff = mDataHolder.mDateType;
		updateCalendarText(mDataHolder.mDateType, mDataHolder.mCalendar); 
	}
	
	/**
	 * Builds and draws the line chart. set1 is the current period, with value labels and circles;
	 * set2 is the previous period, fainter and unlabeled. The method draws nothing when there are
	 * no time labels, no counts at all, or no current counts while the previous line is hidden.
	 */
	private void refreshChartData(CustomLineChart mChart, List<String> xVals, List<Integer> values1, List<Integer> values2, boolean isDrawSecondValues, int unitNum) {
		if (xVals.isEmpty() || (values1.isEmpty() && values2.isEmpty()) || (values1.isEmpty() && !isDrawSecondValues)) {
			return;
		}

		// A new x-axis renderer is installed on each redraw, built from the chart's own viewport
		// handler, x axis and left transformer.
		MXAxisRender mXAxisRender = new MXAxisRender(mChart.getViewPortHandler(), mChart.getXAxis(), mChart.getTransformer(YAxis.AxisDependency.LEFT));
		mChart.setXAxisRenderer(mXAxisRender);
		//设置第一条曲线的数据
		ArrayList<Entry> line1_yValues = new ArrayList<Entry>();
		int mLenth = 0;
		// Points are capped at the number of labels: 24 labels with 25 counts draw 24 points,
		// while 24 labels with 10 counts draw 10. Each entry's x is its list index, which the
		// x-axis formatter maps back to a label.
		boolean isB_SORA = xVals.size() < values1.size();
		if (isB_SORA) {
			mLenth = xVals.size();
		} else {
			mLenth = values1.size();
		}

		for (int i = 0; i < mLenth; i++) {
			float val = (float) (values1.get(i));
			line1_yValues.add(new Entry(i, val));
		}

		LineDataSet set1 = new LineDataSet(line1_yValues, "");
		set1.setLineWidth(0.2f);
		
		set1.setColor(getResources().getColor(R.color.black_8720));

		set1.setDrawValues(true);
		// Uses the same unit as the total text, so point labels and total agree.
		set1.setValueFormatter(new CustomValueFormatter(unitNum));
		set1.setValueTextColor(Color.WHITE);
		set1.setValueTextSize(10);
		
		set1.setDrawFilled(true);
		set1.setHighlightEnabled(false);
		set1.setFillColor(getResources().getColor(R.color.chart_person_details_line1_fill));
		set1.setFillAlpha(200);
		
		set1.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
		set1.setDrawCircles(true);

		// The previous period is capped by the same rule, so it never has more points than there
		// are labels.
		ArrayList<Entry> line2_yValues = new ArrayList<Entry>();
		int mLenth_line2 = 0;
		isB_SORA = xVals.size() < values2.size();
		if (isB_SORA) {
			mLenth_line2 = xVals.size();
		} else {
			mLenth_line2 = values2.size();
		}
		
		for (int i = 0; i < mLenth_line2; i++) {
			float val = (float) (values2.get(i));
			line2_yValues.add(new Entry(i, val));
		}
		
		LineDataSet set2 = new LineDataSet(line2_yValues, "");
		set2.setLineWidth(0.2f);
		
		set2.setColor(getResources().getColor(R.color.black_8720));
		
		set2.setDrawValues(false);
		set2.setDrawFilled(true);
		set2.setHighlightEnabled(false);
		set2.setFillColor(getResources().getColor(R.color.chart_person_details_line2_fill));
		set2.setFillAlpha(50);
		
		set2.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
		set2.setDrawCircles(false);
		
		List<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
		// set2 is added first so the current line is drawn over it. When the checkbox is off, set2
		// is left out altogether.
		if (isDrawSecondValues) {
			dataSets.add(set2);
		}
		dataSets.add(set1);

		LineData data = new LineData(dataSets);

		mChart.setData(data);
		
		// Resets and re-zooms the viewport around the selected date each time new data is set.
		zoomChart(mDataHolder.mDateType, mChart);

		// Both callers pass DataHolder.xVals, and labels are looked up in it by index. An index
		// outside the list, for example after clearActivityData emptied it, gives an empty label.
		mChart.getXAxis().setValueFormatter(new AxisValueFormatter() {
			@Override
			public String getFormattedValue(float value, AxisBase axis) {
				if (value >= xVals.size() || value < 0) {
					return "";
				} else {
					return xVals.get((int)value);
				}
			}
			
			@Override
			public int getDecimalDigits() {
				return 0;
			}
		});
		
		// Animates the lines rising over 1.5 seconds.
		mChart.animateY(1500, Easing.EasingOption.EaseInOutQuart);

	}
	
	/**
	 * Draws the comparison bars from the four parallel lists. The caller passes lists of equal
	 * length, so a sum below 6 means fewer than three bars. For example, only the current period
	 * and 环比 leave the chart unchanged.
	 */
	private void refreshRateBarChart(BarChart mBarChart, List<String> xVal, List<Integer> yVal, List<Integer> weather, List<Float> rate) {
		if (xVal.isEmpty() || yVal.isEmpty() || (xVal.size() + yVal.size()) < 6) {
			return;
		}
		
		// Removes the previous bars before building new ones.
		mBarChart.clear();
		
		// Works on copies, so the padding below does not change the DataHolder lists, which are
		// reused on the next response.
		List<String> mXVals = new ArrayList<String>(xVal);
		List<Integer> mYVals = new ArrayList<Integer>(yVal);
		List<Integer> mWeather = new ArrayList<Integer>(weather);
		List<Float> mRate = new ArrayList<Float>(rate);

		/*** 第一条bar不展示 , 为了显示第二条bar到最左边**/
		mYVals.add(0, 0);
		// The same zero padding goes into weather and rate, so index i still names one bar in
		// every list. mXVals receives its blank label only after the entries are built.
		mWeather.add(0, 0);
		mRate.add(0, 0f);
		
        // An x range of 0 to size+1 leaves slot 0 for the padding bar and a margin after the last
        // bar. Three labels give a range of 0–4 with bars at 0 to 3 and four axis labels.
        mBarChart.getXAxis().setAxisMinValue(0);
        mBarChart.getXAxis().setAxisMaxValue(mXVals.size() + 1);
        mBarChart.getXAxis().setLabelCount(mXVals.size() + 1);
        
		List<Integer> mYPecentVals = new ArrayList<Integer>();
		List<BarEntry> bar = new ArrayList<BarEntry>();
		List<Integer> mColor = new ArrayList<Integer>();

		// With matching inputs, mXVals has n labels and mYVals n+1 values, so n+1 < n+1 is false
		// and all n+1 entries, padding included, are built. For example, 3 labels build bars 0 to
		// 3.
		int mLenth_yVals = mXVals.size() + 1 < mYVals.size() ? mXVals.size() : mYVals.size();

		// The sum includes the zero padding and serves only to detect that every value is zero.
		int sum = 0;
		
		for (int i : mYVals) {
			mYPecentVals.add(i);
			sum += i;
		}

		for (int i = 0; i < mLenth_yVals; i++) {
			// Value text is green for a positive rate and red otherwise. That includes the padding
			// bar and the current-period bar, whose rate is always 0.
			mColor.add(mRate.get(i) > 0 ? getResources().getColor(R.color.theme_green) : getResources().getColor(R.color.estore_red));
			
			ExtraBarChartValue mValue ;
			// Slot 0 is the empty padding. Slot 1 is the current period, drawn at base height with
			// weather but no percent. Later slots show a signed rate: 12.5 becomes "+12.5%" and
			// -3.0 becomes "-3.0%". For any period other than DAY, the weather drawable of slots 1
			// and up is replaced by the one for code 7.
			if (i == 0) {
				mValue = new ExtraBarChartValue.Empty();
			} else if (i == 1) {
				mValue = new ExtraBarChartValue.Weather();
				((ExtraBarChartValue.Weather)mValue).percent = "";
				((ExtraBarChartValue.Weather)mValue).isBaseHeight = true;
				((ExtraBarChartValue.Weather)mValue).weather = ExtraBarChartValue.Weather.getWeatherDrawable(this, mWeather.get(i));
				if (mDataHolder.mDateType != CommonConstant.DATE_TYPE.DAY) {
					//非日的情况下隐藏第一个错误天气
					((ExtraBarChartValue.Weather)mValue).weather = ExtraBarChartValue.Weather.getWeatherDrawable(this, 7);
				}
			} else {
				mValue = new ExtraBarChartValue.Weather();
				float rateVal = mRate.get(i);
				((ExtraBarChartValue.Weather)mValue).percent = "" + ((rateVal >= 0 ? "+" : "") + rateVal) + "%";
				((ExtraBarChartValue.Weather)mValue).weather = ExtraBarChartValue.Weather.getWeatherDrawable(this, mWeather.get(i));
				if (mDataHolder.mDateType != CommonConstant.DATE_TYPE.DAY) {
					//非日的情况下隐藏第一个错误天气
					((ExtraBarChartValue.Weather)mValue).weather = ExtraBarChartValue.Weather.getWeatherDrawable(this, 7);
				}
			}
			// The extra display value is attached as the entry's data object.
			bar.add(new BarEntry(i, mYPecentVals.get(i), mValue));
		}

		BarDataSet set = new BarDataSet(bar, "mBarEntryList" + "-label");

		set.setColor(getResources().getColor(R.color.chart_rate_bar));
		set.setValueTextColor(Color.rgb(255, 255, 255));
		
		set.setDrawValues(true);
		set.setValueTextColors(mColor);
		
		List<IBarDataSet> dataList = new ArrayList<IBarDataSet>();
		dataList.add(set);
		
		BarData mBarData = new BarData(dataList);
		
		// Each bar takes 0.4 of one x unit, leaving gaps between neighbours.
		mBarData.setBarWidth(0.4f);
		
		// The dashed line sits at mYVals.get(1), the current period's flow after padding, so every
		// comparison bar reads against it.
		LimitLine ll = new LimitLine(mYVals.get(1));
		ll.setLineColor(getResources().getColor(R.color.chart_rate_bar));
		ll.enableDashedLine(15f, 5f, 0f);

		// Old limit lines are removed so they do not pile up across refreshes. Resetting the
		// maximum keeps the value 10 from an all-zero run from sticking.
		mBarChart.getAxisLeft().removeAllLimitLines();
		mBarChart.getAxisLeft().addLimitLine(ll);
		mBarChart.getAxisLeft().resetAxisMaxValue();
		
		//全部为0按照10的占比显示
		if (sum == 0) {
			mBarChart.getAxisLeft().setAxisMaxValue(10);
		}
		
		// The renderer is replaced after the data is set, on every redraw.
		mBarChart.setData(mBarData);

		/** 设置柱子渲染子类 **/
		mBarChart.setRenderer(new MBarChartRender(mBarChart, mBarChart.getAnimator(), mBarChart.getViewPortHandler()));
		
		mBarChart.animateY(2500, Easing.EasingOption.EaseInOutQuart);
		mBarChart.getLegend().setEnabled(false);
		
		// The blank label at index 0 aligns labels with the padded entries, so label i now names
		// bar i.
		mXVals.add(0, "");
		mBarChart.getXAxis().setValueFormatter(new AxisValueFormatter() {
			
			@Override
			public String getFormattedValue(float value, AxisBase axis) {
				// Index size+1 at the right edge of the axis has no label and stays blank.
				if (value >= mXVals.size() ) {
					return "";
				}
				return mXVals.get((int)value);
			}
			
			@Override
			public int getDecimalDigits() {
				return 0;
			}
		});
		
	}
//*******************************************************************************************************************************************
//********************************* INIT DATA LOGIC end *************************************************************************************
//*******************************************************************************************************************************************

	private void zoomChart(CommonConstant.DATE_TYPE type, CustomLineChart mChart) {
		// Resets to the full view, then zooms 5x horizontally with y unchanged and centers on the
		// slot of the selected date. DAY centers on the hour (0–23), MONTH on day minus one and
		// YEAR on the 0-based month. WEEK stays at 1x, so all seven points show. For example, the
		// 15th under MONTH centers on index 14.
		switch (type) {
			case DAY: {
				int zoomIndex = mDataHolder.mCalendar.get(Calendar.HOUR_OF_DAY);
				mChart.fitScreen();
				mChart.zoom(5f, 1, 0f, 0f);
				mChart.centerViewTo(zoomIndex, 0, YAxis.AxisDependency.LEFT);
			}
			break;
				
			case WEEK: {
				mChart.fitScreen();
				mChart.zoom(1f, 1, 0f, 0f);
				mChart.centerViewTo(0, 0, YAxis.AxisDependency.LEFT);
			}
			break;
				
			case MONTH: {
				
				int zoomIndex = mDataHolder.mCalendar.get(Calendar.DAY_OF_MONTH) - 1;
				mChart.fitScreen();
				mChart.zoom(5f, 1, 0f, 0f);
				mChart.centerViewTo(zoomIndex, 0, YAxis.AxisDependency.LEFT);
			}
			break;
				
			case YEAR: {
				int zoomIndex = mDataHolder.mCalendar.get(Calendar.MONTH);
				mChart.fitScreen();
				mChart.zoom(5f, 1, 0f, 0f);
				mChart.centerViewTo(zoomIndex, 0, YAxis.AxisDependency.LEFT);
			}
			break;

			default:
				mChart.fitScreen();
				break;
		}
	}
	
	@SuppressLint("SimpleDateFormat")
	private void updateCalendarText(CommonConstant.DATE_TYPE dateType, Calendar calendar) {
		Calendar today = Calendar.getInstance();
		// The FRANCE locale on the copy makes getFirstDayOfWeek return Monday.
		Calendar mCal = Calendar.getInstance(Locale.FRANCE);
		mCal.setTime(calendar.getTime());

		SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy年MM月dd日");
		SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("MM月dd日");
		SimpleDateFormat simpleDateFormat3 = new SimpleDateFormat("yyyy年MM月");
		SimpleDateFormat simpleDateFormat4 = new SimpleDateFormat("yyyy年");

		String calenText = "";
		switch (dateType) {
		case DAY:
			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH);
			int day = calendar.get(Calendar.DAY_OF_MONTH);
			if (year == today.get(Calendar.YEAR) && month == today.get(Calendar.MONTH) && day == today.get(Calendar.DAY_OF_MONTH)) {
				calenText = "今天";
			} else {
				calenText = simpleDateFormat1.format(mCal.getTime());
			}
			
			break;

		case WEEK:
			//设置显示的起始时间，今天的话显示本周起始时间
			int t = mCal.get(Calendar.DAY_OF_WEEK);
			//如果是周日
			if (t == 1) {
				// Calendar numbers Sunday as 1, so going back six days reaches that week's Monday.
				mCal.add(Calendar.DAY_OF_YEAR, -6);
			} else {
				// The first day of the week is Monday (2) here, so a Wednesday (4) moves back 4 -
				// 2 = 2 days.
				mCal.add(Calendar.DAY_OF_YEAR, -(t - mCal.getFirstDayOfWeek()));
			}
			mCal.set(Calendar.DAY_OF_WEEK, 2);
			calenText = simpleDateFormat1.format(mCal.getTime());

			//设置显示的结束时间，今天的话显示本周结束时间
			mCal.add(Calendar.DAY_OF_YEAR, 6);

			// Monday plus six days is Sunday, so the text reads as full start date, a dash, then
			// end month and day.
			calenText = calenText + "-" + simpleDateFormat2.format(mCal.getTime());
			break;

		case MONTH:
			calenText = simpleDateFormat3.format(mCal.getTime());
			break;

		case YEAR:
			calenText = simpleDateFormat4.format(mCal.getTime());
			break;

		default:
			calenText = "时间类型错误";
			break;
		}

		mViewHolder.mCalendarText.setText(calenText);
	}
	
	/**
	 * Sets the four period captions; any other type gets the same captions as DAY.
	 */
	private void switchDateTypeMappingText(CommonConstant.DATE_TYPE dateType) {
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

//*******************************************************************************************************************************************
//********************************* CLICK EVENT LISTENER begin ******************************************************************************
//*******************************************************************************************************************************************
	
	@Override
	public void onClick(View v) {
	
		// Dispatches every click registered in initView by view id.
		switch (v.getId()) {
		case R.id.title_back:
			clickBackAction();
			break;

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

		case R.id.toggle_rate_btn:
			// Only visibility changes here. The rate callback fills the chart even while it is
			// hidden, and showing it replays the animation.
			if (mViewHolder.mToggleRateBarChart.isChecked()) {
				mViewHolder.mRateBarChart.setVisibility(View.VISIBLE);
				mViewHolder.mRateBarChart.animateY(2500, Easing.EasingOption.EaseInOutQuart);

			} else {
				mViewHolder.mRateBarChart.setVisibility(View.GONE);
			}
			
			break;
			
		default:
			break;
		}

	}

	private void clickBackAction() {
		finish();
	}
	
	private void clickRegionAction() {
		Intent mIntent = new Intent(this, NewAreaListActivity.class);
		// Request code 1 is handled as the region result in onActivityResult.
		startActivityForResult(mIntent, 1);
	}
	
	private void clickStoreAction() {
		Intent mIntent = new Intent(this, StoreListActivity.class);
		mIntent.putExtra("ext_resourceId", mDataHolder.regionID);
		// Request code 2 is handled as the store result in onActivityResult.
		startActivityForResult(mIntent, 2);
	}
	
	private void clickDayBtnAction() {
		// The new type takes effect in mDateType at once, but it is only committed to
		// mDateTypeBuff when the dialog is confirmed.
		mDataHolder.mDateType = CommonConstant.DATE_TYPE.DAY;
		ShowSelectDateDialog(CommonConstant.DATE_TYPE.DAY, mDataHolder.mCalendar);
	}
	
	private void clickWeekBtnAction() {
		mDataHolder.mDateType = CommonConstant.DATE_TYPE.WEEK;
		ShowSelectDateDialog(CommonConstant.DATE_TYPE.WEEK, mDataHolder.mCalendar);
	}
	
	private void clickMonthBtnAction() {
		mDataHolder.mDateType = CommonConstant.DATE_TYPE.MONTH;
		ShowSelectDateDialog(CommonConstant.DATE_TYPE.MONTH, mDataHolder.mCalendar);
	}
	
	private void clickYearBtnAction() {
		mDataHolder.mDateType = CommonConstant.DATE_TYPE.YEAR;
		ShowSelectDateDialog(CommonConstant.DATE_TYPE.YEAR, mDataHolder.mCalendar);
	}
	
	private void clickCalendarAction() {
		// Keeps the current type and lets the user pick only a new date.
		ShowSelectDateDialog(mDataHolder.mDateType, mDataHolder.mCalendar);
	}
	
	private void clickToggleLastAction() {
		// Redraws from data already held, with no network request, showing or hiding the previous
		// period.
		refreshChartData(mViewHolder.mLineChart, mDataHolder.xVals, mDataHolder.currentYVals, mDataHolder.lastYVals, mViewHolder.mToggleLastCheckBox.isChecked(), mDataHolder.unitNum);
	}
	
	/**
	 * Builds a full date label for every point and opens ShowAllDataActivity with the labels,
	 * counts and unit. It stops when labels and counts differ in number, and again when the
	 * generated dates do not match the number of counts.
	 */
	private void clickAllDataAction() {
		if (mDataHolder.xVals.size() != mDataHolder.currentYVals.size()) {
			return;
		}
		//时间、人流 数据封装
		int size = mDataHolder.xVals.size();
		ArrayList<String> time_list = new ArrayList<>(size);
		ArrayList<Integer> person_list = new ArrayList<>(size);
		int i = 0;
		switch (mDataHolder.mDateType) {
			case DAY:
				SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月dd日");
				String s = df.format(mDataHolder.mCalendar.getTime());
				// For a day, each hourly label gets the selected date in front of it.
				for (String time : mDataHolder.xVals) {
					time_list.add(s + "  " + time);
				}
				break;

			case WEEK:
				Calendar mCal = Calendar.getInstance(Locale.FRANCE);
				mCal.setTime(mDataHolder.mCalendar.getTime());
				//设置周一起始
				int t = mCal.get(Calendar.DAY_OF_WEEK);
				//如果是周日
				if (t == 1) {
					// Moves back to Monday in the same way as updateCalendarText.
					mCal.add(Calendar.DAY_OF_YEAR, -6);
				} else {
					mCal.add(Calendar.DAY_OF_YEAR, -(t - mCal.getFirstDayOfWeek()));
				}
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
				// Seven dates, Monday to Sunday, so a week must have exactly seven counts.
				for (i = 0; i < 7; i ++){
					time_list.add(simpleDateFormat.format(mCal.getTime()));
					mCal.add(Calendar.DATE, 1);
				}
				break;

			case MONTH:
				Calendar mCal_month = Calendar.getInstance(Locale.FRANCE);
				// Starts from the 1st of the selected month.
				mCal_month.set(mDataHolder.mCalendar.get(Calendar.YEAR),mDataHolder.mCalendar.get(Calendar.MONTH),1);
				//从1号到最后一号
				int dayNum = mCal_month.getActualMaximum(Calendar.DAY_OF_MONTH);
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
				for (i = 0; i < dayNum; i ++){
					time_list.add(sdf.format(mCal_month.getTime()));
					mCal_month.add(Calendar.DATE, 1);
				}
				break;

			case YEAR:

				SimpleDateFormat year_format = new SimpleDateFormat("yyyy年MM月");
				Calendar mCal_year = Calendar.getInstance(Locale.FRANCE);
				// Starts from January 1st of the selected year, giving twelve month labels.
				mCal_year.set(mDataHolder.mCalendar.get(Calendar.YEAR), 0 ,1);
				for (i = 0; i < 12; i ++) {
					time_list.add(year_format.format(mCal_year.getTime()));
					mCal_year.add(Calendar.MONTH, 1);
				}
				break;
			// Any other type leaves the date list empty, so the check below fails whenever there
			// are counts.
			default:
				break;
		}
		person_list.addAll(mDataHolder.currentYVals);
		//数据有错
		if (time_list.size() != person_list.size()) {
			Logger.error(TAG, "clickAllDataAction ===>>数据有错，不能到全部数据页面");
			return;
		}
		Intent intent = new Intent(this, ShowAllDataActivity.class);
		intent.putStringArrayListExtra("time_list", time_list);
		intent.putExtra("person_list", person_list);
		intent.putExtra("unit_num",mDataHolder.unitNum);
		startActivity(intent);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == 1) {
				int rid = data.getIntExtra("ext_resourceId", -1);
				// An id of -1 means the whole country; any other id is stored as a province-level
				// region named by area_name.
				if (rid == -1) {
					mDataHolder.region = CommonConstant.REGION.NATION;
					mDataHolder.regionID = -1;
					mDataHolder.regionName = "全国";
				} else {
					mDataHolder.region = CommonConstant.REGION.PROVINCE;
					mDataHolder.regionID = rid;
					mDataHolder.regionName = data.getStringExtra("area_name");
				}
				
				mViewHolder.mRegionText.setText(mDataHolder.regionName);
				if (Config.getIns().isComplexBuilding()) {
					mViewHolder.mStoreText.setText(R.string.key_all_complex_building);
				} else {
					mViewHolder.mStoreText.setText(R.string.key_all_store);
				}
			} else if (requestCode == 2) {

				// click_all_store means all stores of the current region: NATION when regionID is
				// -1, otherwise CITY, which sends the same kind of id as PROVINCE.
				boolean clickAll = data.getBooleanExtra("click_all_store", false);
				if (!clickAll) {
					// A specific store becomes CENTER in complex-building mode and STORE
					// otherwise, which changes the id prefix in loadChartDataTask.
					if (Config.getIns().isComplexBuilding()) {
						mDataHolder.region = CommonConstant.REGION.CENTER;
					} else {
						mDataHolder.region = CommonConstant.REGION.STORE;
					}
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

			// Clearing first keeps points of the old selection from mixing with the new load.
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

//*******************************************************************************************************************************************
//********************************* CLICK EVENT LISTENER end ********************************************************************************
//*******************************************************************************************************************************************

	private void refreshActivityView() {

		// Chooses the display unit from the average count per point, not from the total. For
		// example, a total of 1,200,000 over 24 points averages 50,000, so the unit is 10000, the
		// text is "万人" and the total shows 120.00. It then fills the change text and redraws the
		// line chart and period captions.
		int curUnitNum = 1;
		//如果合计为0或者折线图没有点，显示除法出现异常
		if (mDataHolder.currentTotal <= 1E-6 || mDataHolder.currentYVals.size() == 0) {
			curUnitNum = 1;
			mViewHolder.mDataUnitText.setText("人");
			mViewHolder.mTotalDataText.setText(NumberUtil.formatDecimal(mDataHolder.currentTotal, 2, false));
		}else {
			// The int cast truncates, so an average of 9999.9 stays below the 10000 threshold.
			int curUnitThreshold = (int) (mDataHolder.currentTotal / mDataHolder.currentYVals.size());
			if (curUnitThreshold >= 100000000) {
				curUnitNum = 100000000;
				mViewHolder.mDataUnitText.setText("亿人");
				mViewHolder.mTotalDataText.setText(NumberUtil.formatDecimal(mDataHolder.currentTotal / 100000000.0, 2, false));
			} else if (curUnitThreshold >= 10000) {
				curUnitNum = 10000;
				mViewHolder.mDataUnitText.setText("万人");
				mViewHolder.mTotalDataText.setText(NumberUtil.formatDecimal(mDataHolder.currentTotal / 10000.0, 2, false));
			} else {
				curUnitNum = 1;
				mViewHolder.mDataUnitText.setText("人");
				// Plain counts are shown without decimals, while the zero-total branch above
				// prints two.
				mViewHolder.mTotalDataText.setText(NumberUtil.formatDecimal(mDataHolder.currentTotal, 0, false));
			}
		}
		
		String rateStr = "";
		// The change is (current - last) / last; for example, 1200 against 1000 gives 0.2. A
		// previous total near zero shows zero change instead of dividing.
		if (mDataHolder.lastTotal < 1E-6) {
			rateStr = NumberUtil.formatPercent(0, 1, 2, true);
		} else {
			rateStr = NumberUtil.formatPercent((mDataHolder.currentTotal - mDataHolder.lastTotal) / mDataHolder.lastTotal, 17, 2, true);
		}
		mViewHolder.mCompareLastRateText.setText(rateStr);
		// unitNum must be set before the redraw, because refreshChartData builds its value
		// formatter from it.
		mDataHolder.unitNum = curUnitNum;
		refreshChartData(mViewHolder.mLineChart, mDataHolder.xVals, mDataHolder.currentYVals, mDataHolder.lastYVals, mViewHolder.mToggleLastCheckBox.isChecked(), mDataHolder.unitNum);
		switchDateTypeMappingText(mDataHolder.mDateType);
	}
	
	/**
	 * Rechecks the radio button of the given type; after a cancelled dialog it moves the check
	 * back to the confirmed type.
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
	
	/**
	 * Opens the date dialog for the given type, preset to defaultCal. Cancel rolls mDateType back
	 * to the last confirmed type and rechecks its radio button. Confirm commits the type, copies
	 * the chosen date into the shared calendar, clears the old data, updates the date text and
	 * starts a refresh.
	 */
	private void ShowSelectDateDialog(CommonConstant.DATE_TYPE dateType, Calendar defaultCal) {

		final DatePickerDialog mDateDialog = new DatePickerDialog(this, dateType, defaultCal,false);
		mDateDialog.setDatePickerListener(new DatePickerDialog.DatePickerListener() {
			
			@Override
			public void onClickCancelBtn() {
				mDateDialog.dismiss();
				mDataHolder.mDateType = mDataHolder.mDateTypeBuff;
				switchCheckedDateTypeView(mDataHolder.mDateType);
			}
			
			@Override
			public void onClickConfirmBtn(Calendar mCalendar) {
				mDateDialog.dismiss();
				mDataHolder.mDateTypeBuff = mDataHolder.mDateType;
				// Copies the date into the existing shared calendar, so the refresh listener reads
				// the new value.
				mDataHolder.mCalendar.setTime(mCalendar.getTime());
				clearActivityData();
				updateCalendarText(mDataHolder.mDateType, mDataHolder.mCalendar);
				
				mViewHolder.refreshScrollView.setRefreshing();
			}
		});

		mDateDialog.show();
		

	}
	
	/**
	 * Resets the line data, totals, unit and header texts to their zero state. The comparison bar
	 * chart and its lists are left untouched until the next rate response.
	 */
	private void clearActivityData() {
		mDataHolder.xVals.clear();
		mDataHolder.currentYVals.clear();
		mDataHolder.currentTotal = 0f;
		mDataHolder.lastYVals.clear();
		mDataHolder.lastTotal = 0f;
		mDataHolder.unitNum = 1;
		mViewHolder.mLineChart.clear();
		mViewHolder.mCompareLastRateText.setText("+0.00%");
		mViewHolder.mTotalDataText.setText("0.00");
		mViewHolder.mDataUnitText.setText("人");
	}
	
	
//*******************************************************************************************************************************************
//********************************* LOAD CHART DATA BY NET REQUEST begin ********************************************************************
//*******************************************************************************************************************************************

	/** 加载报表数据：是否加载本期数据、时间类型、查询时间 **/
	private void loadChartDataTask(final boolean isGetCurrentTimeFlow, final CommonConstant.DATE_TYPE dateType, final Calendar currentTimeCalendar) {
		// With isGetCurrentTimeFlow true this loads the current period and also sends the rate
		// request; with false it is the chained previous-period load. Both requests carry the
		// period type as its ordinal plus one, together with the given calendar.
		String rid = "-1";
		// The request id depends only on the region: NATION and any unlisted region send "-1",
		// PROVINCE and CITY send "CU_" plus the region id, STORE sends "R_" plus the store id and
		// CENTER "CU_" plus the store (building) id.
		switch (mDataHolder.region) {
		case NATION:
			rid = "-1";
			break;

		case PROVINCE:
		case CITY:
			rid = "CU_" + mDataHolder.regionID;
			break;
			
		case STORE:
			rid = "R_" + mDataHolder.storeID;
			break;

		case CENTER:
			rid = "CU_" + mDataHolder.storeID;
			break;

		default:
			rid = "-1";
			break;
		}

		//调用RestFul接口获取区域范围内容的人流量数据
		mFlowBiz.getPersonFlow(rid, dateType.ordinal() + 1, currentTimeCalendar, new NetCallBackJson(this, true) {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String result) {
				// Responses arriving while the screen is finishing are dropped before any view or
				// data is touched.
				if (isFinishing()) {
					return;
				}
				super.onSuccess(statusCode, headers, result);
				try {
					Gson gson = new Gson();
					JsonPersonFlow mFlow = gson.fromJson(result, JsonPersonFlow.class);

					//没有客流数据时不刷新
					if (mFlow.getParams() == null || mFlow.getParams().getFlow() == null || mFlow.getParams().getFlow().isEmpty()) {
						// An empty current period only stops the spinner, so no previous-period
						// request follows and the line chart is not redrawn.
						if (!isGetCurrentTimeFlow) {
							mDataHolder.lastTotal = 0;
							mDataHolder.lastYVals.clear();
							refreshActivityView();
						}
						mViewHolder.refreshScrollView.onRefreshComplete();
						return;
					}
					// The first call loads the current period and then chains a second call for
					// the previous period. Only that second response fills lastYVals and calls
					// refreshActivityView; an empty previous period draws the current data alone.
					if (isGetCurrentTimeFlow) {
						// Replaces current labels, counts and total with this response.
						mDataHolder.currentTotal = mFlow.getParams().getTotalFlow();
						mDataHolder.currentYVals.clear();
						mDataHolder.xVals.clear();
						for (JsonPersonFlow.ParamsEntity.FlowEntity mFlowEntity : mFlow.getParams().getFlow()) {
							mDataHolder.xVals.add(mFlowEntity.getTime());
							mDataHolder.currentYVals.add(mFlowEntity.getNumberIn());
						}
						
						// The previous period is one day, seven days, one month or one year
						// earlier, computed on a copy so the shared calendar is untouched. For
						// example, under MONTH the 31st of March becomes the last day of February,
						// because Calendar.add clamps the day.
						Calendar cal = Calendar.getInstance(Locale.FRANCE);
						cal.setTime(currentTimeCalendar.getTime());

						switch (dateType) {
							case DAY:
								cal.add(Calendar.DATE, -1);
								break;
							case WEEK:
								cal.add(Calendar.DATE, -7);
								break;
							case MONTH:
								cal.add(Calendar.MONTH, -1);
								break;
							case YEAR:
								cal.add(Calendar.YEAR, -1);
								break;
							default:
								break;
						}

						//为了图表的对比再获取一次上个时间段的数据
						loadChartDataTask(false, dateType, cal);
					} else {
						// Only counts and total are kept from the previous period; the labels stay
						// those of the current response.
						mDataHolder.lastTotal = mFlow.getParams().getTotalFlow();
						mDataHolder.lastYVals.clear();
						
						for (JsonPersonFlow.ParamsEntity.FlowEntity mFlowEntity : mFlow.getParams().getFlow()) {
							mDataHolder.lastYVals.add(mFlowEntity.getNumberIn());
						}
						refreshActivityView();
						mViewHolder.refreshScrollView.onRefreshComplete();
					}
				} catch (Exception e) {
					// A parse error or missing field stops the spinner and leaves the views as
					// they were.
					e.printStackTrace();
					mViewHolder.refreshScrollView.onRefreshComplete();
				}
			}
			

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				if (isFinishing()) {
					return;
				}
				// Stops the spinner before handing the failure to the base callback.
				mViewHolder.refreshScrollView.onRefreshComplete();
				super.onFailure(statusCode, headers, responseString, throwable);
			}
			
		});
		
		/*** 加载本期数据时同时请求环比和同比数据 **/
		if (isGetCurrentTimeFlow) {
			// Sent alongside the current-period request rather than after it, so the bar chart
			// updates independently of the line chart.
			mMainBiz.getRate(rid, dateType.ordinal() + 1, currentTimeCalendar, new NetCallBackJson(this, false) {

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					super.onFailure(statusCode, headers, responseString, throwable);
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, String result) {
					super.onSuccess(statusCode, headers, result);
					Gson gson = new Gson();
					JsonFlowYoyMomInfo mFlowYoyMomInfo = gson.fromJson(result, JsonFlowYoyMomInfo.class);
					// Only a status of 200 with params is used; otherwise the previous bars stay
					// on screen.
					if (mFlowYoyMomInfo == null  || mFlowYoyMomInfo.getStatus() != 200 || mFlowYoyMomInfo.getParams() == null) {
						return;
					}
					JsonFlowYoyMomInfo.ParamsBean mParams = mFlowYoyMomInfo.getParams();
					
					mDataHolder.mRateBarChart.xVals.clear();
					mDataHolder.mRateBarChart.yVals.clear();
					mDataHolder.mRateBarChart.weather.clear();
					mDataHolder.mRateBarChart.rate.clear();
					
					// The first bar's label depends on the period type.
					String xVal1 = "";
					switch (dateType) {
					case DAY:
						xVal1 = "今日客流";
						break;
					case WEEK:
						xVal1 = "本周客流";
						break;
					case MONTH:
						xVal1 = "本月客流";
						break;
					case YEAR:
						xVal1 = "今年客流";
						break;

					default:
						xVal1 = "今日客流";
						break;
					}
					//本期数据
					mDataHolder.mRateBarChart.xVals.add(xVal1);
					mDataHolder.mRateBarChart.yVals.add(mParams.getCurrentFlow());
					mDataHolder.mRateBarChart.weather.add(mParams.getCurrentWeather());
					// The current period's rate is 0; refreshRateBarChart draws this bar without a
					// percent.
					mDataHolder.mRateBarChart.rate.add(0f);
					
					//环比数据
					if (mParams.getMom() != null) {
						// Each optional comparison adds one entry to all four lists, keeping them
						// aligned.
						mDataHolder.mRateBarChart.xVals.add("环比");
						mDataHolder.mRateBarChart.yVals.add(mParams.getMom().getMomFlow());
						mDataHolder.mRateBarChart.weather.add(mParams.getMom().getMomWeather());
						mDataHolder.mRateBarChart.rate.add(mParams.getMom().getMomRate());
					}
					
					//同比数据
					if (mParams.getYoy() != null) {
						mDataHolder.mRateBarChart.xVals.add("同比");
						mDataHolder.mRateBarChart.yVals.add(mParams.getYoy().getYoyFlow());
						mDataHolder.mRateBarChart.weather.add(mParams.getYoy().getYoyWeather());
						mDataHolder.mRateBarChart.rate.add(mParams.getYoy().getYoyRate());
					}
					
					//上周客流 只有日 才有
					if (mParams.getLastWeek() != null && dateType == CommonConstant.DATE_TYPE.DAY) {
						// 找到最后插入的位置
						int position = mDataHolder.mRateBarChart.xVals.size() - 1;
						// With current, 环比 and 同比 present, a size of 3 gives position 2, so the
						// order becomes current, 环比, 上周同期, 同比. With only the current bar, position
						// 0 puts 上周同期 first.
						position = position > 0 ? position : 0;
						// 插入到最后一项之前
						mDataHolder.mRateBarChart.xVals.add(position, "上周同期");
						mDataHolder.mRateBarChart.yVals.add(position, mParams.getLastWeek().getLastWeekFlow());
						mDataHolder.mRateBarChart.weather.add(position, mParams.getLastWeek().getLastWeekWeather());
						mDataHolder.mRateBarChart.rate.add(position, mParams.getLastWeek().getLastWeekRate());
					}
					
					// refreshRateBarChart works on copies, so these lists stay unpadded for the
					// next response.
					refreshRateBarChart(mViewHolder.mRateBarChart,
							mDataHolder.mRateBarChart.xVals, mDataHolder.mRateBarChart.yVals,
							mDataHolder.mRateBarChart.weather, mDataHolder.mRateBarChart.rate);
						
				}
			});
		}
		
	}

//*******************************************************************************************************************************************
//********************************* LOAD CHART DATA BY NET REQUEST end **********************************************************************
//*******************************************************************************************************************************************
}
