/*
 * Home-page patrol tab fragment: it builds the screen, reads store-mode flags from Config, then
 * fetches either a multi-store assessment shown as a ring pie with a colour key grid, or a
 * single-store score history shown as a bar chart. Both fetches go through MainBiz callbacks that
 * copy results into DataHolder and then redraw the matching chart, and pull-to-refresh repeats the
 * same fetch. DataHolder is also what the chart click handlers pass on to the detail screens, so
 * those taps do nothing until a load has filled it. In complex-building mode no data is fetched,
 * refresh is disabled and both chart frames stay hidden.
 */
package com.hikvision.ivms8720.main;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.framework.handmark.pulltorefresh.library.PullToRefreshBase;
import com.framework.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.BarChart;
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
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.app.Constants;
import com.hikvision.ivms8720.common.constant.CommonConstant;
import com.hikvision.ivms8720.common.data.Config;
import com.hikvision.ivms8720.common.utils.CommonUtil;
import com.hikvision.ivms8720.common.utils.NumberUtil;
import com.hikvision.ivms8720.common.utils.StringUtil;
import com.hikvision.ivms8720.main.bean.JsonMultipleAssessment;
import com.hikvision.ivms8720.main.bean.JsonSingleAssessment;
import com.hikvision.ivms8720.monitorvideo.SelectStoreActivity;
import com.hikvision.ivms8720.resource.newinterface.PreviewPlaybackHomeActivity;
import com.hikvision.ivms8720.visit.offline.selectstore.NewAreaListActivity;
import com.hikvision.ivms8720.visit.random.RadarActivity;
import com.hikvision.ivms8720.visit.statistics.MultiStoreActivity;
import com.hikvision.ivms8720.visit.statistics.SingleStoreActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * desc： 首页巡查界面
 */
public class VisitFragment extends Fragment implements View.OnClickListener {
    /**
     * Caches the views looked up once in initeView, so the load callbacks and click handlers can
     * reach them without searching the layout again.
     */
    static class ViewHolder {
        static class HeadView {
            TextView mTitle;
            View mBack;
            View mRightImg;
            View mRightText;
            View mRightOperation;
        }

        HeadView mHeadView = new HeadView();
        PullToRefreshScrollView scrollView;
        PieChart mPieChart;
        BarChart mBarChart;
        View frameBar;
        View framePie;
        TextView frameBarGrade;
        GridView mGridView;

        View visitBtnGroup;
        View visitVideo;
        View visitRandom;
        View visitOffline;
    }

    /**
     * Latest results of whichever assessment was loaded. The four level lists are index-aligned,
     * with entry i of each describing the same level, and they are cleared and refilled on every
     * successful multi-store load.
     */
    static class DataHolder {
        String period = "";
        ArrayList<String> levelNameList = new ArrayList<>();
        ArrayList<Integer> levelColor = new ArrayList<>();
        ArrayList<Float> levelProportionList = new ArrayList<>();
        ArrayList<Integer> levelCountList = new ArrayList<>();

        List<String> timeList = new ArrayList<>();
        List<Integer> scoreList = new ArrayList<>();
        /**
         * Stays -1 until a single-store load succeeds; it and storeName are what the bar-chart
         * click sends to SingleStoreActivity.
         */
        int storeID = -1;
        String storeName = "";
        String lastScoreLevel = "";

        /**
         * These are defaults only; initData replaces both flags from Config before any load
         * starts.
         */
        boolean hasMultipuleStore = true;
        boolean hasModelVisitStore = false;
    }

    private ViewHolder mViewHolder = new ViewHolder();
    private DataHolder mDataHolder = new DataHolder();

