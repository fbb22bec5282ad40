/*
 * Shows every data point passed in by intent as a pinned-section list, with a header line naming
 * the units in use. onCreate sets the layout and title bar and then calls initData. initData
 * copies five lists out of the intent, calculateShowUnit picks a divisor for each metric and
 * writes the unit text, and then the lists and divisors go to ShowDataAdapter. The divisors are
 * stored in DataHolder before the adapter is built, and the adapter divides each raw value by
 * them.
 */
package com.hikvision.ivms8720.chart.composite;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.framework.base.BaseActivity;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.common.data.Config;
import com.hikvision.ivms8720.common.widget.PinnedSectionListView;

import java.util.ArrayList;
import java.util.List;

public class ShowAllDataActivity extends BaseActivity {

    private ViewHolder mViewHolder = new ViewHolder();
    private DataHolder mDataHolder = new DataHolder();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.estore_composite_ac_show_all_data);
        // initView must run before initData because calculateShowUnit writes into
        // mViewHolder.unit, which is null until initView looks it up.
        initView();

        initData();
    }
    
    private void initView() {
        initBaseView();

        mViewHolder.unit = (TextView) findViewById(R.id.unit);
        mViewHolder.pinnedList = (PinnedSectionListView) findViewById(R.id.pin_list);

        // The back button only closes this screen; no result is set.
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
     * All five extras must be present. addAll on a null list throws NullPointerException, so a
     * caller that omits any key crashes this activity.
     */
    private void initData() {
        @SuppressWarnings("unchecked")
        List<Float> personList = (List<Float>) getIntent().getSerializableExtra("person_list");
        mDataHolder.personList.addAll(personList);
        @SuppressWarnings("unchecked")
        List<Float> moneyList = (List<Float>) getIntent().getSerializableExtra("money_list");
        mDataHolder.moneyList.addAll(moneyList);
        @SuppressWarnings("unchecked")
        List<Float> bagrateList = (List<Float>) getIntent().getSerializableExtra("bag_rate_list");
        mDataHolder.bagrateList.addAll(bagrateList);
        @SuppressWarnings("unchecked")
        List<Float> numberList = (List<Float>) getIntent().getSerializableExtra("number_list");
        mDataHolder.numberList.addAll(numberList);

        // In the adapter, the time list decides how many sections exist; value lists only fill
        // rows under those sections.
        ArrayList<String> timeList = getIntent().getStringArrayListExtra("time_list");
        mDataHolder.timeList.addAll(timeList);
        
        calculateShowUnit();

        // The adapter copies these lists, so the DataHolder lists are not shared with it after
        // this point.
        ShowDataAdapter showDataAdapter = new ShowDataAdapter(this, mDataHolder.personList, mDataHolder.moneyList,
                mDataHolder.bagrateList, mDataHolder.numberList, mDataHolder.timeList, mDataHolder.personUnit,
                mDataHolder.moneyUnit, mDataHolder.numberUnit);
        mViewHolder.pinnedList.setAdapter(showDataAdapter);

        mViewHolder.pinnedList.setShadowVisible(false);
        
    }
    
    /**
     * Chooses a divisor for each metric from its mean. A mean of at least 100000000 gives
     * 100000000, a mean of at least 10000 gives 10000, and anything lower, or an empty list, gives
     * 1. For example, person values 20000 and 40000 average 30000, so the divisor is 10000 and the
     * adapter shows them as 2.00 and 4.00 under the ten-thousand unit label. The bag rate list
     * gets no divisor because the adapter shows it as a percentage.
     */
    private void calculateShowUnit() {
        float averagePerson = 0;
        float averageMoney = 0;
        float averageNumber = 0;
        
        // 人流
        String person_unit = getString(R.string.unit_person_1);
        float totalPerson = 0;
        for (Float aPerson : mDataHolder.personList) {
            totalPerson = totalPerson + aPerson;
        }
        // The empty check comes before the division so an empty list never computes 0/0, which for
        // floats gives NaN.
        if (mDataHolder.personList.isEmpty()) {
            mDataHolder.personUnit = 1;
        } else {
            averagePerson = totalPerson / mDataHolder.personList.size();
            if (averagePerson >= 100000000) {
                mDataHolder.personUnit = 100000000;
                person_unit = getString(R.string.unit_person_100000000);
            } else if (averagePerson >= 10000) {
                mDataHolder.personUnit = 10000;
                person_unit = getString(R.string.unit_person_10000);
            } else {
                mDataHolder.personUnit = 1;
            }
        }

        // 交易额
        String money_unit = getString(R.string.unit_money_1);
        float totalMoney = 0;
        for (Float aMoney : mDataHolder.moneyList) {
            totalMoney = totalMoney + aMoney;
        }
        if (mDataHolder.moneyList.isEmpty()) {
            mDataHolder.moneyUnit = 1;
        } else {
            // Money and count follow the same thresholds as the person list. Each metric is judged
            // on its own mean, so the three can end up with different divisors.
            averageMoney = totalMoney / mDataHolder.moneyList.size();
            if (averageMoney >= 100000000) {
                mDataHolder.moneyUnit = 100000000;
                money_unit = getString(R.string.unit_money_100000000);
            } else if (averageMoney >= 10000) {
                mDataHolder.moneyUnit = 10000;
                money_unit = getString(R.string.unit_money_10000);
            } else {
                mDataHolder.moneyUnit = 1;
            }
        }

        // 交易量
        String number_unit = "件";
        float totalNumber = 0;
        for (Float aNumber : mDataHolder.numberList) {
            totalNumber = totalNumber + aNumber;
        }
        if (mDataHolder.numberList.isEmpty()) {
            mDataHolder.numberUnit = 1;
        } else {
            averageNumber = totalNumber / mDataHolder.numberList.size();
            if (averageNumber >= 100000000) {
                mDataHolder.numberUnit = 100000000;
                number_unit = "亿件";
            } else if (averageNumber >= 10000) {
                mDataHolder.numberUnit = 10000;
                number_unit = "万件";
            } else {
                mDataHolder.numberUnit = 1;
                number_unit = "件";
            }
        }

        // Only enabled analyses appear in the header. Trade analysis adds both the money unit and
        // the count unit, matching the rows the adapter builds under the same flags.
        String unit = "";
        if (Config.getIns().hasPassengerFlowAnalysis()) {
            unit = unit + getString(R.string.person_flow_unit) + person_unit + "  ";
        }
        if (Config.getIns().hasTradeAnalysis()) {
            unit = unit + getString(R.string.trade_volume_unit) + money_unit + "  ";
            unit = unit + getString(R.string.trade_number_unit) + number_unit;
        }

        mViewHolder.unit.setText(unit);
    }

    /**
     * Views looked up once in initView and used again by calculateShowUnit.
     */
    class ViewHolder {
        TextView unit;
        PinnedSectionListView pinnedList;
    }

    /**
     * Every divisor defaults to 1, so a value that is never rescaled shows unchanged.
     */
    class DataHolder {
        int personUnit = 1;
        int moneyUnit = 1;
        int numberUnit = 1;
        List<String> timeList = new ArrayList<>();
        List<Float> personList = new ArrayList<>();
        List<Float> moneyList = new ArrayList<>();
        List<Float> bagrateList = new ArrayList<>();
        List<Float> numberList = new ArrayList<>();
    }
}
