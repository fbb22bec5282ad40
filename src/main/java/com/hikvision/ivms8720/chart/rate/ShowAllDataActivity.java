/*
 * Lists every time point of a flow chart under pinned section headers. onCreate inflates the
 * layout and calls initView and then initData. initView binds the widgets and the title bar.
 * initData copies four parallel lists from the Intent into DataHolder and then builds a
 * ShowDataAdapter from them. calculateShowUnit must run before the adapter is built, because it
 * sets the divisor the adapter applies to each flow value and writes the matching unit label.
 */
package com.hikvision.ivms8720.chart.rate;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.framework.base.BaseActivity;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.common.widget.PinnedSectionListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示表格所有数据Activity
 */
public class ShowAllDataActivity extends BaseActivity {

    /**
     * 存放所有的控件的类
     */
    private ViewHolder mViewHolder = new ViewHolder();

    /**
     * 存放数据对象的类
     */
    private DataHolder mDataHolder = new DataHolder();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.estore_composite_ac_show_all_data);

        initView();
        initData();
    }

    /**
     * 初始化布局控件
     */
    private void initView() {
        initBaseView();

        mViewHolder.unit = (TextView) findViewById(R.id.unit);
        mViewHolder.pinnedList = (PinnedSectionListView) findViewById(R.id.pin_list);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitle.setText(R.string.all_data);
        mRightOperation.setVisibility(View.GONE);
    }

    /**
     * 初始化数据
     */
    @SuppressWarnings("unchecked")
    private void initData() {
        //获取Intent中的数据
        List<Integer> flowList = (List<Integer>) getIntent().getSerializableExtra("FLOW_LIST");
        // The caller must put all four extras in the Intent; a missing one yields null, and addAll
        // on null throws.
        mDataHolder.flowList.addAll(flowList);

        List<Float> rateList = (List<Float>) getIntent().getSerializableExtra("RATE_LIST");
        mDataHolder.rateList.addAll(rateList);

        List<Integer> weatherList = (List<Integer>) getIntent().getSerializableExtra("WEATHER_LIST");
        mDataHolder.weatherList.addAll(weatherList);

        // Time labels use a lowercase key and a String list extra, unlike the three uppercase
        // Serializable keys above.
        ArrayList<String> timeList = getIntent().getStringArrayListExtra("time_list");
        mDataHolder.timeList.addAll(timeList);

        //计算单位
        calculateShowUnit();

        // The adapter copies these lists into its own. moneyUnit is still 1 here because nothing
        // in this class changes it.
        ShowDataAdapter adapter = new ShowDataAdapter(this, mDataHolder.flowList, mDataHolder.rateList, mDataHolder.weatherList, mDataHolder.timeList, mDataHolder.personUnit, mDataHolder.moneyUnit);
        mViewHolder.pinnedList.setAdapter(adapter);
        mViewHolder.pinnedList.setShadowVisible(false);
    }

    /**
     * 计算显示的时候的人流量的单位
     */
    private void calculateShowUnit() {
        //根据人流量的平均值,判断显示的单位
        int totalFlow = 0;

        String personUnitStr = getString(R.string.unit_person_1);

        // Sums in int, and the average below uses integer division. For example, flows 15000 and
        // 25000 give an average of 20000, which selects the ten-thousand unit.
        for (Integer value : mDataHolder.flowList) {
            totalFlow = value + totalFlow;
        }

        //1万以下,人流变化率以单个为单位;
        //1亿 ~ 1万,人流变化率以万为单位,例如60w/ 1100w;
        //1亿以上,人流变化率以亿为单位
        if (mDataHolder.flowList.isEmpty()) {
            // An empty list keeps the single-person unit and the default label.
            mDataHolder.personUnit = 1;
        } else {
            int avg = totalFlow / mDataHolder.flowList.size();
            // At 100000000 or more the flows are shown in units of 100000000; from 10000 upward in
            // units of 10000; below that one by one.
            if (avg >= 100000000) {
                mDataHolder.personUnit = 100000000;
                personUnitStr = getString(R.string.unit_person_100000000);
            } else if (avg < 100000000 && avg >= 10000) {
                mDataHolder.personUnit = 10000;
                personUnitStr = getString(R.string.unit_person_10000);
            } else {
                mDataHolder.personUnit = 1;
            }
        }

        //更新单位显示
        String unitText = getString(R.string.person_flow_unit) + personUnitStr + "  ";

        mViewHolder.unit.setText(unitText);
    }


    /**
     * 存放所有布局控件的类
     */
    class ViewHolder {
        /**
         * 人流量的单位
         */
        TextView unit;

        /**
         * listView
         */
        PinnedSectionListView pinnedList;
    }

    /**
     * 存放数据的类
     */
    class DataHolder {
        /**
         * 人流以"人"为单位
         */
        int personUnit = 1;
        /**
         * 销售额的单位
         */
        int moneyUnit = 1;

        /**
         * 存放时间列表
         */
        List<String> timeList = new ArrayList<>();

        /**
         * 存放流量列表
         */
        List<Integer> flowList = new ArrayList<>();

        /**
         * 存放比率列表
         */
        List<Float> rateList = new ArrayList<>();

        /**
         * 存放天气列表
         */
        List<Integer> weatherList = new ArrayList<>();
    }

}