    private MainBiz mMainBiz = MainBiz.getInstance();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_home_visit, container, false);
        // Views must be bound before initData, which toggles their visibility, and initData must
        // run before the branch below because it sets hasMultipuleStore.
        initeView(view);
        initData();
        // In complex-building mode nothing is fetched; otherwise the store count decides between
        // the pie load for many stores and the bar load for one.
        if (!Config.getIns().isComplexBuilding()) {
            if (mDataHolder.hasMultipuleStore) {
                loadMultipleStoresTask();
            } else {
                loadSingleStoreTask();
            }
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * desc: 初始化头部布局控件
     */
    protected void initeHeadView(View view) {

        mViewHolder.mHeadView.mTitle = (TextView) view
                .findViewById(R.id.title_title);
        mViewHolder.mHeadView.mBack = view.findViewById(R.id.title_back);
        mViewHolder.mHeadView.mRightImg = view
                .findViewById(R.id.title_ic_right);
        mViewHolder.mHeadView.mRightText = view
                .findViewById(R.id.title_txt_right);
        mViewHolder.mHeadView.mRightOperation = view
                .findViewById(R.id.title_operation);


        // The home tab shows only a title, so the back control and every right-hand header control
        // are hidden.
        mViewHolder.mHeadView.mBack.setVisibility(View.GONE);
        mViewHolder.mHeadView.mRightImg.setVisibility(View.GONE);
        mViewHolder.mHeadView.mRightText.setVisibility(View.GONE);
        mViewHolder.mHeadView.mRightOperation.setVisibility(View.GONE);
    }

    private void initeView(View view) {
        initeHeadView(view);
        mViewHolder.scrollView = (PullToRefreshScrollView) view.findViewById(R.id.scroll_view);
        // Pull-to-refresh is offered only when there is a chart to reload; the listener rereads
        // hasMultipuleStore each time it fires, so it follows the flag set in initData.
        if (!Config.getIns().isComplexBuilding()) {
            mViewHolder.scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            mViewHolder.scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
                @Override
                public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                    if (mDataHolder.hasMultipuleStore) {
                        loadMultipleStoresTask();
                    } else {
                        loadSingleStoreTask();
                    }
                }
            });
        } else {
            mViewHolder.scrollView.setMode(PullToRefreshBase.Mode.DISABLED);
        }
        mViewHolder.framePie = view.findViewById(R.id.frame_pie);
        mViewHolder.mPieChart = (PieChart) view.findViewById(R.id.chart_pie);
        configPieChart();
        mViewHolder.mGridView = (GridView) view.findViewById(R.id.gridview);

        mViewHolder.frameBar = view.findViewById(R.id.frame_bar);
        mViewHolder.frameBarGrade = (TextView) view.findViewById(R.id.frame_bar_grade);
        mViewHolder.mBarChart = (BarChart) view.findViewById(R.id.chart_bar);
        configBarChart();

        mViewHolder.visitBtnGroup = view.findViewById(R.id.frame_visit_group);
        mViewHolder.visitVideo = view.findViewById(R.id.visit_one);
        mViewHolder.visitRandom = view.findViewById(R.id.visit_two);
        mViewHolder.visitOffline = view.findViewById(R.id.visit_three);

        // All of these clicks go to onClick below, which dispatches on the view id.
        mViewHolder.frameBar.setOnClickListener(this);
        mViewHolder.mBarChart.setOnClickListener(this);
        mViewHolder.framePie.setOnClickListener(this);
        mViewHolder.mPieChart.setOnClickListener(this);
        mViewHolder.visitVideo.setOnClickListener(this);
        mViewHolder.visitRandom.setOnClickListener(this);
        mViewHolder.visitOffline.setOnClickListener(this);

        // Complex-building mode hides both chart frames here; initData skips its visibility toggle
        // in that mode, so they stay hidden.
        if (Config.getIns().isComplexBuilding()) {
            mViewHolder.framePie.setVisibility(View.GONE);
            mViewHolder.frameBar.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chart_pie:
                clickFramePieAction();
                break;
            case R.id.chart_bar:
                clickFrameBarAction();
                break;

            case R.id.visit_one:
                //如果版本小于或等于2.52则前往PreviewPlaybackHomeActivity
                Constants.VERSION = Config.getIns().getVersionNumber();
                if (Constants.VERSION!=null){
                    // The version is compared part by part with 2.5.2, so "2.5.10" counts as newer
                    // than "2.5.2".
                    // Versions at or below 2.5.2 always open the preview/playback home screen,
                    // whatever the building mode.
                    if (Constants.compareVersion(Constants.VERSION, 2, 5, 2) <= 0){
                        startActivity(new Intent(getActivity(), PreviewPlaybackHomeActivity.class));
                        return;
                    }

                }else{
                    // With no version number from Config, the tap opens nothing.
                    return;
                }


                // Newer servers: complex buildings go straight to preview/playback, while other
                // modes first pick a store.
                if (Config.getIns().isComplexBuilding()) {
                    startActivity(new Intent(getActivity(), PreviewPlaybackHomeActivity.class));
                }else{
                    startActivity(new Intent(getActivity(), SelectStoreActivity.class));
                }

                break;
            case R.id.visit_two:
                startActivity(new Intent(getActivity(), RadarActivity.class));
                break;
            case R.id.visit_three:
                startActivity(new Intent(getActivity(), NewAreaListActivity.class));
                break;
        }
    }

    private void initData() {
        mViewHolder.mHeadView.mTitle.setText(R.string.estore_home_visit_head_title);
        // 这里可以得到单店或多店的数据
        mDataHolder.hasMultipuleStore = Config.getIns().hasMultipleStore();
        mDataHolder.hasModelVisitStore = Config.getIns().hasModelChainStore();

        // The pie frame is for many stores and the bar frame is for one; in complex-building mode
        // initeView has already hidden both, so they are left alone.
        if (!Config.getIns().isComplexBuilding()) {
            if (mDataHolder.hasMultipuleStore) {
                mViewHolder.framePie.setVisibility(View.VISIBLE);
                mViewHolder.frameBar.setVisibility(View.GONE);
            } else {
                mViewHolder.framePie.setVisibility(View.GONE);
                mViewHolder.frameBar.setVisibility(View.VISIBLE);
            }
        }

        // The patrol shortcut buttons show only when Config reports a model chain store.
        if (mDataHolder.hasModelVisitStore) {
            mViewHolder.visitBtnGroup.setVisibility(View.VISIBLE);
        } else {
            mViewHolder.visitBtnGroup.setVisibility(View.GONE);
        }
    }


    /**
     * desc：配置饼状图
     */
    private void configPieChart() {
        //获取画笔（7：信息文字画笔）
        Paint paint = mViewHolder.mPieChart.getPaint(7);
        //设置画笔大小
        paint.setTextSize(90f);
        //设定画笔
        mViewHolder.mPieChart.setPaint(paint, 7);
        //设置没有数据时显示的文本
        mViewHolder.mPieChart.setNoDataText(getString(R.string.chart_no_data));
        //设置描述文字为空，不显示文字
        mViewHolder.mPieChart.setDescription("");
        //指示器是否可以转动，false不能转动
        mViewHolder.mPieChart.setRotationEnabled(false);
        //设置指示器的初始位置
        mViewHolder.mPieChart.setRotationAngle(270f);
        //是否可以触摸，false不能
        mViewHolder.mPieChart.setTouchEnabled(false);
        //松开后是否惯性滚动
        mViewHolder.mPieChart.setDragDecelerationEnabled(false);
        //指示器是否在饼装图中间  产生 空心 饼状图
        mViewHolder.mPieChart.setDrawHoleEnabled(true);
        //空心的颜色，设置透明
        mViewHolder.mPieChart.setHoleColor(getResources().getColor(R.color.transparent));
        //空心半径为饼状图半径的多少
        mViewHolder.mPieChart.setHoleRadius(70f);

        //是不是显示百分数
        mViewHolder.mPieChart.setUsePercentValues(true);
        //是不是显示空心文字
        mViewHolder.mPieChart.setDrawCenterText(true);
        //设置空心文字
        mViewHolder.mPieChart.setCenterText("2016年\n3月10日");
        //设置空心文字颜色
        mViewHolder.mPieChart.setCenterTextColor(getResources().getColor(R.color.white));
        //设置点击效果
        mViewHolder.mPieChart.setSelected(false);
    }

    /**
     * Sets up the bar chart's look once. Touch, drag, zoom and highlight are all off, the left
     * axis runs from 0 to 100 with whole-number labels, and the x axis and right axis are hidden;
     * data arrives later from refreshBarChart.
     */
    private void configBarChart() {
        BarChart chart = mViewHolder.mBarChart;
        Paint paint = chart.getPaint(7);
        //设置画笔大小
        paint.setTextSize(90f);
        //设定画笔
        chart.setPaint(paint, 7);
        //设置没有数据时显示的文本
        chart.setNoDataText(getString(R.string.chart_no_data));
        //设置描述文字为空，不显示文字
        chart.setDescription("");
        //能否在X、Y轴同时缩放，false：X、Y轴可分别缩放
        chart.setPinchZoom(false);
        //不绘制柱子阴影
        chart.setDrawBarShadow(false);
        //是否可以沿X轴或Y轴拖动，false不能
        chart.setDragEnabled(false);
        //二次触碰图标是否缩放
        chart.setDoubleTapToZoomEnabled(false);
        //可以拖动滑块查看点的值
        chart.setHighlightPerDragEnabled(false);
        //点击柱子，显示柱子数值
        chart.setHighlightPerTapEnabled(false);
        //是否可以缩放 x和y轴
        chart.setScaleEnabled(false);
        //设置网格背景的颜色，透明
        chart.setGridBackgroundColor(getResources().getColor(R.color.transparent));
        //获取左边的轴线
        YAxis leftAxis = chart.getAxisLeft();
        //设置轴线的最大值为100
        leftAxis.setAxisMaxValue(100f);
        //设置轴线的最小值，为0
        leftAxis.setAxisMinValue(0f);
        // Labels go through NumberUtil.formatDecimal with 0 as its second argument, which matches
        // the 0 decimal digits reported below.
        leftAxis.setValueFormatter(new AxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return NumberUtil.formatDecimal(value, 0, false);
            }

            @Override
            public int getDecimalDigits() {
                // 获取小数支持位数
                return 0;
            }
        });
        //Y轴标签显示在图表外侧
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        //轴线数值的字体大小
        leftAxis.setTextSize(15f);
        //轴线数值的字体颜色
        leftAxis.setTextColor(getResources().getColor(R.color.white));
        // Only the numeric labels are drawn on the left side; its axis line and grid lines are
        // off.
        leftAxis.setDrawAxisLine(false);
        leftAxis.setDrawGridLines(false);

        XAxis xLabels = chart.getXAxis();
        // Disabled together with its line and labels, so the bars carry no period names
        // underneath.
        xLabels.setEnabled(false);
        //不绘制X轴的线
        xLabels.setDrawAxisLine(false);
        //是不是显示X轴的lable
        xLabels.setDrawLabels(false);
        //获取右边的轴线
        YAxis rightAxis = chart.getAxisRight();
        //是否可用，既是否显示右边的轴线
        rightAxis.setEnabled(false);

    }

    /**
     * Sizes the colour-key grid as a single row, with one column per item and a width of 104 dp
     * per item converted to pixels. Example: 3 items on a density-2.0 screen give 2.0 × 312 = 624
     * px wide with 3 columns.
     */
    private void configGridView(int itemCounts) {
        GridView mGridView = mViewHolder.mGridView;
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int gridWidthConfig = (int) (dm.density * (itemCounts * 104));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridWidthConfig, LinearLayout.LayoutParams.WRAP_CONTENT);
        mGridView.setLayoutParams(params);
        mGridView.setNumColumns(itemCounts);
    }

    /**
     * Draws the multi-store level breakdown. It reformats the period for the hole text, builds one
     * slice per level from the proportions, and fills the key grid below; the lists are the
     * index-aligned DataHolder lists.
     */
    private void refreshPieChart(List<String> elmNameList, List<Integer> colorsList, List<Float> valuesList, String period) {
        //饼状图
        PieChart mChart = mViewHolder.mPieChart;
        GridView mGridView = mViewHolder.mGridView;
        //时间段格式为 起始日期-结束日期
        String[] tempNums = period.split("-");
        String start = tempNums[0];
        String endStart = tempNums[1];
        SimpleDateFormat sf1 = new SimpleDateFormat("yyyy.MM.dd");
        SimpleDateFormat sf2 = new SimpleDateFormat("yyyy年M月d日");
        // Each date is re-rendered from yyyy.MM.dd into the yyyy年M月d日 form, so leading zeros of
        // the month and day drop out.
        try {
            start = sf2.format(sf1.parse(start));
            endStart = sf2.format(sf1.parse(endStart));
        } catch (ParseException e) {
            // 解析失败时保留原始日期文本
        }
        // The end date loses its first five characters, which in the reformatted text are the
        // four-digit year and 年, so the year is printed once at the start.
        period = start + "-" + endStart.substring(5);

        //数据不正确就直接返回不做处理
        if (elmNameList == null || elmNameList.isEmpty() || valuesList == null || valuesList.isEmpty() || period == null) {
            return;
        }

        // Slices are capped at the shorter list: 4 names with 5 values draw 4 slices.
        int num = 0;
        if (elmNameList.size() < valuesList.size()) {
            num = elmNameList.size();
        } else {
            num = valuesList.size();

        }
        //饼状图
        List<PieEntry> yVals1 = new ArrayList<PieEntry>(num);

        for (int i = 0; i < num; i++) {
            // Each entry carries its list index i alongside the proportion.
            yVals1.add(new PieEntry(valuesList.get(i).floatValue(), i));
        }
        PieDataSet dataSet = new PieDataSet(yVals1, "yVals-label");
        /**
         * 饼块之间的空白距离
         */
        dataSet.setSliceSpace(3f);
        // Colours are applied in slice order, so colorsList must follow the same level order as
        // the names and values.
        dataSet.setColors(colorsList);
        //不显示饼块上的数值
        dataSet.setDrawValues(false);
        PieData data = new PieData(dataSet);
        mChart.setData(data);
        //不显示饼块上的标签文字
        mChart.setDrawSliceText(false);
        //设置动画时间
        mChart.animateY(1500, Easing.EasingOption.EaseInOutCubic);
        //不显示底下 点地图块之类的布局
        mChart.getLegend().setEnabled(false);
        // The hole text is restyled only when it is longer than six characters, and a line break
        // is put after 年 so the year sits on its own line. Span 0–5 covers the four-digit year and
        // 年 at 1.5× size; everything after it, including the newline, is drawn at 0.9×. A shorter
        // period keeps the center text set in configPieChart.
        if (period.length() > 6) {
            period = period.replace("年", "年\n");
            //设置空心文字
            SpannableString mSpannableString = new SpannableString(period);
            mSpannableString.setSpan(new RelativeSizeSpan(1.5f), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mSpannableString.setSpan(new RelativeSizeSpan(0.9f), 5, period.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mChart.setCenterText(mSpannableString);
        }
        //底下 点地图块之类的布局，放在GridView之中
        configGridView(elmNameList.size());
        mGridView.setAdapter(new CustomGridAdapter(getActivity(), elmNameList, valuesList, colorsList));
    }

    /**
     * Draws the single-store score history as one blue bar per period, with bar i placed at x = i,
     * and shows the level text in the grade label.
     */
    private void refreshBarChart(final List<String> xValueList, List<Integer> yValueList, String lastScoreLevel) {
        //数据不正确就直接返回不做处理
        if (xValueList == null || xValueList.isEmpty() || yValueList == null || yValueList.isEmpty() || lastScoreLevel == null) {
            return;
        }
        // As in the pie, bars are capped at the shorter list: 6 periods with 5 scores draw 5 bars.
        int num = 0;
        if (xValueList.size() < yValueList.size()) {
            num = xValueList.size();
        } else {
            num = yValueList.size();
        }
        List<BarEntry> mBarEntryList = new ArrayList<BarEntry>();
        for (int i = 0; i < num; i++) {
            mBarEntryList.add(new BarEntry(i, yValueList.get(i).intValue()));
        }
        BarDataSet mBarDataSet = new BarDataSet(mBarEntryList, "mBarEntryList-label");
        mBarDataSet.setColor(getResources().getColor(R.color.theme_blue));
        mBarDataSet.setDrawValues(false);

        List<IBarDataSet> mBarDataSetList = new ArrayList<IBarDataSet>();
        mBarDataSetList.add(mBarDataSet);
        BarData mBarData = new BarData(mBarDataSetList);
        mViewHolder.mBarChart.setData(mBarData);
        //设置动画时间
        mViewHolder.mBarChart.animateY(2500, Easing.EasingOption.EaseInOutQuart);
        //不显示底下 点地图块之类的布局
        mViewHolder.mBarChart.getLegend().setEnabled(false);

        // The grade label shows the level name taken from the first entry of the loaded list.
        mViewHolder.frameBarGrade.setText(lastScoreLevel);


        //设置x轴数据的显示转换格式
        XAxis xAxis = mViewHolder.mBarChart.getXAxis();
        // Maps an x position back to its period text by index. The captured list is DataHolder's
        // timeList itself, which loadSingleStoreTask clears and refills in place.
        xAxis.setValueFormatter(new AxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return xValueList.get((int) value);
            }

            @Override
            public int getDecimalDigits() {
                // 获取小数支持位数
                return 0;
            }
        });
    }

    /**
     * Opens the single-store detail only after a load has filled the time and score lists, passing
     * the store taken from the first loaded entry.
     */
    private void clickFrameBarAction() {
        if (mDataHolder.timeList == null || mDataHolder.timeList.isEmpty() || mDataHolder.scoreList == null || mDataHolder.scoreList.isEmpty()) {
            return;
        }
        SingleStoreActivity.actionStart(getActivity(), mDataHolder.storeID, mDataHolder.storeName);

    }

    /**
     * Opens the multi-store detail only after a pie load has filled the period, the level names
     * and the proportions.
     */
    private void clickFramePieAction() {
        if (mDataHolder.period == null
                || mDataHolder.levelNameList == null || mDataHolder.levelNameList.isEmpty()
                || mDataHolder.levelProportionList == null || mDataHolder.levelProportionList.isEmpty()) {
            return;
        }
        MultiStoreActivity.actionStart(getContext(), mDataHolder.period,
                mDataHolder.levelNameList,
                mDataHolder.levelCountList,
                mDataHolder.levelProportionList);


    }

    /**
     * Requests the multi-store assessment through MainBiz; a successful result replaces
     * DataHolder's level lists and redraws the pie.
     */
    private void loadMultipleStoresTask() {
        mMainBiz.getMultipleStoresAssessment(getActivity(), new MainBiz.HomeBizCallback() {

            @Override
            public void onSuccess(Object data) {
                // Only a JsonMultipleAssessment.ParamsEntity payload is applied; any other object
                // is ignored.
                if (data instanceof JsonMultipleAssessment.ParamsEntity) {
                    JsonMultipleAssessment.ParamsEntity obj = (JsonMultipleAssessment.ParamsEntity) data;
                    mDataHolder.period = obj.getPeriod();
                    // Clearing first keeps repeated refreshes from appending to the previous level
                    // lists.
                    mDataHolder.levelNameList.clear();
                    mDataHolder.levelColor.clear();
                    mDataHolder.levelProportionList.clear();
                    mDataHolder.levelCountList.clear();
                    for (JsonMultipleAssessment.ParamsEntity.LevelEntity level : obj.getLevel()) {
                        mDataHolder.levelNameList.add(level.getLevelName());
                        // The level's colour value is converted through
                        // CommonUtil.getColorAccordingInt, and the proportion is cast to float for
                        // the chart.
                        mDataHolder.levelColor.add(CommonUtil.getColorAccordingInt(getContext(), level.getColor()));
                        mDataHolder.levelProportionList.add((float) level.getProportion());
                        mDataHolder.levelCountList.add(level.getCount());
                    }
                    // The refresh spinner is stopped before redrawing, here on success and in
                    // onFailure below.
                    mViewHolder.scrollView.onRefreshComplete();
                    refreshPieChart(mDataHolder.levelNameList, mDataHolder.levelColor, mDataHolder.levelProportionList, mDataHolder.period);
                }
            }

            @Override
            public void onFailure(CommonConstant.NetCallbackState taskResult) {
                mViewHolder.scrollView.onRefreshComplete();
            }
        });
    }

    /**
     * Requests the single-store history through MainBiz; the success payload is treated as a list
     * of JsonSingleAssessment.ParamsEntity, one entry per period.
     */
    private void loadSingleStoreTask() {
        mMainBiz.getSingleStoreAssessment(getActivity(), new MainBiz.HomeBizCallback() {

            @Override
            public void onSuccess(Object data) {
                List<JsonSingleAssessment.ParamsEntity> list = (List<JsonSingleAssessment.ParamsEntity>) data;
                mDataHolder.timeList.clear();
                mDataHolder.scoreList.clear();
                for (int i = 0; i < list.size(); i++) {
                    JsonSingleAssessment.ParamsEntity entity = list.get(i);
                    mDataHolder.timeList.add(entity.getPeriod());
                    mDataHolder.scoreList.add(entity.getScore());
                    // Only the first entry supplies the level, store ID and store name, and the
                    // name passes through StringUtil.replaceNull.
                    if (i == 0) {
                        mDataHolder.lastScoreLevel = entity.getLevelName();
                        mDataHolder.storeID = entity.getStoreID();
                        mDataHolder.storeName = StringUtil.replaceNull(entity.getStoreName());
                    }
                }
                mViewHolder.scrollView.onRefreshComplete();
                refreshBarChart(mDataHolder.timeList, mDataHolder.scoreList, mDataHolder.lastScoreLevel);
            }

            @Override
            public void onFailure(CommonConstant.NetCallbackState taskResult) {
                // Failure only ends the refresh animation; the previous chart and DataHolder
                // contents stay as they were.
                mViewHolder.scrollView.onRefreshComplete();
                switch (taskResult) {
                    default:
                        break;
                }

            }
        });
    }


}
