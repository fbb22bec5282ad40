/*
 * Renders the overview screen: a top combined chart of today's in-flow, out-flow and retention,
 * four summary figures with trend icons, a normalized composite chart, a gender pie with a stacked
 * age-group bar chart, and a bar chart comparing current flow with earlier periods. initView binds
 * and configures the widgets, and initData starts the first load. loadAllDataTask and
 * loadSpecificDateDataTask then fire up to five network requests for the current resource and
 * period. Each callback parses JSON with Gson into DataHolder, redraws its chart, and decrements
 * the shared taskTimer; when the counter reaches zero the loading dialog closes and MsgHandler
 * ends the pull-to-refresh. The radio group and refreshRegion change type or resourceID and
 * reload.
 */
package com.hikvision.ivms8720.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.framework.utils.Logger;
import com.framework.utils.ToastUtil;
import com.framework.handmark.pulltorefresh.library.PullToRefreshBase;
import com.framework.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.AxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.google.gson.Gson;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.app.Constants;
import com.hikvision.ivms8720.chart.bagrate.BagRateChartActivity;
import com.hikvision.ivms8720.chart.composite.CompositeChartActivity;
import com.hikvision.ivms8720.chart.composite.CompositeDataBiz;
import com.hikvision.ivms8720.chart.composite.bean.JsonCompositeData;
import com.hikvision.ivms8720.chart.money.MoneyChartActivity;
import com.hikvision.ivms8720.chart.number.TradeNumberChartActivity;
import com.hikvision.ivms8720.chart.person.FlowChartActivity;
import com.hikvision.ivms8720.chart.person.PersonChartActivity;
import com.hikvision.ivms8720.chart.potential.PotentialChartActivity;
import com.hikvision.ivms8720.chart.potential.bean.JsonProspectInfo;
import com.hikvision.ivms8720.chart.rate.RateChartActivity;
import com.hikvision.ivms8720.chart.rate.bean.JsonFlowYoyMomInfo;
import com.hikvision.ivms8720.chart.sub.ExtraBarChartValue;
import com.hikvision.ivms8720.chart.sub.MBarChartRender;
import com.hikvision.ivms8720.chart.sub.MCombinedChartRenderer;
import com.hikvision.ivms8720.chart.sub.MXAxisRender;
import com.hikvision.ivms8720.common.asynchttp.NetCallBackJson;
import com.hikvision.ivms8720.common.constant.CommonConstant;
import com.hikvision.ivms8720.common.data.Config;
import com.hikvision.ivms8720.common.entity.BagEntity;
import com.hikvision.ivms8720.common.entity.FlowEntity;
import com.hikvision.ivms8720.common.entity.NumEntity;
import com.hikvision.ivms8720.common.entity.TradeEntity;
import com.hikvision.ivms8720.common.utils.NumberUtil;
import com.hikvision.ivms8720.common.widget.CustomLoadingDialog;
import com.hikvision.ivms8720.main.bean.JsonOverviewInfo;
import com.hikvision.ivms8720.chart.person.bean.JsonPersonFlow;
import com.hikvision.ivms8720.selectstore.NewAreaListActivity;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.apache.http.Header;

/**
 * 数据一览
 */
