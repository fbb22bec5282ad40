/*
 * Shows people-flow statistics (flow in, flow out and retention) for a chosen nationwide scope,
 * region or store as a combined chart over a day, week, month or year. onCreate reads the start
 * type and scope from the launching Intent, builds the views and chart, then sends the first
 * request through PersonFlowBiz. The response fills DataHolder, which both the chart adapter and
 * the all-data page read. Area and store pickers return through onActivityResult, date pickers
 * through timeDialogOk, and each of these ends by reloading with the shared fields mResourceIDStr,
 * mType and mCalendar. A radio tap only stores a pending type in mTypeBuff; it becomes mType when
 * a picker's OK is pressed, and dismissing the picker restores the last committed radio button.
 */
package com.hikvision.ivms8720.chart.person;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.framework.utils.Logger;
import com.framework.base.BaseActivity;
import com.framework.handmark.pulltorefresh.library.PullToRefreshBase;
import com.framework.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.google.gson.Gson;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.app.Constants;
import com.hikvision.ivms8720.app.MyApplication;
import com.hikvision.ivms8720.chart.date.DateUtil;
import com.hikvision.ivms8720.chart.date.TimePickDialog;
import com.hikvision.ivms8720.chart.date.Week;
import com.hikvision.ivms8720.chart.date.WeekDate;
import com.hikvision.ivms8720.chart.date.WeekPickDialog;
import com.hikvision.ivms8720.chart.date.YearPickDialog;
import com.hikvision.ivms8720.chart.person.bean.JsonPersonFlow;
import com.hikvision.ivms8720.chart.selectarea.NewAreaListActivity;
import com.hikvision.ivms8720.chart.selectarea.StoreListActivity;
import com.hikvision.ivms8720.chart.sub.MXAxisRender;
import com.hikvision.ivms8720.common.asynchttp.NetCallBackJson;
import com.hikvision.ivms8720.common.constant.CommonConstant;
import com.hikvision.ivms8720.common.data.Config;
import com.hikvision.ivms8720.common.utils.NumberUtil;
import com.hikvision.ivms8720.common.utils.StringUtil;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.Header;

/**
 * Desc : 客流统计图表页面
 */