public class ChartFragment extends Fragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private static final String TAG = ChartFragment.class.getSimpleName();
    private View mView;
    private Activity mActivity;

    /**
     * 界面相关的元素、网络交互反馈的数据和页面动态显示相关的数据
     */
    private ViewHolder mViewHolder = new ViewHolder();
    private DataHolder mDataHolder = new DataHolder();

    /**
     * 资源id,需要根据资源id进行资源选择
     */
    private String resourceID = "-1";
    /**
     * 当前选择的时间段
     */
    private int type = 1;
    /**
     * 刷新数据时，用于控制加载条件
     */
    private int taskTimer = 0;
    /**
     * Ends the pull-to-refresh through MsgHandler, which holds this fragment only weakly, so a
     * pending message does not keep a destroyed fragment reachable.
     */
    private Handler mHandler = new MsgHandler(this);
    /**
     * Shared singleton that sends the today-flow, overview, prospect and rate requests; its
     * methods return false when a request could not be sent.
     */
    private MainBiz mMainBiz = MainBiz.getInstance();

    /**
     * Starts true and is cleared by the first refreshTopChartData call that gets past its
     * empty-data check. That call then draws the chart a second time.
     */
    private boolean isFirstLoad = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mActivity = getActivity();
        mView = inflater.inflate(R.layout.estore_frag_chart, container, false);
        // initView must run before initData, because initData writes to the title view and charts
        // that initView looks up and configures.
        initView();
        initData();
        return mView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 初始化控件
     */
    private void initView() {

        initeBaseView();
        mViewHolder.mChartOne.todayUnit = (TextView) mView.findViewById(R.id.tx_today_flow);
        mViewHolder.mChartOne.todayAmount = (TextView) mView.findViewById(R.id.tx_today_amount);
        mViewHolder.mChartOne.mCombinedChart = (CombinedChart) mView.findViewById(R.id.top_chart);

        mViewHolder.mDateRadioGroup.mRadioGroup = (RadioGroup) mView.findViewById(R.id.date_radio_group);
        mViewHolder.mDateRadioGroup.mDay = (RadioButton) mView.findViewById(R.id.date_day);
        mViewHolder.mDateRadioGroup.mWeek = (RadioButton) mView.findViewById(R.id.date_week);
        mViewHolder.mDateRadioGroup.mMonth = (RadioButton) mView.findViewById(R.id.date_month);
        mViewHolder.mDateRadioGroup.mYear = (RadioButton) mView.findViewById(R.id.date_year);

        mViewHolder.mDataDetailForm.flow_icon = (ImageView) mView.findViewById(R.id.flow_icon);
        mViewHolder.mDataDetailForm.flow_percent = (TextView) mView.findViewById(R.id.flow_percent);
        mViewHolder.mDataDetailForm.flow_num = (TextView) mView.findViewById(R.id.flow_num);
        mViewHolder.mDataDetailForm.flow_description = (TextView) mView.findViewById(R.id.flow_description);

        mViewHolder.mDataDetailForm.money_icon = (ImageView) mView.findViewById(R.id.money_icon);
        mViewHolder.mDataDetailForm.money_percent = (TextView) mView.findViewById(R.id.money_percent);
        mViewHolder.mDataDetailForm.money_num = (TextView) mView.findViewById(R.id.money_num);
        mViewHolder.mDataDetailForm.money_description = (TextView) mView.findViewById(R.id.money_description);

        mViewHolder.mDataDetailForm.quatity_icon = (ImageView) mView.findViewById(R.id.quatity_icon);
        mViewHolder.mDataDetailForm.quatity_percent = (TextView) mView.findViewById(R.id.quatity_percent);
        mViewHolder.mDataDetailForm.quatity_num = (TextView) mView.findViewById(R.id.quatity_num);
        mViewHolder.mDataDetailForm.quatity_description = (TextView) mView.findViewById(R.id.quatity_description);

        mViewHolder.mDataDetailForm.bag_icon = (ImageView) mView.findViewById(R.id.bag_icon);
        mViewHolder.mDataDetailForm.bag_percent = (TextView) mView.findViewById(R.id.bag_percent);
        mViewHolder.mDataDetailForm.bag_num = (TextView) mView.findViewById(R.id.bag_num);
        mViewHolder.mDataDetailForm.bag_description = (TextView) mView.findViewById(R.id.bag_description);

        mViewHolder.mChartTwo.frameTwoChart = mView.findViewById(R.id.frame_second_chart);
        mViewHolder.mChartTwo.combinedChart = (CombinedChart) mView.findViewById(R.id.second_chart);

        mViewHolder.mChartThree.man_percent = (TextView) mView.findViewById(R.id.man_percent);
        mViewHolder.mChartThree.woman_percent = (TextView) mView.findViewById(R.id.woman_percent);
        mViewHolder.mChartThree.mPieChart = (PieChart) mView.findViewById(R.id.third_chart);
        mViewHolder.mChartThree.mBarChart = (BarChart) mView.findViewById(R.id.fourth_chart);

        mViewHolder.mRateChart.rateFrameLayout = mView.findViewById(R.id.rateFrameLayout);
        mViewHolder.mRateChart.mRateBarChart = (BarChart) mView.findViewById(R.id.rateBarchart);

        // Each chart gets its fixed style, axes and formatters once here. The refresh methods only
        // replace data, renderers and data-dependent axis limits.
        configTopChart(mViewHolder.mChartOne.mCombinedChart);
        configSecondChart(mViewHolder.mChartTwo.combinedChart);
        configThirdChart(mViewHolder.mChartThree.mPieChart);
        configFourthChart(mViewHolder.mChartThree.mBarChart);

        configRateBarChart(mViewHolder.mRateChart.mRateBarChart);

        // The listener is attached after the views are bound, so a checked change always finds the
        // four period buttons assigned.
        mViewHolder.mDateRadioGroup.mRadioGroup.setOnCheckedChangeListener(this);

        mViewHolder.mScrollView = (PullToRefreshScrollView) mView.findViewById(R.id.frag_home_scroll);
        mViewHolder.mScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // Only pulling down from the top starts a refresh. A refresh also starts when
        // refreshRegion calls setRefreshing after the region changes.
        mViewHolder.mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // A pull clears both the today chart and the period data. It then reloads all five
                // requests for the currently selected period type.
                clearActivityAllData();
                showLoadingDialog();
                loadAllDataTask(type);
            }
        });

        mViewHolder.frameTodayFlow = mView.findViewById(R.id.frame_today_flow);
        mViewHolder.frameTodayFlow.setOnClickListener(this);
        mViewHolder.frameFlow = mView.findViewById(R.id.frame_flow);
        mViewHolder.frameFlow.setOnClickListener(this);
        mViewHolder.frameMoney = mView.findViewById(R.id.frame_money);
        mViewHolder.frameMoney.setOnClickListener(this);
        mViewHolder.frameQuatity = mView.findViewById(R.id.frame_quatity);
        mViewHolder.frameQuatity.setOnClickListener(this);
        mViewHolder.frameBag = mView.findViewById(R.id.frame_bag);
        mViewHolder.frameBag.setOnClickListener(this);
        mViewHolder.mChartTwo.frameTwoChart.setOnClickListener(this);
        mViewHolder.mChartTwo.combinedChart.setOnClickListener(this);
        mViewHolder.mChartThree.framePotential = mView.findViewById(R.id.frame_potential);

        // The prospect frame responds to taps only for ordinary stores with the potential-customer
        // right. Otherwise it is removed with GONE, so it takes no layout space.
        if (!Config.getIns().isComplexBuilding() && Config.getIns().hasPotentialCustomerAnalysis()) {
            mViewHolder.mChartThree.framePotential.setOnClickListener(this);
        } else {
            mViewHolder.mChartThree.framePotential.setVisibility(View.GONE);
        }

        // For a complex building the trade frames are INVISIBLE rather than GONE, so they keep
        // their place in the layout and the flow frame does not shift.
        if (Config.getIns().isComplexBuilding()) {
            mViewHolder.frameMoney.setVisibility(View.INVISIBLE);
            mViewHolder.frameBag.setVisibility(View.INVISIBLE);
            mViewHolder.frameQuatity.setVisibility(View.INVISIBLE);
        }

        // Below platform version 2.55 the trade-quantity frame is hidden with GONE, matching the
        // refresh code, which also drops the trade-count bars for those versions.
        if(getPlatformVersion() < 2.55){
            mViewHolder.frameQuatity.setVisibility(View.GONE);
        }

        mViewHolder.mRateChart.rateFrameLayout.setOnClickListener(this);
    }

    /**
     * Binds the shared title bar: it hides the back and operation views, shows the right image,
     * and makes the title container open region selection through onClick.
     */
    protected void initeBaseView() {
        mView.findViewById(R.id.title_back).setVisibility(View.GONE);
        mViewHolder.titleView = (TextView) mView.findViewById(R.id.title_title);
        mViewHolder.titleContainer = (LinearLayout) mView.findViewById(R.id.title_container);
        mViewHolder.titleViewRightImage = (ImageView) mView.findViewById(R.id.title_right_image);

        mView.findViewById(R.id.title_operation).setVisibility(View.GONE);
        mViewHolder.titleViewRightImage.setVisibility(View.VISIBLE);

        mViewHolder.titleContainer.setOnClickListener(this);
    }

    /**
     * 初始化默认数据
     */
    private void initData() {
        // Complex buildings and stores use different nation-wide titles. refreshRegion later
        // replaces this text when another region is picked.
        if(Config.getIns().isComplexBuilding()){
            mViewHolder.titleView.setText(R.string.key_all_nation_complex_building);
        }else{
            mViewHolder.titleView.setText(R.string.key_all_nation_store);
        }
        // The DataHolder lists are still empty here, so refreshTopChartData returns at its first
        // check and isFirstLoad stays true until real data arrives.
        refreshTopChartData(mViewHolder.mChartOne.mCombinedChart, mDataHolder.mChartOne.xVals,
                mDataHolder.mChartOne.flowIn, mDataHolder.mChartOne.flowOut,
                mDataHolder.mChartOne.flowLeft, mDataHolder.mChartOne.todayAmount);

        // Clearing resets the summary fields to zero and draws them before the first response
        // arrives, so the screen never shows blank TextViews.
        clearActivityDataRelatedDate();
        showLoadingDialog();

        loadAllDataTask(type);
    }


    /**
     * 配置上方的chart
     */
    private void configTopChart(CombinedChart mCombinedChart) {

        // The PAINT_INFO text size applies to the no-data message that fills the top chart until
        // data arrives.
        Paint paint = mCombinedChart.getPaint(Chart.PAINT_INFO);
        paint.setTextSize(60);
        mCombinedChart.setPaint(paint, Chart.PAINT_INFO);
        mCombinedChart.setNoDataText(getString(R.string.chart_no_data));// 没有数据时显示的文字
        mCombinedChart.setDescription("");// 数据描述

        // 是否可以触摸
        mCombinedChart.setTouchEnabled(false);
        // 是否可以拖拽
        mCombinedChart.setDragEnabled(false);
        // 是否可以缩放
        mCombinedChart.setScaleEnabled(false);
        // 是否显示表格颜色
        mCombinedChart.setDrawGridBackground(false);
        // 设置 position-off偏移量
        mCombinedChart.setViewPortOffsets(0f, 0f, 0f, 0f);

        // 得到X轴
        XAxis xAxis = mCombinedChart.getXAxis();
        // 设置X轴的位置
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM_INSIDE);
        xAxis.setTextSize(10f);// 设置字体
        xAxis.setTextColor(getResources().getColor(R.color.white_8720));
        xAxis.setDrawAxisLine(true);// 绘制轴线
        xAxis.setDrawGridLines(false);// 绘制网格线
        xAxis.setAvoidFirstLastClipping(true);// 避免第一个和最后一个被裁剪
        // Centered labels sit in the middle of each unit-wide group that groupBars builds, under
        // the bars and the retention point at i + 0.5.
        xAxis.setCenterAxisLabels(true);
        // 得到Y轴
        mCombinedChart.getAxisLeft().setEnabled(false);
        mCombinedChart.getAxisRight().setEnabled(false);

        // The data sets depend on the left axis, so this range shapes the plot even though the
        // axis is not drawn. The 55% top space leaves room above the tallest bar for the legend
        // and labels.
        YAxis axisLeft = mCombinedChart.getAxisLeft();
        axisLeft.setSpaceTop(55f);
        axisLeft.setStartAtZero(true);

    }

    /**
     * 配置综合数据图
     */
    private void configSecondChart(CombinedChart mCombinedChart) {
        // The composite chart reuses the same no-data style as the top chart, with smaller text.
        Paint paint = mCombinedChart.getPaint(Chart.PAINT_INFO);
        paint.setTextSize(50);
        // LINE comes first in the draw order, so the filled money and bag-rate areas are painted
        // before the bars and the bars stay on top.
        mCombinedChart.setDrawOrder(new CombinedChart.DrawOrder[]{CombinedChart.DrawOrder.LINE,
                CombinedChart.DrawOrder.BAR, CombinedChart.DrawOrder.BUBBLE, CombinedChart.DrawOrder.CANDLE,
                CombinedChart.DrawOrder.SCATTER});
        mCombinedChart.setPaint(paint, Chart.PAINT_INFO);

        mCombinedChart.setNoDataText(getString(R.string.chart_no_data));// 没有数据时显示的文字
        mCombinedChart.setDescription("");// 数据描述

        // 是否可以触摸
        mCombinedChart.setTouchEnabled(false);
        // 是否可以拖拽
        mCombinedChart.setDragEnabled(false);
        // 是否可以缩放
        mCombinedChart.setScaleEnabled(false);

        mCombinedChart.setDragDecelerationEnabled(false);
        mCombinedChart.setSelected(false);

        // 是否显示表格颜色
        mCombinedChart.setDrawGridBackground(false);

        // 集双指缩放
        mCombinedChart.setPinchZoom(false);
        // 是否响应双击
        mCombinedChart.setDoubleTapToZoomEnabled(false);

        mCombinedChart.setHighlightPerDragEnabled(false);
        // 是否点击高亮
        mCombinedChart.setHighlightPerTapEnabled(false);

        // 得到X轴
        XAxis xAxis = mCombinedChart.getXAxis();
        // 设置X轴的位置
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextSize(10f);// 设置字体
        xAxis.setTextColor(getResources().getColor(R.color.gray_8720));
        xAxis.setDrawAxisLine(false);// 绘制轴线
        xAxis.setDrawGridLines(false);// 绘制网格线
        xAxis.setAvoidFirstLastClipping(true);// 避免第一个和最后一个被裁剪

        // 得到Y轴
        mCombinedChart.getAxisLeft().setEnabled(false);
        mCombinedChart.getAxisRight().setEnabled(false);

        // The range from 0 to 1.2 matches the series that refreshSecondChartData divides by their
        // own maximum. The largest value, 1.0, then reaches about five sixths of the height.
        YAxis axisLeft = mCombinedChart.getAxisLeft();
        axisLeft.setStartAtZero(false);
        axisLeft.setAxisMinValue(-0.0f);
        axisLeft.setAxisMaxValue(1.2f);
    }

    /**
     * 配置饼状视图,第三个饼状控件
     */
    private void configThirdChart(PieChart mPieChart) {

        // Touch and rotation are off, so the pie is a static gender split. refreshThridChartData
        // supplies its two slices.
        Paint paint = mPieChart.getPaint(Chart.PAINT_INFO);
        paint.setTextSize(30);
        mPieChart.setPaint(paint, Chart.PAINT_INFO);
        mPieChart.setNoDataText(getString(R.string.chart_no_data));// 没有数据时显示的文字
        mPieChart.setDescription("");// 数据描述

        mPieChart.setRotationEnabled(false); // 是否可能旋转
        mPieChart.setRotationAngle(90); // 初始角度
        mPieChart.setTouchEnabled(false); // 是否可以触摸

        mPieChart.setDragDecelerationEnabled(false);

        mPieChart.setDrawHoleEnabled(true);// 设置饼状图是否是空心,默认true
        mPieChart.setHoleColor(getResources().getColor(R.color.transparent));// 设置圆孔的颜色为透明色
        mPieChart.setHoleRadius(40);// 设置空心圆的半径
        mPieChart.setTransparentCircleRadius(40f);// 设置在环内部的额外的透明环的半径
        mPieChart.setDrawHoleEnabled(true);
        mPieChart.setDrawCenterText(false);
        mPieChart.setSelected(false);
    }

    /**
     * 配置客流画像柱状图,第四个控件
     */
    private void configFourthChart(BarChart mBarChart) {

        // Styles the age-group stacked bar chart. Its left axis stays hidden but still scales the
        // bars, and refreshFourthChartData resets its maximum on each refresh.
        Paint paint = mBarChart.getPaint(Chart.PAINT_INFO);
        paint.setTextSize(50);
        mBarChart.setPaint(paint, Chart.PAINT_INFO);

        mBarChart.setNoDataText(getString(R.string.chart_no_data));// 没有数据时显示的文字
        mBarChart.setDescription("");// 数据描述
        mBarChart.setPinchZoom(false);
        mBarChart.setDrawBarShadow(false);// 是否绘制阴影
        mBarChart.setDragEnabled(false);// 是否可以拖拽
        mBarChart.setDoubleTapToZoomEnabled(false);// 是否响应双击缩放
        mBarChart.setHighlightPerDragEnabled(false);// 是否拖拽高亮
        mBarChart.setHighlightPerTapEnabled(false);
        mBarChart.setTouchEnabled(false); // 是否可以触摸
        mBarChart.setScaleEnabled(false);

        mBarChart.setDragDecelerationEnabled(false);
        mBarChart.setSelected(false);
        mBarChart.setExtraBottomOffset(5);

        mBarChart.setGridBackgroundColor(getResources().getColor(R.color.transparent));// 设置表格背景色

        // 配置Y轴
        YAxis leftAxis = mBarChart.getAxisLeft();
        leftAxis.setEnabled(false);
        leftAxis.setDrawGridLines(false);// 绘制网格线
        leftAxis.setTextColor(getResources().getColor(R.color.white));
        leftAxis.setLabelCount(4, false);
        leftAxis.setDrawAxisLine(false);// 绘制轴线
        // Formats values with no decimal places. The axis is disabled, so these labels appear only
        // if the axis is enabled later.
        leftAxis.setValueFormatter(new AxisValueFormatter() {

            @Override
            public String getFormattedValue(float arg0, AxisBase arg1) {

                return NumberUtil.formatDecimal(arg0, 0, false);
            }

            @Override
            public int getDecimalDigits() {
                return 0;
            }
        });
        mBarChart.getAxisRight().setEnabled(false);

        // 配置X轴
        XAxis xAxis = mBarChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(false);
        xAxis.setTextColor(getResources().getColor(R.color.gray_8720));
        xAxis.setTextSize(10f);
    }

    /**
     * 配置同比环比柱状图
     */
    private void configRateBarChart(BarChart mBarChart) {
        // Same base style as the age chart, but its left axis is drawn with two loose labels so
        // the scale of the comparison bars stays visible.
        Paint paint = mBarChart.getPaint(Chart.PAINT_INFO);
        paint.setTextSize(50);
        mBarChart.setPaint(paint, Chart.PAINT_INFO);

        mBarChart.setNoDataText(getString(R.string.chart_no_data));// 没有数据时显示的文字
        mBarChart.setDescription("");// 数据描述
        mBarChart.setPinchZoom(false);
        mBarChart.setDrawBarShadow(false);// 是否绘制阴影
        mBarChart.setDragEnabled(false);// 是否可以拖拽
        mBarChart.setDoubleTapToZoomEnabled(false);// 是否响应双击缩放
        mBarChart.setHighlightPerDragEnabled(false);// 是否拖拽高亮
        mBarChart.setHighlightPerTapEnabled(false);
        mBarChart.setTouchEnabled(false); // 是否可以触摸
        mBarChart.setScaleEnabled(false);

        mBarChart.setDragDecelerationEnabled(false);
        mBarChart.setSelected(false);
        mBarChart.setExtraBottomOffset(5);

        mBarChart.setGridBackgroundColor(getResources().getColor(R.color.transparent));// 设置表格背景色

        // 配置Y轴
        YAxis leftAxis = mBarChart.getAxisLeft();
        leftAxis.setEnabled(true);
        leftAxis.setDrawGridLines(false);// 绘制网格线
        leftAxis.setTextColor(getResources().getColor(R.color.white));
        leftAxis.setLabelCount(2, false);
        leftAxis.setDrawAxisLine(false);// 绘制轴线
        leftAxis.setValueFormatter(new AxisValueFormatter() {

            @Override
            public String getFormattedValue(float arg0, AxisBase arg1) {
                // Strict comparisons mean exactly 10000 falls through to plain formatting. For
                // example 150000 becomes "15万" and 250000000 becomes "2亿", and the integer cast
                // drops the fraction.
                if (arg0 > 100000000) {
                    return (int) (arg0 / 100000000) + "亿";
                } else if (arg0 > 10000) {
                    return (int) (arg0 / 10000) + "万";
                }
                return NumberUtil.formatDecimal(arg0, 0, false);
            }

            @Override
            public int getDecimalDigits() {
                return 0;
            }
        });
        mBarChart.getAxisRight().setEnabled(false);

        // 配置X轴
        XAxis xAxis = mBarChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(false);
        xAxis.setTextColor(getResources().getColor(R.color.gray_8720));
        xAxis.setTextSize(10f);
    }

    /**
     * 配置并显示数据到上方的chart
     */
    private void refreshTopChartData(CombinedChart mCombinedChart, final List<String> xValues,
                                     final List<Integer> flowIn, List<Integer> flowOut,
                                     List<Integer> flowLeft, int todayAmount) {
        // Labels and at least one flow series are required. The loops below read flowIn, flowOut
        // and flowLeft at every label index, so the three lists are expected to be as long as
        // xValues.
        if (xValues.isEmpty() || (flowIn.isEmpty() && flowOut.isEmpty())) {
            return;
        }

        // 如果没有客流权限则所有数据都置为0
        if (!Config.getIns().hasPassengerFlowAnalysis()) {
            // Without the passenger-flow right, the DataHolder lists are zeroed in place, so later
            // redraws from the same lists also show zeros. The todayAmount parameter is only a
            // local copy.
            for (int i = 0; i < flowIn.size(); i++) {
                flowIn.set(i, 0);
            }
            for (int i = 0; i < flowOut.size(); i++) {
                flowOut.set(i, 0);
            }
            for (int i = 0; i < flowLeft.size(); i++) {
                flowLeft.set(i, 0);
            }
            todayAmount = 0;
        }

        // x轴设置
        mCombinedChart.setXAxisRenderer(new MXAxisRender(mCombinedChart.getViewPortHandler(),
                mCombinedChart.getXAxis(), mCombinedChart.getTransformer(YAxis.AxisDependency.LEFT)));
        // 柱状图数据
        ArrayList<BarEntry> yVals1InBarEntry = new ArrayList<BarEntry>();
        ArrayList<BarEntry> yVals1OutBarEntry = new ArrayList<BarEntry>();

        // Every bar starts at x 0. groupBars, or configSingleBar in the older-version branch,
        // assigns the real x positions before drawing.
        for (int i = 0; i < xValues.size(); i++) {
            yVals1InBarEntry.add(new BarEntry(0, flowIn.get(i)));
            yVals1OutBarEntry.add(new BarEntry(0, flowOut.get(i)));
        }
        BarDataSet set1In = new BarDataSet(yVals1InBarEntry, "进客流");
        set1In.setColor(Color.rgb(246, 85, 85));
        set1In.setDrawValues(false);
        set1In.setAxisDependency(YAxis.AxisDependency.LEFT);

        BarDataSet set1Out = new BarDataSet(yVals1OutBarEntry, "出客流");
        set1Out.setDrawValues(false);
        set1Out.setColor(Color.rgb(75, 168, 255));
        set1Out.setAxisDependency(YAxis.AxisDependency.LEFT);
        // Bar width 0.2 together with groupBars(0, 0.58, 0.01) gives each in/out pair a group
        // width of 0.58 + 2 × (0.2 + 0.01) = 1.0, so group i spans x from i to i + 1.
        BarData mBarData = new BarData();
        mBarData.setBarWidth(0.20f);

        // 曲线数据
        ArrayList<Entry> yVals2LineEntry = new ArrayList<Entry>();

        // Retention points sit at i + 0.5, the center of group i, so the line lines up with its
        // in/out pair and with the centered axis labels.
        for (int i = 0; i < xValues.size(); i++) {
            yVals2LineEntry.add(new Entry(i + (0.5f), flowLeft.get(i)));
        }

        CombinedData cData = new CombinedData();

        // Below version 2.55 only the in-flow bars are drawn, centered one per unit, with no
        // out-flow bars and no retention line.
        if(getPlatformVersion() < 2.55){
            mBarData.addDataSet(set1In);
            configSingleBar(mBarData);
            cData.setData(mBarData);
        }else{
            mBarData.addDataSet(set1In);
            mBarData.addDataSet(set1Out);
            mBarData.groupBars(0f, 0.58f, 0.01f);
            cData.setData(mBarData);
            LineDataSet set2LineOut = getCustomLineDataSet(yVals2LineEntry, "滞留量", Color.rgb(46, 237, 208),
                    Color.rgb(46, 237, 208));
            set2LineOut.setFillDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.chart_flow_left_shape));
            LineData lineData = new LineData();
            lineData.addDataSet(set2LineOut);
            // CombinedData keeps bar data and line data in separate slots, so this second setData
            // adds the line without replacing the bars.
            cData.setData(lineData);
        }


        // 更新今日客流
        mViewHolder.mChartOne.todayAmount.setText(formatTodayFlow(todayAmount));

        // 设置显示出来的坐标值
        mCombinedChart.getXAxis().setValueFormatter(new AxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Values outside the label range get an empty label. Inside it, the float is
                // truncated to an index, so 2.5 shows the label at index 2.
                if (value < 0 || value >= xValues.size()) {
                    return "";
                }
                return xValues.get((int) value);
            }

            @Override
            public int getDecimalDigits() {
                return 0;
            }
        });

        // 添加要展示的数据
        mCombinedChart.setData(cData);
        // The custom renderer is installed after setData, so it draws the combined data just set,
        // with the MXAxisRender set earlier for the axis.
        mCombinedChart.setRenderer(new MCombinedChartRenderer(mCombinedChart));

        // Y轴方向动画展示
        mCombinedChart.animateY(2500, Easing.EasingOption.EaseInOutQuart);
        // Setting the maximum to the label count makes the last unit-wide group end at the right
        // edge. With 8 labels the axis runs to 8.
        mCombinedChart.getXAxis().setAxisMaxValue(xValues.size());

        mCombinedChart.getLegend().setEnabled(true);
        mCombinedChart.getLegend().setPosition(Legend.LegendPosition.RIGHT_OF_CHART);
        mCombinedChart.getLegend().setOrientation(Legend.LegendOrientation.HORIZONTAL);
        mCombinedChart.getLegend().setTextColor(Color.rgb(255, 255, 255));

        // On the first call that passes the empty check, the method runs once more with the same
        // lists. The flag is already false, so the nested call does not repeat.
        if(isFirstLoad){
            isFirstLoad = false;
            refreshTopChartData(mCombinedChart, xValues, flowIn, flowOut, flowLeft, todayAmount);
        }
    }

    /**
     * The platform version is compared with 2.55 in several places to decide which bars and frames
     * exist.
     */
    private double getPlatformVersion(){
        return Constants.getPlatformVersion();
    }

    // 按间距排列
    private void configSingleBar(BarData mBarData){
        // Places bar i at i + 0.5, the center of its unit slot, the same spot a centered label and
        // a grouped pair occupy.
        IBarDataSet set = mBarData.getDataSetByIndex(0);
        for (int i = 0; i < set.getEntryCount(); i++) {
            set.getEntryForIndex(i).setX(i+0.5f);
        }
    }

    /**
     * Collections.max throws on an empty list, so an empty series yields 0, which normalizedAt
     * then treats as "draw at 0".
     */
    private static float maxOrZero(List<Float> values) {
        return values.isEmpty() ? 0f : Collections.max(values);
    }

    /**
     * Guards both a series shorter than the label list and a zero maximum, which would otherwise
     * divide by zero. For example, values [4, 8] with max 8 give 0.5 at index 0 and 0 at index 5.
     */
    private static float normalizedAt(List<Float> values, int index, float max) {
        if (index >= values.size() || max == 0f) {
            return 0f;
        }
        return values.get(index) / max;
    }

    /**
     * 配置并显示数据到综合数据图
     */
    private synchronized void refreshSecondChartData(CombinedChart mBarChart, final List<String> xValues,
                                                              List<Float> personFlowLine, List<Float> moneyLine, List<Float> bagLine, List<Float> numberLine) {

        // Below version 2.55 the local numberLine is replaced by a count from xValues.size() down
        // to 1, for example 3, 2, 1 for three labels. The DataHolder list is untouched, and these
        // bars are removed again further down.
        if(getPlatformVersion() < 2.55){
            numberLine = new ArrayList<>();
            int index = xValues.size();
            while (index > 0){
                numberLine.add((float)index);
                index--;
            }
        }

        // Trade count alone is not enough to draw: at least one of flow, money or bag must have
        // values.
        if (xValues.isEmpty() || (personFlowLine.isEmpty() && moneyLine.isEmpty() && bagLine.isEmpty())) {
            return;
        }

        // 柱状图数据
        List<BarEntry> yVals1InBarEntry = new ArrayList<BarEntry>();
        List<BarEntry> yVas2OutBarEntry = new ArrayList<BarEntry>();
        List<Entry> yVals3LineEntry = new ArrayList<Entry>();
        List<Entry> yVals4LineEntry = new ArrayList<Entry>();

        // Each series is divided by its own maximum, so flow, count, money and bag rate all share
        // the left axis range 0 to 1.2 set in configSecondChart. For example, flow [50, 100]
        // becomes [0.5, 1.0]. A series that is empty or whose maximum is 0 is drawn at 0.
        float maxFlow = maxOrZero(personFlowLine);
        float maxMoney = maxOrZero(moneyLine);
        float maxBag = maxOrZero(bagLine);
        float maxNumber = maxOrZero(numberLine);
        // All four series are read at the same index up to xValues.size(); a series shorter than
        // the label list is drawn at 0 past its end.
        for (int i = 0; i < xValues.size(); i++) {
            yVals1InBarEntry.add(new BarEntry(0, normalizedAt(personFlowLine, i, maxFlow)));
            yVas2OutBarEntry.add(new BarEntry(0, normalizedAt(numberLine, i, maxNumber)));
            yVals3LineEntry.add(new Entry((i + 0.5f), normalizedAt(moneyLine, i, maxMoney)));
            yVals4LineEntry.add(new Entry((i + 0.5f), normalizedAt(bagLine, i, maxBag)));
        }
        // Both bar sets start at x 0 and are positioned by the grouping step below, in the same
        // way as the top chart.
        BarDataSet set1InBar = new BarDataSet(yVals1InBarEntry, "客流量");
        set1InBar.setColor(Color.rgb(75, 168, 255));
        set1InBar.setDrawValues(false);
        set1InBar.setAxisDependency(YAxis.AxisDependency.LEFT);

        BarDataSet set2OutBar = new BarDataSet(yVas2OutBarEntry, "交易量");
        set2OutBar.setDrawValues(false);
        set2OutBar.setColor(Color.rgb(0, 252, 255));
        set2OutBar.setAxisDependency(YAxis.AxisDependency.LEFT);

        BarData mBarData = new BarData();
        mBarData.setBarWidth(0.20f);

        LineDataSet set3LineOut = getCustomLineDataSet(yVals3LineEntry, "交易额",
                Color.rgb(78, 214, 116), Color.rgb(78, 214, 116));
        set3LineOut.setFillDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.chart_money_shape));
        LineDataSet set4LineOut = getCustomLineDataSet(yVals4LineEntry, "提袋率",
                Color.rgb(255, 120, 61), Color.rgb(255, 120, 61));
        set4LineOut.setFillDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.chart_bagrate_shape));

        LineData mLineData = new LineData();

        // Bars and lines are added only for the rights the user holds. Trade series also require a
        // non-complex building, which matches the hidden trade frames in initView.
        if (Config.getIns().hasPassengerFlowAnalysis()) {
            mBarData.addDataSet(set1InBar);
        }

        if (!Config.getIns().isComplexBuilding() && Config.getIns().hasTradeAnalysis()) {
            mBarData.addDataSet(set2OutBar);
            mLineData.addDataSet(set3LineOut);
            mLineData.addDataSet(set4LineOut);
        }

        // The trade-count bars are dropped for older platforms after the rights check, so older
        // versions never show more than the flow bars.
        if(getPlatformVersion() < 2.55){
            mBarData.removeDataSet(set2OutBar);
        }

        CombinedData cData = new CombinedData();

        // Two bar sets are grouped into unit-wide groups, as in the top chart. A single set is
        // centered at i + 0.5. With no bar sets nothing is positioned.
        if (mBarData.getDataSetCount() > 1) {
            mBarData.groupBars(0f, 0.58f, 0.01f);
        } else if (mBarData.getDataSetCount() == 1) {
            IBarDataSet set = mBarData.getDataSetByIndex(0);
            for (int i = 0; i < set.getEntryCount(); i++) {
                set.getEntryForIndex(i).setX(i+0.5f);
            }
        }

        // Empty bar or line data is left out of CombinedData. Without any rights the chart gets an
        // empty CombinedData.
        if (mBarData.getDataSetCount() > 0) {
            cData.setData(mBarData);
        }

        if (mLineData.getDataSetCount() > 0) {
            cData.setData(mLineData);
        }

        // 添加要展示的数据
        mBarChart.setData(cData);
        mBarChart.getLegend().setEnabled(false);
        // 设置显示出来的坐标值
        mBarChart.getXAxis().setValueFormatter(new AxisValueFormatter() {

            @Override
            public String getFormattedValue(float arg0, AxisBase arg1) {
                int index = (int) arg0;
                if (index < 0 || (index >= xValues.size())) {
                    return "";
                }

                // Labels are thinned as the count grows. With 7 labels mod is 1 and all show, with
                // 12 every second shows, and with 24 or more every third, never sparser.
                int mod = Math.min(3, xValues.size() / 10 + 1);
                if(index % mod >0){
                    return "";
                }

                return xValues.get(index);
            }

            @Override
            public int getDecimalDigits() {
                return 0;
            }
        });
        // This renderer is built with the chart's animator and viewport handler, so it follows the
        // animateY call below.
        mBarChart.setRenderer(new MCombinedChartRenderer(mBarChart, mBarChart.getAnimator(),
                mBarChart.getViewPortHandler()));
        mBarChart.getXAxis().setCenterAxisLabels(true);

        // One label slot per data point and an axis maximum equal to the count keep each centered
        // label under its group.
        mBarChart.getXAxis().setLabelCount(xValues.size());
        mBarChart.getXAxis().setAxisMaxValue(xValues.size());

        // Y轴方向动画展示
        mBarChart.animateY(2500, Easing.EasingOption.EaseInOutQuart);
    }

    /**
     * 折线图的样式公共配置
     *
     * @param values 数据
     * @param label  图例中的值
     * @param color  折线的颜色
     * @param fillColor 填充色
     */
    public LineDataSet getCustomLineDataSet(List<Entry> values, String label, int color, int fillColor) {
        // 绘制曲线
        LineDataSet set = new LineDataSet(values, label);
        set.setColor(color); // 曲线颜色
        set.setLineWidth(1f); // 曲线宽度
        set.setDrawCircleHole(false);// 曲线上的圆点中是否绘制空心
        set.setDrawCircles(false);// 是否绘制实心圆
        // The fill is drawn from fillColor by default. Callers then set a fill drawable for the
        // area under each curve.
        set.setDrawFilled(true);
        set.setFillColor(fillColor);// 填充色，如果配置 setFillDrawable,需要set.setDrawFilled(true);
        set.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);// 线与线点之间的关系
        set.setDrawValues(false);// 是否展示每条线上的值
        set.setAxisDependency(YAxis.AxisDependency.LEFT);
        return set;
    }


    /**
     * 配置并显示数据到饼状图
     */
    private void refreshThridChartData(PieChart mPieChart, int male, int female) {
        // 准备xvalus
        List<String> xValus = new ArrayList<>();
        xValus.add("男人");
        xValus.add("女人");

        // 准备数据
        List<PieEntry> yValues = new ArrayList<>();

        // Slice order is male first and female second, the same order as the two colors set below.
        yValues.add(new PieEntry(male, 0));
        yValues.add(new PieEntry(female, 1));
        PieDataSet pieDataSet = new PieDataSet(yValues, "yVals-label");

        pieDataSet.setSliceSpace(3f);// 设置饼状图中每一块的间距

        // 设置颜色
        pieDataSet.setColors(new int[]{getResources().getColor(R.color.chart_home_third_man_pie),
                getResources().getColor(R.color.chart_home_third_woman_pie)});
        pieDataSet.setDrawValues(false);

        PieData pieData = new PieData(pieDataSet);

        mPieChart.setData(pieData);
        mPieChart.setDrawSliceText(false);
        mPieChart.animateY(1500, Easing.EasingOption.EaseInOutQuad);
        mPieChart.getLegend().setEnabled(false);
        // Percentages use integer multiplication before the division. For example, male 30 and
        // female 70 give 30.0 and 70.0, and a zero total shows 0.0 for both.
        int tatoal = male + female;
        String malePercent = NumberUtil.trimFraction(tatoal == 0 ? 0.0 : (double) (male * 100) / tatoal, 1);
        String femalePercent = NumberUtil.trimFraction(tatoal != 0 ? (double) (female * 100) / tatoal : 0.0, 1);

        mViewHolder.mChartThree.man_percent.setText(malePercent);
        mViewHolder.mChartThree.woman_percent.setText(femalePercent);
    }

    /**
     * 设置客流画像对应的y轴数据
     */
    private void refreshFourthChartData(BarChart mBarChart, final List<String> xValues, List<int[]> yValus) {
        // A {0, 0} row is inserted at index 0 of the caller's list, so the first bar slot stays
        // empty. The prospect callback clears this list before refilling it, so rows do not pile
        // up.
        yValus.add(0, new int[]{0, 0});
        if ((xValues.isEmpty()) || (yValus.isEmpty())) {
            return;
        }
        // The limits are read before the empty label is prepended. Nine age groups give an axis
        // from 0 to 10 with 10 labels.
        mBarChart.getXAxis().setAxisMinValue(0f);
        mBarChart.getXAxis().setAxisMaxValue(xValues.size() + (float) 1);
        mBarChart.getXAxis().setLabelCount(xValues.size() + 1);

        List<float[]> yVal = new ArrayList<>();
        int maxVal = 0;
        // maxVal is the total of all male and female counts, not a maximum. It is only used to
        // detect an all-zero data set.
        for (int[] arr : yValus) {
            float[] tArr = new float[arr.length];
            for (int i = 0; i < arr.length; i++) {
                tArr[i] = arr[i];
                maxVal += arr[i];
            }
            yVal.add(tArr);
        }
        List<BarEntry> yValues = new ArrayList<>();
        int count = yVal.size();
        for (int i = 0; i < count; i++) {
            yValues.add(new BarEntry(i, yVal.get(i)));
        }

        BarDataSet set = new BarDataSet(yValues, "mBarEntryList-label");
        // The colors are resource ids resolved through the activity, so each stacked bar shows
        // male on the bottom and female on top, matching the pie.
        set.setColors(new int[]{R.color.chart_home_third_man_pie,
                R.color.chart_home_third_woman_pie}, getActivity());
        set.setDrawValues(false);

        List<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(set);

        BarData mBarData = new BarData(dataSets);
        mBarData.setBarWidth(0.4f);

        // Any earlier fixed maximum is cleared first. When every count is zero the axis gets a
        // maximum of 10, so the empty bars still have a usable scale.
        mBarChart.getAxisLeft().resetAxisMaxValue();
        if (maxVal == 0) {
            mBarChart.getAxisLeft().setAxisMaxValue(10f);
        }

        mBarChart.setData(mBarData);

        // Y轴方向动画展示
        mBarChart.animateY(2500, Easing.EasingOption.EaseInOutQuart);
        mBarChart.getLegend().setEnabled(false);

        // After the empty first label the label list lines up with the shifted bars: index 0 is
        // blank and index 1 is the first age group.
        xValues.add(0, "");
        mBarChart.getXAxis().setValueFormatter(new AxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                if(value >= xValues.size()) return "";
                return xValues.get((int) value);
            }

            @Override
            public int getDecimalDigits() {
                return 0;
            }
        });
    }

    /**
     * Draws the comparison bars. Slot 0 is left empty, slot 1 holds the current period's flow, and
     * later slots hold the earlier periods, each carrying a weather icon and, after slot 1, a
     * signed rate drawn by MBarChartRender.
     */
    private void refreshRateBarChart(BarChart mBarChart, final List<String> xValues, List<Integer> yValus,
                                     List<Integer> mWeather, List<Float> rate) {

        // Labels and values both come from the rate callback in equal numbers, so the sum check
        // requires at least three entries: current plus two comparisons.
        if ((xValues.isEmpty()) || (yValus.isEmpty()) || (xValues.size() + yValus.size()) < 6) {
            return;
        }

        mBarChart.clear();
        // Copies are padded here, so the DataHolder lists keep their original length and a second
        // refresh does not add another leading entry.
        List<String> tXvalues = new ArrayList<>(xValues);
        List<Integer> tYvalues = new ArrayList<>(yValus);
        List<Integer> tWeather = new ArrayList<>(mWeather);
        List<Float> tRate = new ArrayList<>(rate);
        // A zero value, zero weather code and zero rate are prepended so the real entries start at
        // x 1, leaving slot 0 blank like the age chart.
        tYvalues.add(0, 0);
        tWeather.add(0, 0);
        tRate.add(0, 0f);

        // Computed before the empty label is prepended. Three labels give an axis from 0 to 4 with
        // 4 label slots.
        mBarChart.getXAxis().setAxisMinValue(0f);
        mBarChart.getXAxis().setAxisMaxValue(tXvalues.size() + (float) 1);
        mBarChart.getXAxis().setLabelCount(tXvalues.size() + 1);

        List<Integer> yVal = new ArrayList<>();
        int maxVal = 0;
        for (int val : tYvalues) {
            yVal.add(val);
            maxVal += val;
        }
        List<BarEntry> yValues = new ArrayList<>();

        List<Integer> colors = new ArrayList<>();
        // With equal input lengths, tXvalues is one shorter than yVal, so the test is false and
        // maxCount is yVal.size(). For 3 labels, entries 0 through 3 are built.
        int maxCount = (tXvalues.size() + 1) < yVal.size() ? tXvalues.size() : yVal.size();
        for (int i = 0; i < maxCount; i++) {

            // Text color per entry depends on the rate sign: positive is green, and zero or
            // negative is red. The padded slot and the current slot both have rate 0.
            colors.add(tRate.get(i) > 0 ? getResources().getColor(R.color.theme_green) :
                    getResources().getColor(R.color.estore_red));

            ExtraBarChartValue extraBarChartValue;
            // Slot 0 gets an empty extra. Slot 1, the current period, shows only its weather icon
            // with a blank percent and isBaseHeight set.
            if (i == 0) {
                extraBarChartValue = new ExtraBarChartValue.Empty();
            } else if (i == 1) {
                extraBarChartValue = new ExtraBarChartValue.Weather();
                ((ExtraBarChartValue.Weather) extraBarChartValue).percent = "";
                ((ExtraBarChartValue.Weather) extraBarChartValue).isBaseHeight = true;
                ((ExtraBarChartValue.Weather) extraBarChartValue).weather
                        = ExtraBarChartValue.Weather.getWeatherDrawable(getActivity(), tWeather.get(i));
            } else {
                // Comparison slots show the rate with an explicit sign. For example, 12.5 becomes
                // "+12.5%", 0 becomes "+0.0%" and -3.0 stays "-3.0%".
                extraBarChartValue = new ExtraBarChartValue.Weather();
                float rateTemp = tRate.get(i);
                ((ExtraBarChartValue.Weather) extraBarChartValue).percent = (rateTemp >= 0 ? "+" : "") + rateTemp + "%";
                ((ExtraBarChartValue.Weather) extraBarChartValue).weather
                        = ExtraBarChartValue.Weather.getWeatherDrawable(getActivity(), tWeather.get(i));
            }

            // The extra value travels with each entry and is read by MBarChartRender when it draws
            // the icon and percent.
            yValues.add(new BarEntry(i, yVal.get(i), extraBarChartValue));
        }

        BarDataSet set = new BarDataSet(yValues, "mBarEntryList-label");
        set.setColor(getResources().getColor(R.color.chart_rate_bar));
        set.setValueTextColor(Color.rgb(255, 255, 255));
        set.setDrawValues(true);
        set.setValueTextColors(colors);

        List<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(set);

        BarData mBarData = new BarData(dataSets);
        mBarData.setBarWidth(0.4f);

        // The dashed limit line marks the current period's flow at slot 1, so each comparison bar
        // can be read against it. Old limit lines are removed first so they do not pile up.
        LimitLine limitLine = new LimitLine((float) tYvalues.get(1));
        limitLine.setLineColor(getResources().getColor(R.color.chart_rate_bar));
        limitLine.enableDashedLine(15f, 5f, 0f);
        mBarChart.getAxisLeft().removeAllLimitLines();
        mBarChart.getAxisLeft().addLimitLine(limitLine);
        // As in the age chart, an all-zero sum fixes the axis maximum at 10, while any real data
        // lets the chart scale itself.
        mBarChart.getAxisLeft().resetAxisMaxValue();
        if (maxVal == 0) {
            mBarChart.getAxisLeft().setAxisMaxValue(10f);
        }

        mBarChart.setData(mBarData);
        mBarChart.setRenderer(new MBarChartRender(mBarChart, mBarChart.getAnimator(),
                mBarChart.getViewPortHandler()));

        // Y轴方向动画展示
        mBarChart.animateY(2500, Easing.EasingOption.EaseInOutQuart);
        mBarChart.getLegend().setEnabled(false);

        // The blank first label matches the padded slot 0. Index 1 then shows the period label for
        // current flow.
        tXvalues.add(0, "");
        mBarChart.getXAxis().setValueFormatter(new AxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                if (value >= tXvalues.size()) {
                    return "";
                }
                return tXvalues.get((int) value);
            }

            @Override
            public int getDecimalDigits() {
                return 0;
            }
        });
    }

    /**
     * 刷新数据概览
     */
    private void refreshOverviewInfo() {

        // 没有客流权限则客流置为0
        if (!Config.getIns().hasPassengerFlowAnalysis()) {
            // Without the right, the stored values themselves are zeroed, so the increase and
            // decrease icon below also shows "decrease".
            mDataHolder.mDataDetailForm.flow_num = 0;
            mDataHolder.mDataDetailForm.flow_percent = 0;
        }

        // 客流
        mViewHolder.mDataDetailForm.flow_num.setText(formatOverviewNumber(mDataHolder.mDataDetailForm.flow_num));
        mViewHolder.mDataDetailForm.flow_percent.setText(NumberUtil.formatDecimal(mDataHolder.mDataDetailForm.flow_percent,
                1, true) + "%");

        // A zero change counts as a decrease. Only a strictly positive percent shows the increase
        // icon.
        if (mDataHolder.mDataDetailForm.flow_percent <= 0) {
            mViewHolder.mDataDetailForm.flow_icon.setImageResource(R.drawable.ic_decrease);
        } else {
            mViewHolder.mDataDetailForm.flow_icon.setImageResource(R.drawable.ic_increase);
        }

        // The unit label uses the same thresholds as formatOverviewNumber's scaling to 亿 and 万, so
        // the number and its unit always agree.
        if (mDataHolder.mDataDetailForm.flow_num >= 100000000) {
            mViewHolder.mDataDetailForm.flow_description.setText("客流量(亿人)");
        } else if (mDataHolder.mDataDetailForm.flow_num >= 10000) {
            mViewHolder.mDataDetailForm.flow_description.setText("客流量(万人)");
        } else {
            mViewHolder.mDataDetailForm.flow_description.setText("客流量(人)");
        }

        // 没有交易权限则交易置为0
        if (!Config.getIns().hasTradeAnalysis()) {
            mDataHolder.mDataDetailForm.money_num = 0;
            mDataHolder.mDataDetailForm.money_percent = 0;
        }

        // 交易额
        mViewHolder.mDataDetailForm.money_num.setText(formatOverviewNumber(mDataHolder.mDataDetailForm.money_num));
        mViewHolder.mDataDetailForm.money_percent.setText(NumberUtil.formatDecimal(mDataHolder.mDataDetailForm.money_percent,
                1, true) + "%");

        if (mDataHolder.mDataDetailForm.money_percent <= 0) {
            mViewHolder.mDataDetailForm.money_icon.setImageResource(R.drawable.ic_decrease);
        } else {
            mViewHolder.mDataDetailForm.money_icon.setImageResource(R.drawable.ic_increase);
        }

        if (mDataHolder.mDataDetailForm.money_num >= 100000000) {
            mViewHolder.mDataDetailForm.money_description.setText("交易额(亿元)");
        } else if (mDataHolder.mDataDetailForm.money_num >= 10000) {
            mViewHolder.mDataDetailForm.money_description.setText("交易额(万元)");
        } else {
            mViewHolder.mDataDetailForm.money_description.setText("交易额(元)");
        }

        // 交易数量
        if (!Config.getIns().hasTradeAnalysis()) {
            mDataHolder.mDataDetailForm.quatity_num = 0;
            mDataHolder.mDataDetailForm.quatity_percent = 0;
        }

        mViewHolder.mDataDetailForm.quatity_num.setText(formatOverviewNumber(mDataHolder.mDataDetailForm.quatity_num));
        mViewHolder.mDataDetailForm.quatity_percent.setText(NumberUtil.formatDecimal(mDataHolder.mDataDetailForm.quatity_percent,
                1, true) + "%");

        if (mDataHolder.mDataDetailForm.quatity_percent <= 0) {
            mViewHolder.mDataDetailForm.quatity_icon.setImageResource(R.drawable.ic_decrease);
        } else {
            mViewHolder.mDataDetailForm.quatity_icon.setImageResource(R.drawable.ic_increase);
        }

        if (mDataHolder.mDataDetailForm.quatity_num >= 100000000) {
            mViewHolder.mDataDetailForm.quatity_description.setText("交易量(亿件)");
        } else if (mDataHolder.mDataDetailForm.quatity_num >= 10000) {
            mViewHolder.mDataDetailForm.quatity_description.setText("交易量(万件)");
        } else {
            mViewHolder.mDataDetailForm.quatity_description.setText("交易量(件)");
        }

        // 提袋率
        if (!Config.getIns().hasTradeAnalysis()) {
            mDataHolder.mDataDetailForm.bag_num = 0;
            mDataHolder.mDataDetailForm.bag_percent = 0;
        }

        // Bag rate is shown with two decimals and no magnitude scaling, and its description text
        // is never changed here.
        String bagText = NumberUtil.formatDecimal(mDataHolder.mDataDetailForm.bag_num, 2, false);
        mViewHolder.mDataDetailForm.bag_num.setText(bagText);
        mViewHolder.mDataDetailForm.bag_percent.setText(NumberUtil.formatDecimal(mDataHolder.mDataDetailForm.bag_percent,
                1, true) + "%");

        if (mDataHolder.mDataDetailForm.bag_percent <= 0) {
            mViewHolder.mDataDetailForm.bag_icon.setImageResource(R.drawable.ic_decrease);
        } else {
            mViewHolder.mDataDetailForm.bag_icon.setImageResource(R.drawable.ic_increase);
        }

    }

    /**
     * 清空当前所展示的所有数据
     */
    private void clearActivityAllData() {
        // Clears the today-only data and chart, which only loadAllDataTask refills, then clears
        // everything tied to the selected period.
        mDataHolder.mChartOne.lastWeekAmount = 0;
        mDataHolder.mChartOne.todayAmount = 0;
        mDataHolder.mChartOne.flowIn.clear();
        mDataHolder.mChartOne.flowLeft.clear();
        mDataHolder.mChartOne.flowOut.clear();
        mDataHolder.mChartOne.xVals.clear();
        mDataHolder.mChartOne.percent = 0;
        mViewHolder.mChartOne.mCombinedChart.clear();
        mViewHolder.mChartOne.todayAmount.setText("0");
        mViewHolder.mChartOne.todayUnit.setText("今日客流（人）");

        clearActivityDataRelatedDate();
    }

    /**
     * 清空和时间相关的数据
     */
    private void clearActivityDataRelatedDate() {

        // The summary values are zeroed in DataHolder and then drawn immediately, so the old
        // period's numbers disappear before the new responses arrive.
        mDataHolder.mDataDetailForm.flow_num = 0;
        mDataHolder.mDataDetailForm.flow_percent = 0;
        mDataHolder.mDataDetailForm.money_num = 0;
        mDataHolder.mDataDetailForm.money_percent = 0;
        mDataHolder.mDataDetailForm.bag_num = 0;
        mDataHolder.mDataDetailForm.bag_percent = 0;
        mDataHolder.mDataDetailForm.quatity_num = 0;
        mDataHolder.mDataDetailForm.quatity_percent = 0;
        refreshOverviewInfo();

        // The composite, prospect and rate lists are cleared here. The callbacks then fill only
        // the series present in the response.
        mDataHolder.mChartTwo.xVals.clear();
        mDataHolder.mChartTwo.personFlowLine.clear();
        mDataHolder.mChartTwo.moneyLine.clear();
        mDataHolder.mChartTwo.bagLine.clear();
        mDataHolder.mChartTwo.numberLine.clear();
        mViewHolder.mChartTwo.combinedChart.clear();

        mDataHolder.mChartThree.man = 0;
        mDataHolder.mChartThree.woman = 0;

        mDataHolder.mChartThree.xVals.clear();
        mDataHolder.mChartThree.yVals.clear();
        mViewHolder.mChartThree.man_percent.setText("0.0");
        mViewHolder.mChartThree.woman_percent.setText("0.0");

        mViewHolder.mChartThree.mPieChart.clear();
        mViewHolder.mChartThree.mBarChart.clear();

        mViewHolder.mRateChart.mRateBarChart.clear();
    }

    /**
     * 根据当前数据的显示类型，显示不同的网络请求
     */
    private void loadAllDataTask(final int dateType) {

        // Counts outstanding callbacks: today flow here plus overview, composite, prospect and
        // rate in loadSpecificDateDataTask, five in total. Each success or failure decrements it.
        taskTimer = 5;
        // 初始参数
        Calendar mCalendar = Calendar.getInstance();

        // 今日客流
        boolean isSuccess = mMainBiz.getPersonFlow(resourceID, 1, mCalendar, new NetCallBackJson(
                getActivity(), false) {

            // A failure shows the connection toast only when it is the last outstanding callback,
            // so several failures in one load give a single toast.
            @Override
            public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
                super.onFailure(arg0, arg1, arg2, arg3);
                taskTimer--;
                if (taskTimer <= 0) {
                    cancelLoadingDialog();
                    mHandler.sendEmptyMessage(MsgHandler.MSG_STOP_REFRESH);
                    ToastUtil.showShortToast(getActivity(), R.string.serverWrokConnectError);
                }
            }

            @Override
            public void onSuccess(int arg0, Header[] arg1, String response) {
                super.onSuccess(arg0, arg1, response);
                try {
                    JsonPersonFlow jsonPersonFlow = new Gson().fromJson(response,
                            JsonPersonFlow.class);
                    // Only a parsed response with status 200 and params updates the chart. Other
                    // responses still fall through to the countdown below.
                    if ((null != jsonPersonFlow) && (jsonPersonFlow.getStatus() == 200)
                            && (null != jsonPersonFlow.getParams())) {
                        JsonPersonFlow.ParamsEntity mParamsEntity = jsonPersonFlow.getParams();
                        mDataHolder.mChartOne.todayAmount = mParamsEntity.getTotalFlow();

                        List<JsonPersonFlow.ParamsEntity.FlowEntity> flowEntities = mParamsEntity.getFlow();

                        if (!(null == flowEntities || flowEntities.isEmpty())) {
                            // 给数据赋值
                            mDataHolder.mChartOne.xVals.clear();
                            mDataHolder.mChartOne.flowLeft.clear();
                            mDataHolder.mChartOne.flowOut.clear();
                            mDataHolder.mChartOne.flowIn.clear();

                            // At 24 or more points only every third is kept. For 24 hourly points
                            // that means indices 0, 3 up to 21, which is 8 groups.
                            int stride = flowEntities.size() >= 24 ? 3 : 1;
                            for (int i = 0; i < flowEntities.size(); i += stride) {
                                JsonPersonFlow.ParamsEntity.FlowEntity mFlowEntity = flowEntities.get(i);
                                mDataHolder.mChartOne.xVals.add(mFlowEntity.getTime());
                                mDataHolder.mChartOne.flowIn.add(mFlowEntity.getNumberIn());
                                mDataHolder.mChartOne.flowOut.add(mFlowEntity.getNumberOut());
                                mDataHolder.mChartOne.flowLeft.add(mFlowEntity.getNumberRetention());
                            }
                            refreshTopChartData(mViewHolder.mChartOne.mCombinedChart, mDataHolder.mChartOne.xVals,
                                    mDataHolder.mChartOne.flowIn, mDataHolder.mChartOne.flowOut,
                                    mDataHolder.mChartOne.flowLeft, mDataHolder.mChartOne.todayAmount);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.error(TAG, "getPersonFlowDay==>>解析数据出错");
                }
                // The countdown runs after the try block, so a parse error still counts this
                // request as finished.
                taskTimer--;
                if (taskTimer <= 0) {
                    cancelLoadingDialog();
                    mHandler.sendEmptyMessage(MsgHandler.MSG_STOP_REFRESH);
                }
            }
        });
        // A request that could not be sent only logs here and does not decrement taskTimer.
        if (!isSuccess) {
            Logger.error(TAG, "加载今日客流数据==》》请求发送失败");
        }

        // 首页概览
        loadSpecificDateDataTask(dateType);
    }

    /**
     * 加载特定日期数据
     */
    private void loadSpecificDateDataTask(final int type) {
        // 初始参数
        Calendar mCalendar = Calendar.getInstance();
        // The overview request uses the selected period type, not always the day, so the four
        // summary figures follow the radio group.
        boolean isSuccess = mMainBiz.getOverviewInfo(resourceID, type, mCalendar,
                new NetCallBackJson(getActivity(), false) {

                    @Override
                    public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
                        super.onFailure(arg0, arg1, arg2, arg3);
                        taskTimer--;
                        if (taskTimer <= 0) {
                            cancelLoadingDialog();
                            mHandler.sendEmptyMessage(MsgHandler.MSG_STOP_REFRESH);
                            ToastUtil.showShortToast(getActivity(), R.string.serverWrokConnectError);
                        }
                    }

                    @Override
                    public void onSuccess(int arg0, Header[] arg1, String response) {
                        super.onSuccess(arg0, arg1, response);
                        try {
                            JsonOverviewInfo jsonOverviewInfo = new Gson().fromJson(response, JsonOverviewInfo.class);
                            if ((null != jsonOverviewInfo) && (jsonOverviewInfo.getStatus() == 200)
                                    && (null != jsonOverviewInfo.getParams())) {
                                JsonOverviewInfo.OverviewInfoEntity paramsEntity = jsonOverviewInfo
                                        .getParams();

                                JsonOverviewInfo.OverviewInfoEntity.FlowEntity flowEntity = paramsEntity
                                        .getFlow();
                                if (null != flowEntity) {
                                    mDataHolder.mDataDetailForm.flow_num = flowEntity.getTotalFlow();
                                    mDataHolder.mDataDetailForm.flow_percent = flowEntity.getFlowRate();
                                }

                                JsonOverviewInfo.OverviewInfoEntity.TradeEntity tradeEntity = paramsEntity
                                        .getTrade();
                                if (null != tradeEntity) {
                                    // Trade totals are divided by 100 before display, as is the
                                    // money series of the composite chart.
                                    mDataHolder.mDataDetailForm.money_num = tradeEntity.getTotalTrade() / 100.0;
                                    mDataHolder.mDataDetailForm.money_percent = tradeEntity.getTradeRate();
                                }

                                JsonOverviewInfo.OverviewInfoEntity.NumberEntity numberEntity = paramsEntity
                                        .getNumber();
                                if (null != numberEntity) {
                                    mDataHolder.mDataDetailForm.quatity_num = numberEntity.getTotalNumber();
                                    mDataHolder.mDataDetailForm.quatity_percent = numberEntity.getNumberRate();
                                }

                                JsonOverviewInfo.OverviewInfoEntity.BagEntity bagEntity = paramsEntity
                                        .getBag();
                                if (null != bagEntity) {
                                    mDataHolder.mDataDetailForm.bag_num = bagEntity.getTotalBagRate();
                                    mDataHolder.mDataDetailForm.bag_percent = bagEntity.getBagRate();
                                }

                                // The redraw runs only after a valid response. Sections missing
                                // from the response keep the zeros set by
                                // clearActivityDataRelatedDate.
                                refreshOverviewInfo();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Logger.error(TAG, "getOverviewInfo==>>解析数据出错");
                        }
                        taskTimer--;
                        if (taskTimer <= 0) {
                            cancelLoadingDialog();
                            mHandler.sendEmptyMessage(MsgHandler.MSG_STOP_REFRESH);
                        }
                    }
                });
        if (!isSuccess) {
            Logger.error(TAG, "加载数据概览==》》请求发送失败");
        }

        //综合数据
        CommonConstant.DATE_TYPE dataType = null;
        // Maps the radio period 1 to 4 onto the composite request's date type. Any other value
        // leaves it null.
        switch (type) {
            case 1:
                dataType = CommonConstant.DATE_TYPE.DAY;
                break;
            case 2:
                dataType = CommonConstant.DATE_TYPE.WEEK;
                break;
            case 3:
                dataType = CommonConstant.DATE_TYPE.MONTH;
                break;
            case 4:
                dataType = CommonConstant.DATE_TYPE.YEAR;
                break;
            default:
                break;
        }
        isSuccess = CompositeDataBiz.getInstance().getCompositeData(mActivity, resourceID, dataType, mCalendar,
                new CompositeDataBiz.CompositeDataBizCallback() {

                    @Override
                    public void onFailure(CommonConstant.NetCallbackState state) {
                        taskTimer--;
                        if (taskTimer <= 0) {
                            cancelLoadingDialog();
                            mHandler.sendEmptyMessage(MsgHandler.MSG_STOP_REFRESH);
                            ToastUtil.showShortToast(getActivity(), R.string.serverWrokConnectError);
                        }
                    }

                    @Override
                    public void onSuccess(JsonCompositeData jsonCompositeData) {

                        if (null == jsonCompositeData) return;

                        // The composite response is read as four lists: flow, trade amount, bag
                        // rate and trade count.
                        JsonCompositeData.ParamsEntity.ComplexEntity complex = jsonCompositeData.getParams().getComplex();
                        List<FlowEntity> jsonPersonFlows = complex.getFlow();
                        List<TradeEntity> jsonMoneyEntities = complex.getTrade();
                        List<BagEntity> jsonBagRates = complex.getBag();
                        List<NumEntity> jsonNumbers = complex.getTradeNumber();

                        // 客流
                        if (!(null == jsonPersonFlows || jsonPersonFlows.isEmpty())) {
                            // 给数据赋值
                            mDataHolder.mChartTwo.xVals.clear();
                            mDataHolder.mChartTwo.personFlowLine.clear();
                            for (FlowEntity mFlowEntity : jsonPersonFlows) {
                                mDataHolder.mChartTwo.xVals.add(mFlowEntity.getTime());
                                mDataHolder.mChartTwo.personFlowLine.add((float) mFlowEntity
                                        .getNumberIn());
                            }
                        }

                        // Each non-empty series clears and refills xVals, so the labels come from
                        // the last non-empty series in the order flow, money, count and bag.
                        if (!(null == jsonMoneyEntities || jsonMoneyEntities.isEmpty())) {
                            mDataHolder.mChartTwo.xVals.clear();
                            mDataHolder.mChartTwo.moneyLine.clear();

                            for (TradeEntity mMoneyEntity : jsonMoneyEntities) {
                                mDataHolder.mChartTwo.xVals.add(mMoneyEntity.getTime());
                                // Money is divided by 100 and bag rate by 100.0. Every series is
                                // then divided by its own maximum in refreshSecondChartData, so
                                // this only changes the absolute scale.
                                mDataHolder.mChartTwo.moneyLine.add(mMoneyEntity.getTradingVolume() / 100.0f);
                            }
                        }

                        if (!(null == jsonNumbers || jsonNumbers.isEmpty())) {
                            mDataHolder.mChartTwo.xVals.clear();
                            mDataHolder.mChartTwo.numberLine.clear();

                            for (NumEntity mNumberEntity : jsonNumbers) {
                                mDataHolder.mChartTwo.xVals.add(mNumberEntity.getTIME());
                                mDataHolder.mChartTwo.numberLine.add(mNumberEntity.getTradingNumber() / 1.0f);
                            }
                        }

                        // 提袋率
                        if (!(null == jsonBagRates || jsonBagRates.isEmpty())) {
                            mDataHolder.mChartTwo.xVals.clear();
                            mDataHolder.mChartTwo.bagLine.clear();

                            for (BagEntity mbag : jsonBagRates) {
                                mDataHolder.mChartTwo.xVals.add(mbag.getTime());
                                mDataHolder.mChartTwo.bagLine.add((float) (mbag.getBagRate() / 100.0));
                            }
                        }

                        // The chart is redrawn even when every list is empty.
                        // refreshSecondChartData then returns early and leaves the cleared chart.
                        refreshSecondChartData(mViewHolder.mChartTwo.combinedChart, mDataHolder.mChartTwo.xVals,
                                mDataHolder.mChartTwo.personFlowLine, mDataHolder.mChartTwo.moneyLine,
                                mDataHolder.mChartTwo.bagLine, mDataHolder.mChartTwo.numberLine);

                        taskTimer--;
                        if (taskTimer <= 0) {
                            cancelLoadingDialog();
                            mHandler.sendEmptyMessage(MsgHandler.MSG_STOP_REFRESH);
                        }
                    }
                });
        if (!isSuccess) {
            Logger.error(TAG, "加载综合数据==》》请求发送失败");
        }

        // 潜客
        isSuccess = mMainBiz.getProspectInfo(resourceID, type, mCalendar, new NetCallBackJson(
                getActivity(), false) {

            @Override
            public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
                super.onFailure(arg0, arg1, arg2, arg3);
                taskTimer--;
                if (taskTimer <= 0) {
                    cancelLoadingDialog();
                    mHandler.sendEmptyMessage(MsgHandler.MSG_STOP_REFRESH);
                    ToastUtil.showShortToast(getActivity(), R.string.serverWrokConnectError);
                }
            }

            @Override
            public void onSuccess(int arg0, Header[] arg1, String response) {
                super.onSuccess(arg0, arg1, response);
                try {
                    JsonProspectInfo jsonProspectInfo = new Gson().fromJson(response,
                            JsonProspectInfo.class);
                    if ((null != jsonProspectInfo) && (jsonProspectInfo.getStatus() == 200)
                            && (null != jsonProspectInfo.getParams())) {
                        JsonProspectInfo.ParamsBean mParamsBean = jsonProspectInfo.getParams();
                        // Gender totals and nine fixed age groups are copied into DataHolder. Each
                        // age group becomes a male and female pair for one stacked bar.
                        mDataHolder.mChartThree.man = mParamsBean.getSex().getMale();
                        mDataHolder.mChartThree.woman = mParamsBean.getSex().getFemale();
                        mDataHolder.mChartThree.xVals.clear();
                        mDataHolder.mChartThree.yVals.clear();

                        JsonProspectInfo.ParamsBean.AgeBean mAgeBean = mParamsBean.getAge();
                        // 赋值
                        mDataHolder.mChartThree.xVals.add("婴幼儿");
                        // Each row is {male, female}, and the same order is used by the bar colors
                        // in refreshFourthChartData.
                        mDataHolder.mChartThree.yVals.add(new int[]{mAgeBean.getInfant().getMale(),
                                mAgeBean.getInfant().getFemale()});

                        mDataHolder.mChartThree.xVals.add("儿童");
                        mDataHolder.mChartThree.yVals.add(new int[]{mAgeBean.getChild().getMale(),
                                mAgeBean.getChild().getFemale()});

                        mDataHolder.mChartThree.xVals.add("少年");
                        mDataHolder.mChartThree.yVals.add(new int[]{mAgeBean.getYoungster().getMale(),
                                mAgeBean.getYoungster().getFemale()});

                        mDataHolder.mChartThree.xVals.add("青少年");
                        mDataHolder.mChartThree.yVals.add(new int[]{mAgeBean.getAdolescent().getMale(),
                                mAgeBean.getAdolescent().getFemale()});

                        mDataHolder.mChartThree.xVals.add("青年");
                        mDataHolder.mChartThree.yVals.add(new int[]{mAgeBean.getYouth().getMale(),
                                mAgeBean.getYouth().getFemale()});

                        mDataHolder.mChartThree.xVals.add("壮年");
                        mDataHolder.mChartThree.yVals.add(new int[]{mAgeBean.getPrime().getMale(),
                                mAgeBean.getPrime().getFemale()});

                        mDataHolder.mChartThree.xVals.add("中年");
                        mDataHolder.mChartThree.yVals.add(new int[]{mAgeBean.getMidlife().getMale(),
                                mAgeBean.getMidlife().getFemale()});

                        mDataHolder.mChartThree.xVals.add("中老年");
                        mDataHolder.mChartThree.yVals.add(new int[]{mAgeBean.getQuinquagen().getMale(),
                                mAgeBean.getQuinquagen().getFemale()});

                        mDataHolder.mChartThree.xVals.add("老年");
                        mDataHolder.mChartThree.yVals.add(new int[]{mAgeBean.getOld().getMale(),
                                mAgeBean.getOld().getFemale()});

                        // Data is stored even without the potential-customer right, but the pie
                        // and bar charts are only drawn when the right is held.
                        if (Config.getIns().hasPotentialCustomerAnalysis()) {
                            refreshThridChartData(mViewHolder.mChartThree.mPieChart,
                                    mDataHolder.mChartThree.man, mDataHolder.mChartThree.woman);
                            refreshFourthChartData(mViewHolder.mChartThree.mBarChart, mDataHolder.mChartThree.xVals,
                                    mDataHolder.mChartThree.yVals);

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.error(TAG, "getProspectInfo==>>解析数据出错");
                }
                taskTimer--;
                if (taskTimer <= 0) {
                    cancelLoadingDialog();
                    mHandler.sendEmptyMessage(MsgHandler.MSG_STOP_REFRESH);
                }
            }
        });
        if (!isSuccess) {
            Logger.error(TAG, "加载潜客数据==》》请求发送失败");
        }

        // 同比，环比
        isSuccess = mMainBiz.getRate(resourceID, type, mCalendar, new NetCallBackJson(getActivity(), false) {

            @Override
            public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
                super.onFailure(arg0, arg1, arg2, arg3);
                taskTimer--;
                if (taskTimer <= 0) {
                    cancelLoadingDialog();
                    mHandler.sendEmptyMessage(MsgHandler.MSG_STOP_REFRESH);
                }
            }

            @Override
            public void onSuccess(int arg0, Header[] arg1, String response) {
                super.onSuccess(arg0, arg1, response);

                // Rows are built in display order: the current period, then month-on-month, then
                // year-on-year, with an optional last-week row.
                JsonFlowYoyMomInfo jsonFlowYoyMomInfo = new Gson().fromJson(response, JsonFlowYoyMomInfo.class);
                if ((null != jsonFlowYoyMomInfo) && (jsonFlowYoyMomInfo.getStatus() == 200)
                        && (null != jsonFlowYoyMomInfo.getParams())) {

                    JsonFlowYoyMomInfo.ParamsBean paramsBean = jsonFlowYoyMomInfo.getParams();

                    mDataHolder.mRateBarChart.xVals.clear();
                    mDataHolder.mRateBarChart.yVals.clear();
                    mDataHolder.mRateBarChart.weather.clear();
                    mDataHolder.mRateBarChart.rate.clear();

                    // The first label names the current period of the selected type. Unknown types
                    // fall back to the day label.
                    String lableText;
                    switch (type){
                        case 1:
                            lableText = "今日客流";
                            break;
                        case 2:
                            lableText = "本周客流";
                            break;
                        case 3:
                            lableText = "本月客流";
                            break;
                        case 4:
                            lableText = "今年客流";
                            break;
                        default:
                            lableText = "今日客流";
                            break;
                    }
                    // The current row always has rate 0, so refreshRateBarChart colors it red and
                    // shows no percent for it.
                    mDataHolder.mRateBarChart.xVals.add(lableText);
                    mDataHolder.mRateBarChart.yVals.add(paramsBean.getCurrentFlow());
                    mDataHolder.mRateBarChart.weather.add(paramsBean.getCurrentWeather());
                    mDataHolder.mRateBarChart.rate.add(0f);

                    if (paramsBean.getMom() != null) {
                        mDataHolder.mRateBarChart.xVals.add("环比");
                        mDataHolder.mRateBarChart.yVals.add(paramsBean.getMom().getMomFlow());
                        mDataHolder.mRateBarChart.weather.add(paramsBean.getMom().getMomWeather());
                        mDataHolder.mRateBarChart.rate.add(paramsBean.getMom().getMomRate());
                    }

                    if (paramsBean.getYoy() != null) {
                        mDataHolder.mRateBarChart.xVals.add("同比");
                        mDataHolder.mRateBarChart.yVals.add(paramsBean.getYoy().getYoyFlow());
                        mDataHolder.mRateBarChart.weather.add(paramsBean.getYoy().getYoyWeather());
                        mDataHolder.mRateBarChart.rate.add(paramsBean.getYoy().getYoyRate());
                    }

                    // For the day view the last-week row goes before the last row. For example,
                    // [current, mom, yoy] becomes [current, mom, lastweek, yoy]; with only the
                    // current row present it goes to index 0.
                    if (paramsBean.getLastWeek() != null && type == 1) {
                        int index = mDataHolder.mRateBarChart.xVals.size() - 1;
                        index = index > 0 ? index : 0;
                        mDataHolder.mRateBarChart.xVals.add(index, "上周同期");
                        mDataHolder.mRateBarChart.yVals.add(index, paramsBean.getLastWeek().getLastWeekFlow());
                        mDataHolder.mRateBarChart.weather.add(index, paramsBean.getLastWeek().getLastWeekWeather());
                        mDataHolder.mRateBarChart.rate.add(index, paramsBean.getLastWeek().getLastWeekRate());
                    }

                    // Fewer than three rows do not pass refreshRateBarChart's size check, and the
                    // chart stays cleared.
                    refreshRateBarChart(mViewHolder.mRateChart.mRateBarChart, mDataHolder.mRateBarChart.xVals,
                            mDataHolder.mRateBarChart.yVals, mDataHolder.mRateBarChart.weather, mDataHolder.mRateBarChart.rate);

                }

                // This countdown is reached on every successful HTTP callback, whatever the status
                // inside the response.
                taskTimer--;
                if (taskTimer <= 0) {
                    cancelLoadingDialog();
                    mHandler.sendEmptyMessage(MsgHandler.MSG_STOP_REFRESH);
                }
            }
        });

        if (!isSuccess) {
            Logger.error(TAG, "加载同比，环比数据失败==》》请求发送失败");
        }
    }

    private void showLoadingDialog() {
        // The dialog is created lazily. cancelLoadingDialog discards it, so each load shows a new
        // instance.
        if (null == mViewHolder.dialog) {
            mViewHolder.dialog = new CustomLoadingDialog(getActivity());
        }
        mViewHolder.dialog.show();
    }

    private void cancelLoadingDialog() {
        // Nulling the field lets a later showLoadingDialog build a new dialog, and makes repeated
        // cancels do nothing.
        if (null != mViewHolder.dialog) {
            mViewHolder.dialog.cancel();
            mViewHolder.dialog = null;
        }
    }

    /**
     * 时间维度改变后调用的代码
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each period button maps to a load action. Selecting the current period again does
        // nothing, because each action checks type first.
        switch (checkedId) {
            case R.id.date_day:
                clickDayAction();
                break;
            case R.id.date_week:
                clickWeekAction();
                break;
            case R.id.date_month:
                clickMonthAction();
                break;
            case R.id.date_year:
                clickYearAction();
                break;
            default:
                break;
        }
    }

    /**
     * Only the day view also reloads today's flow chart, through loadAllDataTask. The other
     * periods load just the four period requests.
     */
    private void clickDayAction() {
        if (type != 1) {
            clearActivityDataRelatedDate();
            type = 1;
            showLoadingDialog();
            // loadAllDataTask resets the counter to 5 right away, which covers the extra
            // today-flow request.
            taskTimer = 4;
            loadAllDataTask(type);
        }
    }

    /**
     * Four requests run here, matching the counter of 4: overview, composite, prospect and rate.
     */
    private void clickWeekAction() {
        if (type != 2) {
            clearActivityDataRelatedDate();
            type = 2;
            showLoadingDialog();
            taskTimer = 4;
            loadSpecificDateDataTask(type);
        }
    }

    private void clickMonthAction() {
        if (type != 3) {
            clearActivityDataRelatedDate();
            type = 3;
            showLoadingDialog();
            taskTimer = 4;
            loadSpecificDateDataTask(type);
        }
    }

    private void clickYearAction() {
        if (type != 4) {
            clearActivityDataRelatedDate();
            type = 4;
            showLoadingDialog();
            taskTimer = 4;
            loadSpecificDateDataTask(type);
        }
    }

    @Override
    public void onClick(View v) {

        // Every detail screen receives the same region extras from DataHolder.mRegionData plus a
        // data_type. Trade screens check the trade right first and flow screens check the flow
        // right first.
        switch (v.getId()) {

            case R.id.frame_money:
                clickTradeMoneyAction();
                break;
            // The today-flow frame always opens the flow screen with data_type 1. The flow summary
            // frame below passes the selected period.
            case R.id.frame_today_flow:
                clickPersonFlowAction();
                break;
            case R.id.frame_flow:
                clickPersonFlowAction(type);
                break;
            case R.id.frame_quatity:
                clickTradeQuatityAction();
                break;
            case R.id.frame_bag:
                clickGetBagAction();
                break;
            case R.id.frame_second_chart:
            case R.id.second_chart:
                clickCompositeAction();
                break;
            case R.id.frame_potential:
                clickPotentialAction();
                break;
            case R.id.rateFrameLayout:
                clickRateBarAction();
                break;
            case R.id.title_container:
                clickTitleAction();
                break;
        }
    }

    /**
     * Region and store extras come from the last refreshRegion call. Until then they keep the
     * RegionData defaults for the whole nation.
     */
    private void clickRateBarAction(){
        Intent intent = new Intent(getActivity(), RateChartActivity.class);
        intent.putExtra("region_type", mDataHolder.mRegionData.region);
        intent.putExtra("region_name", mDataHolder.mRegionData.regionName);
        intent.putExtra("region_resource_id", mDataHolder.mRegionData.regionID);
        intent.putExtra("store_name", mDataHolder.mRegionData.storeName);
        intent.putExtra("store_id", mDataHolder.mRegionData.storeID);
        intent.putExtra("data_type", type);
        startActivity(intent);
    }

    private void clickPotentialAction(){
        Intent intent = new Intent(getActivity(), PotentialChartActivity.class);
        intent.putExtra("region_type", mDataHolder.mRegionData.region);
        intent.putExtra("region_name", mDataHolder.mRegionData.regionName);
        intent.putExtra("region_resource_id", mDataHolder.mRegionData.regionID);
        intent.putExtra("store_name", mDataHolder.mRegionData.storeName);
        intent.putExtra("store_id", mDataHolder.mRegionData.storeID);
        intent.putExtra("data_type", type);
        startActivity(intent);
    }

    private void clickCompositeAction() {
        // The composite screen is blocked only when the user holds neither the trade nor the flow
        // right, since either one gives it data.
        if (!Config.getIns().hasTradeAnalysis() && !Config.getIns().hasPassengerFlowAnalysis()) {
            ToastUtil.showShortToast(getActivity(), R.string.toast_no_permission);
        } else {
            Intent intent = new Intent(getActivity(), CompositeChartActivity.class);
            intent.putExtra("region_type", mDataHolder.mRegionData.region);
            intent.putExtra("region_name", mDataHolder.mRegionData.regionName);
            intent.putExtra("region_resource_id", mDataHolder.mRegionData.regionID);
            intent.putExtra("store_name", mDataHolder.mRegionData.storeName);
            intent.putExtra("store_id", mDataHolder.mRegionData.storeID);
            intent.putExtra("data_type", type);
            startActivity(intent);
        }
    }

    private void clickGetBagAction() {
        // 判断权限
        if (!Config.getIns().hasTradeAnalysis()) {
            ToastUtil.showShortToast(getActivity(), R.string.toast_no_permission);
        } else {
            Intent intent = new Intent(getActivity(), BagRateChartActivity.class);
            intent.putExtra("region_type", mDataHolder.mRegionData.region);
            intent.putExtra("region_name", mDataHolder.mRegionData.regionName);
            intent.putExtra("region_resource_id", mDataHolder.mRegionData.regionID);
            intent.putExtra("store_name", mDataHolder.mRegionData.storeName);
            intent.putExtra("store_id", mDataHolder.mRegionData.storeID);
            intent.putExtra("data_type", type);
            startActivity(intent);
        }
    }

    private void clickTradeMoneyAction() {
        if (!Config.getIns().hasTradeAnalysis()) {
            ToastUtil.showShortToast(getActivity(), R.string.toast_no_permission);
        } else {
            Intent intent = new Intent(getActivity(), MoneyChartActivity.class);
            intent.putExtra("region_type", mDataHolder.mRegionData.region);
            intent.putExtra("region_name", mDataHolder.mRegionData.regionName);
            intent.putExtra("region_resource_id", mDataHolder.mRegionData.regionID);
            intent.putExtra("store_name", mDataHolder.mRegionData.storeName);
            intent.putExtra("store_id", mDataHolder.mRegionData.storeID);
            intent.putExtra("data_type", type);
            startActivity(intent);
        }
    }

    private void clickTradeQuatityAction() {
        if (!Config.getIns().hasTradeAnalysis()) {
            ToastUtil.showShortToast(getActivity(), R.string.toast_no_permission);
        } else {
            Intent intent = new Intent(getActivity(), TradeNumberChartActivity.class);
            intent.putExtra("region_type", mDataHolder.mRegionData.region);
            intent.putExtra("region_name", mDataHolder.mRegionData.regionName);
            intent.putExtra("region_resource_id", mDataHolder.mRegionData.regionID);
            intent.putExtra("store_name", mDataHolder.mRegionData.storeName);
            intent.putExtra("store_id", mDataHolder.mRegionData.storeID);
            intent.putExtra("data_type", type);
            startActivity(intent);
        }
    }

    /**
     * Opens the today-flow detail screen with data_type fixed at 1, independent of the selected
     * period.
     */
    private void clickPersonFlowAction() {
        if (!Config.getIns().hasPassengerFlowAnalysis()) {
            ToastUtil.showShortToast(getActivity(), R.string.toast_no_permission);
        } else {
            Intent intent = new Intent(getActivity(), FlowChartActivity.class);
            intent.putExtra("region_type", mDataHolder.mRegionData.region);
            intent.putExtra("region_name", mDataHolder.mRegionData.regionName);
            intent.putExtra("region_resource_id", mDataHolder.mRegionData.regionID);
            intent.putExtra("store_name", mDataHolder.mRegionData.storeName);
            intent.putExtra("store_id", mDataHolder.mRegionData.storeID);
            intent.putExtra("data_type", 1);
            startActivity(intent);
        }
    }

    /**
     * Opens the flow detail screen for the period passed in, which onClick takes from the current
     * type.
     */
    private void clickPersonFlowAction(int dateMonth) {
        if (!Config.getIns().hasPassengerFlowAnalysis()) {
            ToastUtil.showShortToast(getActivity(), R.string.toast_no_permission);
        } else {
            Intent intent = new Intent(getActivity(), PersonChartActivity.class);
            intent.putExtra("region_type", mDataHolder.mRegionData.region);
            intent.putExtra("region_name", mDataHolder.mRegionData.regionName);
            intent.putExtra("region_resource_id", mDataHolder.mRegionData.regionID);
            intent.putExtra("store_name", mDataHolder.mRegionData.storeName);
            intent.putExtra("store_id", mDataHolder.mRegionData.storeID);
            intent.putExtra("data_type", dateMonth);
            startActivity(intent);
        }
    }

    private void clickTitleAction() {
        // The host activity's class is passed as an extra, so the area list knows which activity
        // the selection belongs to.
        Intent intent = new Intent(getActivity(), NewAreaListActivity.class);
        intent.putExtra("target_activity", getActivity().getClass());
        startActivity(intent);
    }

    /**
     * 刷新区域数据并发送数据刷新请求
     */
    public void refreshRegion(CommonConstant.REGION regionType, String regionName, int regionRsourceID, String storeName, int storeId) {
        // The region fields are stored before the resource id is compared, so detail screens get
        // the new region even when no reload follows.
        mDataHolder.mRegionData.region = regionType;
        mDataHolder.mRegionData.regionName = regionName;
        mDataHolder.mRegionData.regionID = regionRsourceID;
        mDataHolder.mRegionData.storeName = storeName;
        mDataHolder.mRegionData.storeID = storeId;

        String regionText = "";
        String newResourceId = "-1";

        // The whole nation keeps id "-1". A store becomes "R_" plus the store id, a center becomes
        // "CU_" plus the store id, and other regions become "CU_" plus the region resource id.
        if (regionType == CommonConstant.REGION.NATION) {
            if (Config.getIns().isComplexBuilding()) {
                regionText = getString(R.string.key_all_complex_building);
            } else {
                regionText = getString(R.string.key_all_store);
            }
        } else if (regionType == CommonConstant.REGION.STORE) {
            regionText = storeName;
            newResourceId = "R_" + storeId;
        } else if (regionType == CommonConstant.REGION.CENTER) {
            regionText = storeName;
            newResourceId = "CU_" + storeId;
        } else {
            regionText = regionName;
            newResourceId = "CU_" + regionRsourceID;
        }

        // A reload runs only when the resource id actually changes. setRefreshing starts the
        // pull-to-refresh, whose listener in initView clears all data and loads again.
        if (!resourceID.equals(newResourceId)) {
            mViewHolder.titleView.setText(regionText);
            resourceID = newResourceId;
            mViewHolder.mScrollView.setRefreshing();
        }
    }


    /**
     * 页面用的数据缓存类
     */
    class DataHolder {
        /**
         * Cache of the latest parsed values for each section. Redraws read from these lists, and
         * clear methods empty them before a new load.
         */
        ChartOne mChartOne = new ChartOne();
        DataDetailForm mDataDetailForm = new DataDetailForm();
        ChartTwo mChartTwo = new ChartTwo();
        ChartThree mChartThree = new ChartThree();
        RateBarChart mRateBarChart = new RateBarChart();

        RegionData mRegionData = new RegionData();

        /**
         * Defaults describe the whole nation, so detail screens opened before any region pick
         * receive id -1 and an empty store name.
         */
        class RegionData {
            CommonConstant.REGION region = CommonConstant.REGION.NATION;
            String regionName = "全国";
            int regionID = -1;
            String storeName = "";
            int storeID = -1;
        }

        /**
         * The three flow lists are read at every index of xVals, so they are filled together one
         * entry per kept time point.
         */
        class ChartOne {
            int todayAmount = 0;
            int lastWeekAmount = 0;
            double percent = 0;
            List<String> xVals = new ArrayList<>();
            List<Integer> flowIn = new ArrayList<>();
            List<Integer> flowOut = new ArrayList<>();
            List<Integer> flowLeft = new ArrayList<>();
        }

        /**
         * Holds the displayed totals and change percents. Permission checks in refreshOverviewInfo
         * may overwrite them with 0.
         */
        class DataDetailForm {
            double flow_percent = 0;
            double flow_num = 0;

            double money_percent = 0;
            double money_num = 0;

            double quatity_percent = 0;
            double quatity_num = 0;

            double bag_percent = 0;
            double bag_num = 0;
        }

        /**
         * Series are filled independently and may differ in length. refreshSecondChartData treats
         * missing indices as 0.
         */
        class ChartTwo {
            List<String> xVals = new ArrayList<>();
            List<Float> personFlowLine = new ArrayList<>();
            List<Float> moneyLine = new ArrayList<>();
            List<Float> bagLine = new ArrayList<>();
            List<Float> numberLine = new ArrayList<>();
        }

        /**
         * yVals rows are {male, female} pairs in the same order as the age labels in xVals.
         */
        class ChartThree {
            int man = 0;
            int woman = 0;
            List<String> xVals = new ArrayList<>();
            List<int[]> yVals = new ArrayList<>();
        }

        /**
         * The four lists are index-aligned, with one row each for current, comparison and
         * last-week entries, in display order.
         */
        class RateBarChart{
            List<String> xVals = new ArrayList<>();
            List<Integer> yVals = new ArrayList<>();
            ArrayList<Integer> weather = new ArrayList<>();
            ArrayList<Float> rate = new ArrayList<>();

        }
    }

    /**
     * 页面控件类
     */
    class ViewHolder {
        /**
         * Holds the widgets found in initView, grouped by section. The groups mirror the
         * DataHolder sections that feed them.
         */
        LinearLayout titleContainer;
        TextView titleView;
        ImageView titleViewRightImage;
        PullToRefreshScrollView mScrollView;
        View frameTodayFlow, frameFlow, frameMoney, frameQuatity, frameBag;
        /**
         * Created in showLoadingDialog and set back to null in cancelLoadingDialog.
         */
        CustomLoadingDialog dialog;

        ChartOne mChartOne = new ChartOne();
        DateRadioGroup mDateRadioGroup = new DateRadioGroup();
        DataDetailForm mDataDetailForm = new DataDetailForm();
        ChartTwo mChartTwo = new ChartTwo();
        ChartThree mChartThree = new ChartThree();
        RateChart mRateChart = new RateChart();

        class ChartOne {
            TextView todayUnit;
            TextView todayAmount;
            CombinedChart mCombinedChart;
        }

        class DateRadioGroup {
            RadioGroup mRadioGroup;
            RadioButton mDay, mWeek, mMonth, mYear;
        }

        class DataDetailForm {
            ImageView flow_icon;
            TextView flow_percent;
            TextView flow_num;
            TextView flow_description;

            ImageView money_icon;
            TextView money_percent;
            TextView money_num;
            TextView money_description;

            ImageView quatity_icon;
            TextView quatity_percent;
            TextView quatity_num;
            TextView quatity_description;

            ImageView bag_icon;
            TextView bag_percent;
            TextView bag_num;
            TextView bag_description;
        }

        class ChartTwo {
            CombinedChart combinedChart;
            View frameTwoChart;
        }

        class ChartThree {
            TextView man_percent;
            TextView woman_percent;
            PieChart mPieChart;
            BarChart mBarChart;
            View framePotential;
        }


        class RateChart{
            BarChart mRateBarChart;
            View rateFrameLayout;
        }
    }

    /**
     * 消息处理类，注意弱引用
     */
    static class MsgHandler extends android.os.Handler {
        /**
         * A weak reference means a message delivered after the fragment has been collected is
         * dropped without touching any views.
         */
        private WeakReference<ChartFragment> weak;

        public MsgHandler(ChartFragment fragment) {
            weak = new WeakReference<>(fragment);
        }

        /**
         * The only message code: it tells the scroll view that the refresh has finished.
         */
        private static final int MSG_STOP_REFRESH = 1;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The fragment may already be gone when the message arrives, so the null check comes
            // before any view access.
            ChartFragment chartFragment = weak.get();
            if (null != chartFragment) {
                switch (msg.what) {
                    case MSG_STOP_REFRESH:
                        chartFragment.mViewHolder.mScrollView.onRefreshComplete();
                        break;
                    default:
                        break;
                }
            }

        }
    }

    /**
     * Returns the number text and, as a side effect, sets the matching unit label. For example,
     * 123456 becomes "12.35" with the 万人 unit, and negative values show "0".
     */
    private String formatTodayFlow(int value) {
        String result = "";
        DecimalFormat df = new DecimalFormat("#.##");
        if (value >= 100000000) {
            result = df.format(value / 100000000d);
            mViewHolder.mChartOne.todayUnit.setText("今日客流（亿人）");
        } else if (value >= 10000) {
            result = df.format(value / 10000d);
            mViewHolder.mChartOne.todayUnit.setText("今日客流（万人）");
        } else if (value >= 0) {
            result = value + "";
            mViewHolder.mChartOne.todayUnit.setText("今日客流（人）");
        } else {
            result = "0";
            mViewHolder.mChartOne.todayUnit.setText("今日客流（人）");
        }
        return result;
    }

    /**
     * Picks the unit by magnitude and reduces decimals as the scaled value grows, so the text
     * stays short. For example, 45000 gives "4.500", 123456 gives "12.35", 2500000000 gives
     * "25.00", and 999 gives "999". Grouping is off and the default locale sets the decimal
     * separator.
     */
    private String formatOverviewNumber(double value){
        NumberFormat formatter = NumberFormat.getInstance();
        formatter.setGroupingUsed(false);
        String result = "";
        // Values of 100000000000 and above are shown in 亿 with no decimals. For example,
        // 123400000000 shows "1234".
        if(value >= 100000000000d){
            // 不保留小数
            formatter.setMaximumFractionDigits(0);
            formatter.setMinimumFractionDigits(0);
            result = formatter.format(value / 100000000d);
        }else if(value >= 10000000000d){
            //保留一位小数点
            formatter.setMaximumFractionDigits(1);
            formatter.setMinimumFractionDigits(1);
            result = formatter.format(value / 100000000d);
        }else if(value >= 1000000000d){
            //保留两位小数点
            formatter.setMaximumFractionDigits(2);
            formatter.setMinimumFractionDigits(2);
            result = formatter.format(value / 100000000d);
        }else if(value >= 100000000){
            //保留三位小数点
            formatter.setMaximumFractionDigits(3);
            formatter.setMinimumFractionDigits(3);
            result = formatter.format(value / 100000000d);
        }else if(value >= 10000000){
            // From 10000000 the 万 value has five or more integer digits, so no decimals are shown.
            // For example, 12345678 gives "1235".
            formatter.setMaximumFractionDigits(0);
            formatter.setMinimumFractionDigits(0);
            result = formatter.format(value / 10000d);
        }else if(value >= 1000000){
            formatter.setMaximumFractionDigits(1);
            formatter.setMinimumFractionDigits(1);
            result = formatter.format(value / 10000d);
        }else if(value >= 100000){
            formatter.setMaximumFractionDigits(2);
            formatter.setMinimumFractionDigits(2);
            result = formatter.format(value / 10000d);
        }else if(value >= 10000) {
            formatter.setMaximumFractionDigits(3);
            formatter.setMinimumFractionDigits(3);
            result = formatter.format(value / 10000d);
        }else{
            formatter.setMaximumFractionDigits(0);
            formatter.setMinimumFractionDigits(0);
            result = formatter.format(value);
        }
        return result;
    }
}