public class FlowChartActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = FlowChartActivity.class.getName();
    /**
     * Period type codes passed to PersonFlowBiz.getPersonFlow; initDateType maps the "data_type"
     * extra values 1 to 4 onto them.
     */
    private static final int DAY = 1;
    private static final int WEEK = 2;
    private static final int MONTH = 3;
    private static final int YEAR = 4;
    /**
     * Updated in onConfigurationChanged and read by onOrientation to decide which panels stay
     * visible.
     */
    private int mOrientation = Configuration.ORIENTATION_PORTRAIT;

    /**
     * Hidden in landscape together with mTotalFlowView and the time radio group, so the chart gets
     * more room.
     */
    private View mSelectStoreView;
    private View mTotalFlowView;
    /**
     * The dialogs are kept in fields so onConfigurationChanged can dismiss them. Each one is
     * rebuilt every time it opens.
     */
    private TimePickDialog mTimePickDialog;
    private WeekPickDialog mWeekPickDialog;
    private YearPickDialog mYearPickDialog;
    /**
     * Numeric id of the selected region, or -1 for nationwide. It is sent to StoreListActivity so
     * the store list matches the chosen area.
     */
    private int mResourceID = -1;
    /**
     * Scope key sent with every request: "-1" for nationwide, "CU_" plus an id for a region,
     * center or complex building, "R_" plus an id for a single store.
     */
    private String mResourceIDStr = "-1";
    private View mBtnSelectArea;//区域选择
    private View mBtnSelectStore;//门店选择

    private TextView mTvAreaName;//区域名称
    private TextView mTvStoreName;//门店名称
    private TextView mTvCurTime;//当前时间
    private RadioGroup mmSelectTimeViewRG;
    private CombinedChart mFlowChartView;//总体客流率
    /**
     * Created in initChartView, which onCreate runs before the first loadAllDataTask, so the
     * success callback always finds it set.
     */
    private FlowChartAdapter personChartAdapter;

    // 默认进来是日期日
    private int mType = DAY;
    /**
     * Pending type set by a radio tap. timeDialogOk copies it into mType, and every picker's
     * dismiss listener resets it to mType.
     */
    private int mTypeBuff = mType;
    // 由于在日、周切换时需要用到这个返回来的年月日，所以抽出来定义成全局变量
    private int mYear, mMonthOfYear, mDayOfMonth;
    /**
     * Date that is queried. timeDialogOk overwrites only its year, month and day; the other fields
     * keep the time the activity was created.
     */
    private Calendar mCalendar = Calendar.getInstance();
    private Week mCurWeek;
    /**
     * Zero-based position of the current week within its year. showWeekPickDialog passes it to the
     * dialog to preselect a week.
     */
    private int mWeekIndex;

    /**
     * These flags follow the three series checkboxes and are written only in onClick.
     */
    private boolean showFlowIn = true;
    private boolean showFlowOut = true;
    private boolean showFlowLeft = true;

    private PersonFlowBiz mFlowBiz = PersonFlowBiz.getInstance();

    private ViewHolder mViewHolder = new ViewHolder();
    private DataHolder mDataHolder = new DataHolder();

    /**
     * Message 1 ends the pull-to-refresh animation. The handler holds only a weak reference to
     * this activity.
     */
    private MsgHandler mHandler = new MsgHandler(this);
    /**
     * Id of the radio button whose period is currently shown. Dismiss listeners check it again so
     * a cancelled pick undoes the tap, and showTimeDialogByType chooses the dialog from it.
     */
    private int mCheckedRadioButtonId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.estore_ac_person_flow_chart);
        // Order matters. initNowTime sets mYear, mMonthOfYear and mDayOfMonth before initView
        // calls updateTimeView. initView finds mTvAreaName and mTvStoreName before initRegionData
        // writes to them. initChartView creates the adapter before the request is sent.
        initNowTime();
        initDateType();
        initTitleView();
        initView();
        initChartView();
        initRegionData();
        loadAllDataTask(mResourceIDStr, mType, mCalendar);
    }

    private void initDateType(){
        // A missing extra defaults to 1, which is DAY, and any value outside 1 to 4 also falls
        // back to DAY. For example, 3 gives MONTH.
        switch (getIntent().getIntExtra("data_type",1)){
            case 1:
                mType = DAY;
                break;
            case 2:
                mType = WEEK;
                break;
            case 3:
                mType = MONTH;
                break;
            case 4:
                mType = YEAR;
                break;
            default:
                mType = DAY;
        }
        // Keeps the pending type equal to the start type, so a dismiss listener that resets
        // mTypeBuff does not undo anything.
        mTypeBuff = mType;
    }

    private void initRegionData() {
        Intent intent = getIntent();
        // A missing or unknown region_type falls to the final else branch. That branch builds
        // "CU_" plus the region id, which gives "CU_-1" when region_resource_id is absent too.
        CommonConstant.REGION region = (CommonConstant.REGION) intent.getSerializableExtra("region_type");
        String regionName = intent.getStringExtra("region_name");
        int regionResourceID = intent.getIntExtra("region_resource_id", -1);
        String storeName = intent.getStringExtra("store_name");
        int storeResourceID = intent.getIntExtra("store_id", -1);

        // Every branch keeps the region id, so a later store pick is limited to this region.
        mResourceID = regionResourceID;

        if (region == CommonConstant.REGION.NATION) {
            mResourceIDStr = "-1";
            mTvAreaName.setText("全国");
            // The store label depends on whether Config reports a complex building.
            if (Config.getIns().isComplexBuilding()) {
                mTvStoreName.setText(R.string.key_all_complex_building);
            } else {
                mTvStoreName.setText(R.string.key_all_store);
            }
        } else if (region == CommonConstant.REGION.STORE) {
            // STORE and CENTER both take store_id and differ only in prefix, "R_" for a store and
            // "CU_" for a center.
            mResourceIDStr = "R_" + storeResourceID;
            mTvAreaName.setText(regionName);
            mTvStoreName.setText(storeName);
        } else if (region == CommonConstant.REGION.CENTER) {
            mResourceIDStr = "CU_" + storeResourceID;
            mTvAreaName.setText(regionName);
            mTvStoreName.setText(storeName);
        } else {
            mResourceIDStr = "CU_" + regionResourceID;
            mTvAreaName.setText(regionName);
            if (Config.getIns().isComplexBuilding()) {
                mTvStoreName.setText(R.string.key_all_complex_building);
            } else {
                mTvStoreName.setText(R.string.key_all_store);
            }
        }
    }

    /**
     * 标题头布局展示
     */
    private void initTitleView() {
        mBack = findViewById(R.id.title_back);
        TextView mTitle = (TextView) findViewById(R.id.title_title);
        mTitle.setText(R.string.estore_person_flow_title);
        // 没有操作按钮
        findViewById(R.id.title_operation).setVisibility(View.GONE);
        // All clicks go to onClick, where title_back finishes the activity.
        mBack.setOnClickListener(this);
    }

    /**
     * 页面基本信息
     */
    private void initView() {
        // Below platform version 2.55, the in, out and retention toggle rows are hidden.
        // initChartView turns off the out and retention series under the same test.
        if (getPlatformVersion() < 2.55) {
            findViewById(R.id.rlFlowIn).setVisibility(View.GONE);
            findViewById(R.id.rlFlowOut).setVisibility(View.GONE);
            findViewById(R.id.rlFlowLeft).setVisibility(View.GONE);
        }
        mSelectStoreView = findViewById(R.id.ll_search_store);

        mmSelectTimeViewRG = (RadioGroup) findViewById(R.id.rg_select_time);

        /**** 总体客流 ****/
        mTotalFlowView = findViewById(R.id.rl_total_flow);
        mBtnSelectArea = findViewById(R.id.ll_select_area);
        mBtnSelectStore = findViewById(R.id.ll_select_store);
        mTvAreaName = (TextView) findViewById(R.id.tv_area_name);
        mTvStoreName = (TextView) findViewById(R.id.tv_store_name);
        mTvCurTime = (TextView) findViewById(R.id.tv_selected_time);
        mFlowChartView = (CombinedChart) findViewById(R.id.flow_chart);

        // The ViewHolder fields hold the comparison labels that changeUnitShow rewrites each time
        // the period type changes.
        mViewHolder.mChart.currentDate = (TextView) findViewById(R.id.text_current_date);
        mViewHolder.mChart.lastDate = (TextView) findViewById(R.id.text_last_date);

        mViewHolder.mToggle.title = (TextView) findViewById(R.id.toggle_compare_text);
        mViewHolder.mToggle.toggleBtn = (CheckBox) findViewById(R.id.toggle_compare_btn);
        mViewHolder.mToggle.cbFlowIn = (CheckBox) findViewById(R.id.cbFlowIn);
        mViewHolder.mToggle.cbFlowOut = (CheckBox) findViewById(R.id.cbFlowOut);
        mViewHolder.mToggle.cbFlowLeft = (CheckBox) findViewById(R.id.cbFlowLeft);

        mViewHolder.mRate.title = (TextView) findViewById(R.id.rate_compare_text);
        mViewHolder.mRate.rateData = (TextView) findViewById(R.id.rate_compare_data);

        mViewHolder.totalFlow = (TextView) findViewById(R.id.total_data);
        mViewHolder.allData = findViewById(R.id.all_data);
        mViewHolder.unit = (TextView) findViewById(R.id.unit_data);

        // Every control below is told apart by view id in onClick.
        mViewHolder.mToggle.toggleBtn.setOnClickListener(this);
        mViewHolder.mToggle.cbFlowIn.setOnClickListener(this);
        mViewHolder.mToggle.cbFlowOut.setOnClickListener(this);
        mViewHolder.mToggle.cbFlowLeft.setOnClickListener(this);
        mViewHolder.allData.setOnClickListener(this);
        mBtnSelectArea.setOnClickListener(this);
        mBtnSelectStore.setOnClickListener(this);
        mTvCurTime.setOnClickListener(this);

        RadioButton rbDay = (RadioButton) findViewById(R.id.rb_day);
        rbDay.setOnClickListener(this);
        RadioButton rbWeek = (RadioButton) findViewById(R.id.rb_week);
        rbWeek.setOnClickListener(this);
        RadioButton rbMonth = (RadioButton) findViewById(R.id.rb_month);
        rbMonth.setOnClickListener(this);
        RadioButton rbYear = (RadioButton) findViewById(R.id.rb_year);
        rbYear.setOnClickListener(this);

        // Checks the radio button that matches the start type. The checked id is read only after
        // this, so it reflects that type.
        switch (mType) {
            case DAY:
                rbDay.setChecked(true);
                break;
            case WEEK:
                rbWeek.setChecked(true);
                break;
            case MONTH:
                rbMonth.setChecked(true);
                break;
            case YEAR:
                rbYear.setChecked(true);
                break;
            default:
                rbDay.setChecked(true);
        }

        mCheckedRadioButtonId = mmSelectTimeViewRG.getCheckedRadioButtonId();


        mViewHolder.refreshScrollView = (PullToRefreshScrollView) findViewById(R.id.scroll_view);
        // Refresh can be pulled only from the top of the scroll view.
        mViewHolder.refreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mViewHolder.refreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                loadAllDataTask(mResourceIDStr, mType, mCalendar);
                // The indicator is stopped after 1500 ms on a timer, whether or not the reload has
                // finished by then.
                mHandler.sendEmptyMessageDelayed(1, 1500);
            }
        });

        updateTimeView();
        changeUnitShow(mType);
    }

    /**
     * 加载各图表日、周、月、年的数据。用户请求网络后，网络数据处理的结果会在这里通知，然后刷新页面信息
     */
    private void loadAllDataTask(String region, int type, Calendar calendar) {
        // A false return from getPersonFlow is only logged. The page keeps its previous data and
        // labels.
        if (!mFlowBiz.getPersonFlow(region, type, calendar, new NetCallBackJson(this, true) {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Callbacks that arrive after finish() has started are dropped, so the views of a
                // closing activity are not touched.
                if (!isFinishing()) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (!isFinishing()) {
                    super.onSuccess(statusCode, headers, responseString);
                    try {
                        JsonPersonFlow jsonPersonFlow = new Gson().fromJson(responseString, JsonPersonFlow.class);
                        // Data is replaced only for status 200 with non-null params. Any other
                        // response leaves the previous chart and totals in place.
                        if (jsonPersonFlow != null && jsonPersonFlow.getStatus() == 200) {
                            if (jsonPersonFlow.getParams() != null) {
                                JsonPersonFlow.ParamsEntity paramsEntity = jsonPersonFlow.getParams();
                                // The total is stored before the empty check, so an empty series
                                // still shows the server's total.
                                mDataHolder.currentTotal = paramsEntity.getTotalFlow();

                                List<JsonPersonFlow.ParamsEntity.FlowEntity> flow = paramsEntity.getFlow();

                                // All four lists are cleared and refilled together, so index i
                                // means the same time slot in each. clickAllDataAction and the
                                // chart depend on that.
                                mDataHolder.xVals.clear();
                                mDataHolder.flowIn.clear();
                                mDataHolder.flowOut.clear();
                                mDataHolder.flowLeft.clear();

                                // An empty or missing series leaves the lists empty and clears the
                                // chart, so neither keeps the previous query's points.
                                if (flow == null || flow.isEmpty()) {
                                    updateUnit();
                                    mFlowChartView.clear();
                                    return;
                                }

                                // Each flow entry adds one x label and one value to each of the
                                // three series.
                                for (JsonPersonFlow.ParamsEntity.FlowEntity tmp : flow) {
                                    mDataHolder.xVals.add(tmp.getTime());
                                    mDataHolder.flowIn.add(tmp.getNumberIn());
                                    mDataHolder.flowOut.add(tmp.getNumberOut());
                                    mDataHolder.flowLeft.add(tmp.getNumberRetention());
                                }

                                // updateUnit reads the new list size, so it must run after the
                                // lists are filled.
                                updateUnit();
                                personChartAdapter.refreshChartData(mFlowChartView, mDataHolder.xVals,
                                        mDataHolder.flowIn, mDataHolder.flowOut, mDataHolder.flowLeft, mDataHolder.currentTotal);

                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.error(TAG, "getPersonFlowDay==>>解析数据出错");
                    }
                }
            }
        })) {
            Logger.error(TAG, "加载今日客流数据==》》请求发送失败");
        }
    }

    /**
     * Chooses the unit from the average per point, not from the total. For example, a total of
     * 500000 over 24 points gives 20833, which is above 10000, so the unit is "万人" and the shown
     * total is 500000 / 10000.0 = 50.0 with 2 decimals. With no points the value is 0 and the raw
     * count is shown.
     */
    private void updateUnit() {
        int size = mDataHolder.xVals.size();
        // 还没有数据时按最小单位显示
        int value = size == 0 ? 0 : mDataHolder.currentTotal / size;
        // The comparisons are strict, so an average of exactly 10000 still uses the plain "人"
        // unit.
        if (value > 100000000) {
            // 亿人
            mViewHolder.unit.setText("亿人");
            mViewHolder.totalFlow.setText(NumberUtil.formatDecimal(mDataHolder.currentTotal / 100000000.0, 2, false));
        } else if (value > 10000) {
            mViewHolder.unit.setText("万人");
            mViewHolder.totalFlow.setText(NumberUtil.formatDecimal(mDataHolder.currentTotal / 10000.0, 2, false));
        } else {
            mViewHolder.unit.setText("人");
            mViewHolder.totalFlow.setText(String.valueOf(mDataHolder.currentTotal));
        }
    }

    /**
     * 整个页面的图表区域，和图表的对外展示信息
     */
    private void initChartView() {
        // Reads the chart's paint at index 7, enlarges its text to 60 and writes it back.
        Paint paint = mFlowChartView.getPaint(7);
        paint.setTextSize(60);
        mFlowChartView.setPaint(paint, 7);
        mFlowChartView.setNoDataText(getString(R.string.chart_no_data));

        // The marker view appears on a highlighted entry. Highlighting is set below to happen on
        // tap and not on drag.
        CustomMarkerView markerView = new CustomMarkerView(this,
                R.layout.custom_marker_view, 1);
        mFlowChartView.setMarkerView(markerView);

        mFlowChartView.setDescription("");
        mFlowChartView.setNoDataTextDescription("");

        // enable touch gestures
        mFlowChartView.setTouchEnabled(true);

        mFlowChartView.setDragDecelerationFrictionCoef(0.9f);

        // enable scaling and dragging
        mFlowChartView.setDragEnabled(true);
        // General scaling is off but pinch zoom is on. The fixed zoom set further down controls
        // how much of the x range fits on screen.
        mFlowChartView.setScaleEnabled(false);
        mFlowChartView.setPinchZoom(true);

        mFlowChartView.setDrawGridBackground(false);
        mFlowChartView.setHighlightPerDragEnabled(false);
        mFlowChartView.setHighlightPerTapEnabled(true);

        // A custom x-axis renderer replaces the default. It is built from the chart's viewport, x
        // axis and left-axis transformer.
        MXAxisRender axisRender = new MXAxisRender(mFlowChartView.getViewPortHandler(),
                mFlowChartView.getXAxis(), mFlowChartView.getTransformer(YAxis.AxisDependency.LEFT));
        mFlowChartView.setXAxisRenderer(axisRender);

        mFlowChartView.fitScreen();

        // fitScreen first resets the view, then x is scaled by 5 and y by 1 around the origin.
        // About a fifth of the points fit on screen and dragging pans across the rest.
        mFlowChartView.zoom(5, 1.f, 0f, 0f);
        Legend l = mFlowChartView.getLegend();
        l.setEnabled(true);
        l.setPosition(Legend.LegendPosition.RIGHT_OF_CHART);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setTextColor(Color.rgb(255, 255, 255));

        // Both y axes are hidden. The minimum of 0 set on the left axis still fixes the floor of
        // the plotted range.
        mFlowChartView.getAxisRight().setEnabled(false);
        mFlowChartView.getAxisLeft().setEnabled(false);

        XAxis xAxis = mFlowChartView.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextSize(10f);
        xAxis.setTextColor(getResources().getColor(R.color.white_8720));
        xAxis.setDrawAxisLine(true);
        xAxis.setDrawGridLines(false);
        xAxis.setAvoidFirstLastClipping(true);

        xAxis.setDrawLabels(true);


        xAxis.setCenterAxisLabels(true);

        // y轴左边的位置
        YAxis leftAxis = mFlowChartView.getAxisLeft();
        leftAxis.setAxisMinValue(0f);

        // Series are addressed by their label strings, the same ones onClick uses for the toggles.
        // This is the three-argument overload.
        personChartAdapter = new FlowChartAdapter(this);
        if (getPlatformVersion() < 2.55) {
            // 老平台没有这个数据，不显示
            personChartAdapter.disableOrEnableDataDisplay("出客流", false, false);
            personChartAdapter.disableOrEnableDataDisplay("滞留量", false, false);
        }
    }

    private double getPlatformVersion() {
        return Constants.getPlatformVersion();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK covers request 1 (area list) and request 2 (store list). Result code 3 means
        // the area list chose nationwide along with a store.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {// 选择区域后需重新赋值查询门店的包名和选择区域的区域id
                // An id of -1 means nationwide and gives the key "-1". Any other id becomes "CU_"
                // plus that id.
                mResourceID = data.getIntExtra("ext_resourceId", -1);
                // 如果非-1，说明是点击某个区域进入，否则是点击全国
                if (mResourceID == -1) {
                    mResourceIDStr = -1 + "";
                } else {
                    mResourceIDStr = "CU_" + mResourceID;
                }

                // A new area resets the store label to "all", to match a key that covers the whole
                // area.
                String areaName = data.getStringExtra("area_name");
                mTvAreaName.setText(areaName);
                if (Config.getIns().isComplexBuilding()) {
                    mTvStoreName.setText(R.string.key_all_complex_building);
                } else {
                    mTvStoreName.setText(R.string.key_all_store);
                }
            } else if (requestCode == 2) {
                // "All stores" goes back to the current area's key. A single store takes "CU_" in
                // a complex building and "R_" otherwise.
                boolean isAll = data.getBooleanExtra("click_all_store", false);
                if (isAll) {
                    if (mResourceID == -1) {
                        mResourceIDStr = -1 + "";
                    } else {
                        mResourceIDStr = "CU_" + mResourceID;
                    }
                } else {
                    if (Config.getIns().isComplexBuilding()) {
                        mResourceIDStr = "CU_" + data.getIntExtra("ext_resourceId", -1);
                    } else {
                        mResourceIDStr = "R_" + data.getIntExtra("ext_resourceId", -1);
                    }
                }
                String storeName = data.getStringExtra("store_name");
                mTvStoreName.setText(storeName);
            }
            // Reloads with the new scope while keeping the current period type and date.
            loadAllDataTask(mResourceIDStr, mType, mCalendar);
        } else if (resultCode == 3) {
            // 点击区域里面的"全  国"
            mTvAreaName.setText(R.string.nationwide);
            // A nationwide area is stored as -1, so a later store list is not limited to a region.
            // The key is built from the returned store id.
            mResourceID = -1;
            int storeId = data.getIntExtra("store_id", -1);
            if (Config.getIns().isComplexBuilding()) {
                mResourceIDStr = "CU_" + storeId;
            } else {
                mResourceIDStr = "R_" + storeId;
            }
            String storeName = data.getStringExtra("store_name");
            mTvStoreName.setText(StringUtil.replaceNull(storeName));
            loadAllDataTask(mResourceIDStr, mType, mCalendar);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.ll_select_area:
                Intent intent = new Intent(this, NewAreaListActivity.class);
                // Request code 1 is handled as an area result in onActivityResult.
                startActivityForResult(intent, 1);
                break;
            case R.id.ll_select_store:
                intent = new Intent(this, StoreListActivity.class);
                // The current region id is passed so the store list is limited to the chosen area.
                intent.putExtra("ext_resourceId", mResourceID);
                startActivityForResult(intent, 2);
                break;
            case R.id.rb_day:
                // A radio tap only records the pending type. MONTH reuses the date picker, and
                // showDatePickerDialog changes its wheels for that type.
                mTypeBuff = DAY;
                showDatePickerDialog();
                break;
            case R.id.rb_week:
                mTypeBuff = WEEK;
                showWeekPickDialog();
                break;
            case R.id.rb_month:
                mTypeBuff = MONTH;
                showDatePickerDialog();
                break;
            case R.id.rb_year:
                mTypeBuff = YEAR;
                showYearPickerDialog();
                break;
            case R.id.tv_selected_time:
                // Tapping the time text reopens the picker for the period currently shown.
                showTimeDialogByType();
                break;
            case R.id.all_data:
                clickAllDataAction();
                break;
            case R.id.cbFlowIn:
                // Series toggles use the two-argument overload and only show or hide an existing
                // series, without a new request.
                showFlowIn = mViewHolder.mToggle.cbFlowIn.isChecked();
                personChartAdapter.disableOrEnableDataDisplay("进客流", showFlowIn);
                break;
            case R.id.cbFlowOut:
                showFlowOut = mViewHolder.mToggle.cbFlowOut.isChecked();
                personChartAdapter.disableOrEnableDataDisplay("出客流", showFlowOut);
                break;
            case R.id.cbFlowLeft:
                showFlowLeft = mViewHolder.mToggle.cbFlowLeft.isChecked();
                personChartAdapter.disableOrEnableDataDisplay("滞留量", showFlowLeft);
                break;
            case R.id.toggle_compare_btn:
                // Redraws from the cached DataHolder without sending a new request.
                updateUnit();
                personChartAdapter.refreshChartData(mFlowChartView, mDataHolder.xVals,
                        mDataHolder.flowIn, mDataHolder.flowOut, mDataHolder.flowLeft, mDataHolder.currentTotal);
                break;
            default:
                break;
        }
    }

    /**
     * Holds the last good response. The three Integer lists are ArrayLists so they can go straight
     * into Intent extras.
     */
    class DataHolder {
        List<String> xVals = new ArrayList<>();
        ArrayList<Integer> flowIn = new ArrayList<>();
        ArrayList<Integer> flowOut = new ArrayList<>();
        ArrayList<Integer> flowLeft = new ArrayList<>();
        int currentTotal = 0;
    }

    /**
     * 查看所有数据
     */
    private void clickAllDataAction() {
        // Builds full date labels for the current period, then opens the all-data page only if the
        // label count matches the cached series.
        ArrayList<String> xAXIS = new ArrayList<>();
        switch (mType) {
            case DAY: {
                // DAY keeps the server's slot labels and puts the selected date in front of each
                // one.
                SimpleDateFormat fm = new SimpleDateFormat("yyyy年MM月dd日");
                String dateStr = fm.format(mCalendar.getTime());
                for (String tmp : mDataHolder.xVals) {
                    xAXIS.add(dateStr + "  " + tmp);
                }
            }

            break;
            case WEEK: {
                Calendar nowC = Calendar.getInstance();
                // WEEK labels start at the first day of the week that contains the date stored in
                // mCalendar, so the labels run over the seven days from that start.
                nowC.set(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DATE));
                // Finds the week that contains the selected date. If none is found, nowC keeps the
                // selected date itself. Week months are 1-based, hence the minus one.
                WeekDate labelWeekDate = new WeekDate(mCalendar.get(Calendar.YEAR));
                labelWeekDate.initDate();
                Week labelWeek = labelWeekDate.getWeekByDate(DateUtil.getDateFromString(mCalendar.get(Calendar.YEAR),
                        mCalendar.get(Calendar.MONTH) + 1, mCalendar.get(Calendar.DATE)).getTime());
                if (labelWeek != null) {
                    nowC.set(labelWeek.getYearStart(), labelWeek.getMonthStart() - 1, labelWeek.getDayStart());
                }
                SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
                // Seven days in a row. Calendar.add carries the count into the next month or year.
                for (int i = 0; i < 7; i++) {
                    xAXIS.add(format.format(nowC.getTime()));
                    nowC.add(Calendar.DATE, 1);
                }
            }

            break;
            case MONTH: {
                Calendar monthC = Calendar.getInstance();
                // Starts at day 1 and adds one label per actual day, so a 30-day month gives 30
                // labels.
                monthC.set(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), 1);
                int days = monthC.getActualMaximum(Calendar.DAY_OF_MONTH);

                SimpleDateFormat fm = new SimpleDateFormat("yyyy年MM月dd日");
                for (int i = 0; i < days; i++) {
                    xAXIS.add(fm.format(monthC.getTime()));
                    monthC.add(Calendar.DATE, 1);
                }
            }

            break;
            case YEAR: {
                SimpleDateFormat fm = new SimpleDateFormat("yyyy年MM月");
                Calendar yearC = Calendar.getInstance();
                // Twelve month labels, starting in January of the selected year.
                yearC.set(mCalendar.get(Calendar.YEAR), 0, 1);
                for (int i = 0; i < 12; i++) {
                    xAXIS.add(fm.format(yearC.getTime()));
                    yearC.add(Calendar.MONTH, 1);
                }
            }

            break;
            default:
                break;
        }

        // Compares the label count times three with the total of all series. For WEEK, 7 labels
        // need in + out + left = 21 points, or the page is not opened.
        if (xAXIS.size() * 3 != mDataHolder.flowIn.size() + mDataHolder.flowOut.size() + mDataHolder.flowLeft.size()) {
            Logger.error(TAG, "clickAllDataAction ===>>数据有错，不能到全部数据页面");
            return;
        }

        Intent intent = new Intent(this, TopShowAllDataActivity.class);
        intent.putStringArrayListExtra("XAXIS_VALUES", xAXIS);
        intent.putIntegerArrayListExtra("FLOW_IN", mDataHolder.flowIn);
        intent.putIntegerArrayListExtra("FLOW_OUT", mDataHolder.flowOut);
        intent.putIntegerArrayListExtra("FLOW_LEFT", mDataHolder.flowLeft);
        startActivity(intent);
    }

    /**
     * 根据类型展示点击后弹出框
     */
    private void showTimeDialogByType() {
        // Sets mType from the committed radio button. The picker's wheel setup reads mTypeBuff,
        // which the dismiss listeners keep equal to mType.
        switch (mCheckedRadioButtonId) {
            case R.id.rb_day:
                mType = DAY;
                showDatePickerDialog();
                break;
            case R.id.rb_week:
                mType = WEEK;
                showWeekPickDialog();
                break;
            case R.id.rb_month:
                mType = MONTH;
                showDatePickerDialog();
                break;
            case R.id.rb_year:
                mType = YEAR;
                showYearPickerDialog();
                break;
            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // 屏幕旋转的情况下，dismiss Dialog
        if (mWeekPickDialog != null) {
            mWeekPickDialog.dismiss();
        }
        if (mTimePickDialog != null) {
            mTimePickDialog.dismiss();
        }
        if (mYearPickDialog != null) {
            mYearPickDialog.dismiss();
        }
        // The orientation is stored first because onOrientation reads it.
        mOrientation = newConfig.orientation;
        onOrientation();
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 根据屏幕方向调整自己的UI
     */
    private void onOrientation() {
        // Landscape hides the store selection, the total panel and the time radio group, leaving
        // the chart.
        mSelectStoreView.setVisibility(mOrientation == Configuration.ORIENTATION_LANDSCAPE ? View.GONE : View.VISIBLE);
        mTotalFlowView.setVisibility(mOrientation == Configuration.ORIENTATION_LANDSCAPE ? View.GONE : View.VISIBLE);
        mmSelectTimeViewRG.setVisibility(mOrientation == Configuration.ORIENTATION_LANDSCAPE ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 初始化变量
     */
    private void initNowTime() {
        // Resets the selected year, month and day to today and recomputes the week, so every
        // picker opens at today rather than at the last pick.
        Calendar nowC = Calendar.getInstance();
        mYear = nowC.get(Calendar.YEAR);
        // 注意：月份是从 0 开始的，所以用的时候得注意
        mMonthOfYear = nowC.get(Calendar.MONTH) + 1;
        mDayOfMonth = nowC.get(Calendar.DAY_OF_MONTH);

        WeekDate weekDate = new WeekDate(mYear);
        weekDate.initDate();

        // DateUtil takes a 1-based month, which matches mMonthOfYear.
        long dateMils = DateUtil.getDateFromString(mYear, mMonthOfYear, mDayOfMonth).getTime();
        mCurWeek = weekDate.getWeekByDate(dateMils);
        mWeekIndex = weekDate.getWeekIndexByDate(dateMils);
    }

    /**
     * 年月日选择dialog
     */
    private void showDatePickerDialog() {
        initNowTime();
        mTimePickDialog = new TimePickDialog(this, mYear, mMonthOfYear, mDayOfMonth);
        mTimePickDialog.setCanceledOnTouchOutside(true);
        mTimePickDialog.setOnOkClickListener(new TimePickDialog.OnOkClickListener() {
            @Override
            public void onOkClick(String tag, int year, int month, int day) {
                // timeDialogOk runs before dismiss, so the dismiss listener finds the new checked
                // id and type and keeps the new choice instead of undoing it.
                timeDialogOk(year, month, day);
                mTimePickDialog.dismiss();
            }
        });
        mTimePickDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // This runs on OK and on cancel alike. After a cancel mCheckedRadioButtonId still
                // holds the old id, so the earlier radio button and type come back.
                RadioButton rbC = (RadioButton) mmSelectTimeViewRG.findViewById(mCheckedRadioButtonId);
                rbC.setChecked(true);
                mTypeBuff = mType;
            }
        });
        mTimePickDialog.getWindow().setGravity(Gravity.BOTTOM);
        mTimePickDialog.show();

        // Wheels are set after show(). MONTH passes true to setWheelDayDis and false to the
        // others; every other type passes false to all three.
        switch (mTypeBuff) {
            case MONTH:
                mTimePickDialog.setWheelDayDis(true);
                mTimePickDialog.setWheelMonthDis(false);
                mTimePickDialog.setWheelYearDis(false);
                break;
            default:
                mTimePickDialog.setWheelDayDis(false);
                mTimePickDialog.setWheelMonthDis(false);
                mTimePickDialog.setWheelYearDis(false);
                break;
        }

    }

    private void showYearPickerDialog() {
        initNowTime();
        // Opens at today. The year chosen on OK goes through timeDialogOk together with the month
        // and day the dialog returns.
        mYearPickDialog = new YearPickDialog(this, mYear, mMonthOfYear, mDayOfMonth);
        mYearPickDialog.setCanceledOnTouchOutside(true);
        mYearPickDialog.setOnOkClickListener(new YearPickDialog.OnOkClickListener() {
            @Override
            public void onOkClick(String tag, int year, int month, int day) {
                timeDialogOk(year, month, day);
                mYearPickDialog.dismiss();
            }
        });
        mYearPickDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                RadioButton rbC = (RadioButton) mmSelectTimeViewRG.findViewById(mCheckedRadioButtonId);
                rbC.setChecked(true);
                mTypeBuff = mType;
            }
        });
        mYearPickDialog.getWindow().setGravity(Gravity.BOTTOM);
        mYearPickDialog.show();
    }

    /**
     * 设置周选择时显示弹出窗口
     */
    private void showWeekPickDialog() {
        initNowTime();
        // The week list is built for the current year only.
        mWeekPickDialog = new WeekPickDialog(this, mYear);
        mWeekPickDialog.setCanceledOnTouchOutside(true);
        mWeekPickDialog.setOnOkClickListener(new WeekPickDialog.OnOkClickListener() {
            @Override
            public void onOkClick(String tag, Week week) {
                // A null week is ignored and the dialog stays open.
                if (week == null) {
                    return;
                }
                mCurWeek = week;
                // The week's start date becomes the query date, so mCalendar points at the first
                // day of the chosen week.
                timeDialogOk(week.getYearStart(), week.getMonthStart(), week.getDayStart());
                mWeekPickDialog.dismiss();
            }
        });
        mWeekPickDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                RadioButton rbC = (RadioButton) mmSelectTimeViewRG.findViewById(mCheckedRadioButtonId);
                rbC.setChecked(true);
                mTypeBuff = mType;
            }
        });

        Window window = mWeekPickDialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        window.setGravity(Gravity.BOTTOM);
        //宽度设为屏幕宽度
        wl.width = MyApplication.getInstance().getScreenInitControl().getScreenWidth();
        window.setAttributes(wl);

        mWeekPickDialog.show();
        // The week index is set after show(), preselecting the current week.
        mWeekPickDialog.setIndexWeek(mWeekIndex);
    }

    /**
     * 时间组件的确定，更新选中的年月日并重新加载数据
     */
    private void timeDialogOk(int year, int month, int day) {
        // Commits the pending type, so the reload below uses it.
        mType = mTypeBuff;
        mYear = year;
        mMonthOfYear = month;
        mDayOfMonth = day;
        updateTimeView();
        // Read after the tap has already checked the new button, so the dismiss listener keeps
        // that button.
        mCheckedRadioButtonId = mmSelectTimeViewRG.getCheckedRadioButtonId();
        mCalendar.set(Calendar.YEAR, year);
        // Calendar months start at 0, so a picked month of 3 is stored as 2.
        mCalendar.set(Calendar.MONTH, month - 1);
        mCalendar.set(Calendar.DATE, day);
        loadAllDataTask(mResourceIDStr, mType, mCalendar);
    }

    /**
     * 更新时间区域的时间显示
     */
    private void updateTimeView() {
        StringBuilder dateKey = new StringBuilder(25);
        // 通过年月日得到当前年的周，为了得到某一周
        WeekDate weekDate = new WeekDate(mYear);
        weekDate.initDate();
        long dateMils = DateUtil.getDateFromString(mYear, mMonthOfYear, mDayOfMonth).getTime();
        mCurWeek = weekDate.getWeekByDate(dateMils);
        mWeekIndex = weekDate.getWeekIndexByDate(dateMils);
        // The WEEK label uses the week's start year and its week string. If no week is found, the
        // old text stays.
        if (WEEK == mType) {
            changeUnitShow(mType);
            if (mCurWeek != null) {
                mTvCurTime.setText(mCurWeek.getYearStart() + "年" + mCurWeek.getWeekStr());
            }
        }
        switch (mType) {
            case DAY:
                changeUnitShow(mType);
                dateKey.append(mYear).append("-");
                if (mMonthOfYear < 10) {
                    dateKey.append(0);
                }
                dateKey.append(mMonthOfYear).append("-");
                if (mDayOfMonth < 10) {
                    dateKey.append(0);
                }
                dateKey.append(mDayOfMonth);

                Calendar nowC = Calendar.getInstance();
                int nYear = nowC.get(Calendar.YEAR);
                int nMonth = nowC.get(Calendar.MONTH) + 1;
                int nDay = nowC.get(Calendar.DAY_OF_MONTH);
                // The label shows "今天" only when the selected date is today; otherwise it shows
                // the full year, month and day.
                if (mYear == nYear && mMonthOfYear == nMonth && mDayOfMonth == nDay) {
                    mTvCurTime.setText("今天");
                } else {
                    mTvCurTime.setText(mYear + "年" + mMonthOfYear + "月" + mDayOfMonth + "日");
                }
                break;
            case WEEK:
                dateKey.append(mYear).append("-");
                if (mMonthOfYear < 10) {
                    dateKey.append(0);
                }
                dateKey.append(mMonthOfYear).append("-");
                if (mDayOfMonth < 10) {
                    dateKey.append(0);
                }
                dateKey.append(mDayOfMonth);
                break;
            case MONTH:
                changeUnitShow(mType);
                dateKey.append(mYear).append("-");
                if (mMonthOfYear < 10) {
                    dateKey.append(0);
                }
                dateKey.append(mMonthOfYear);
                // MONTH shows only the year and month, and YEAR only the year.
                mTvCurTime.setText(mYear + "年" + mMonthOfYear + "月");
                break;
            case YEAR:
                changeUnitShow(mType);
                dateKey.append(mYear);
                mTvCurTime.setText(mYear + "年");
                break;
            default:
                mTvCurTime.setText(mMonthOfYear + "月" + mDayOfMonth + "日");
                break;
        }
    }

    /**
     * Sets the current-period and previous-period labels for the type. Any other value leaves the
     * labels unchanged.
     */
    private void changeUnitShow(int type) {
        switch (type) {
            case DAY:
                mViewHolder.mChart.currentDate.setText("当日");
                mViewHolder.mChart.lastDate.setText("昨日");
                mViewHolder.mToggle.title.setText("昨日数据");
                mViewHolder.mRate.title.setText("较昨日");
                break;
            case WEEK:
                mViewHolder.mChart.currentDate.setText("本周");
                mViewHolder.mChart.lastDate.setText("上周");
                mViewHolder.mToggle.title.setText("上周数据");
                mViewHolder.mRate.title.setText("较上周");
                break;
            case MONTH:
                mViewHolder.mChart.currentDate.setText("本月");
                mViewHolder.mChart.lastDate.setText("上月");
                mViewHolder.mToggle.title.setText("上月数据");
                mViewHolder.mRate.title.setText("较上月");
                break;
            case YEAR:
                mViewHolder.mChart.currentDate.setText("本年");
                mViewHolder.mChart.lastDate.setText("上年");
                mViewHolder.mToggle.title.setText("上年数据");
                mViewHolder.mRate.title.setText("较上年");
                break;
            default:
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Groups view references by panel: chart date labels, comparison toggles and rate text.
     */
    class ViewHolder {
        PullToRefreshScrollView refreshScrollView;
        Chart mChart = new Chart();
        Toggle mToggle = new Toggle();
        Rate mRate = new Rate();

        TextView totalFlow;
        View allData;

        TextView unit;

        class Chart {
            TextView currentDate, lastDate;
        }

        class Toggle {
            TextView title;
            CheckBox toggleBtn;
            CheckBox cbFlowIn, cbFlowOut, cbFlowLeft;
        }

        class Rate {
            TextView title;
            TextView rateData;
        }
    }

    /**
     * Static, holding only a weak reference, so a pending delayed message does not keep a finished
     * activity in memory.
     */
    static class MsgHandler extends Handler {
        private WeakReference<FlowChartActivity> weak;

        public MsgHandler(FlowChartActivity activity) {
            weak = new WeakReference<FlowChartActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // If the activity has already been collected, the message is dropped.
            FlowChartActivity activity = weak.get();
            if (activity != null) {
                switch (msg.what) {
                    case 1:
                        // Message 1, sent 1500 ms after a pull, ends the refresh indicator.
                        activity.mViewHolder.refreshScrollView.onRefreshComplete();
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
