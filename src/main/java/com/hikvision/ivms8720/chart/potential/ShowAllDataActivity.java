/*
 * Full-data screen for potential-customer analysis. It reads male and female totals, age-level
 * labels and per-level counts from the Intent. It picks a unit from the average of the two totals
 * and passes everything to ShowDataAdapter on a pinned-section list. The unit base is fixed before
 * the adapter is built, because the adapter formats all numbers once in its constructor.
 */
package com.hikvision.ivms8720.chart.potential;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.framework.base.BaseActivity;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.common.widget.PinnedSectionListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 潜客分析 全部数据
 *
 */
public class ShowAllDataActivity extends BaseActivity{
    private ViewHolder mViewHolder = new ViewHolder();
    private DataHolder mDataHolder = new DataHolder();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.estore_potential_ac_show_all_data);
        initView();
        initData();
    }

    private void initView(){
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

    private void initData(){
        Intent intent = getIntent();
        mDataHolder.man = intent.getIntExtra("man_num", 0);
        mDataHolder.woman = intent.getIntExtra("woman_num", 0);
        // Each int[] in "age_nums" holds the male count at index 0 and the female count at index 1
        // for the matching age level, as ShowDataAdapter reads them.
        mDataHolder.ageLevels.addAll((ArrayList<String>)intent.getSerializableExtra("age_levels"));
        mDataHolder.ageNums.addAll((ArrayList<int[]>)intent.getSerializableExtra("age_nums"));

        setShowUnit();

        ShowDataAdapter adapter = new ShowDataAdapter(ShowAllDataActivity.this,
                mDataHolder.man, mDataHolder.woman, mDataHolder.ageLevels, mDataHolder
                .ageNums, mDataHolder.unitBase);
        mViewHolder.pinnedList.setAdapter(adapter);
        mViewHolder.pinnedList.setShadowVisible(false);
    }

    private void setShowUnit(){

        // For example, 30000 men and 10000 women average 20000, which selects base 10000 and the
        // 10000-person unit string. Below 10000 the base stays 1.
        int tempAvg = (mDataHolder.man + mDataHolder.woman) / 2;
        int unitStringId = R.string.unit_person_1;

        if (tempAvg >= 100000000){
            mDataHolder.unitBase = 100000000;
            unitStringId = R.string.unit_person_100000000;
        } else if (tempAvg >= 10000){
            mDataHolder.unitBase = 10000;
            unitStringId = R.string.unit_person_10000;
        } else {
            mDataHolder.unitBase = 1;
            unitStringId = R.string.unit_person_1;
        }

        String unitString = "单位:" + getString(unitStringId);
        mViewHolder.unit.setText(unitString);

    }

    class ViewHolder {
        PinnedSectionListView pinnedList;
        TextView unit;
    }

    class DataHolder{
        int unitBase = 1;
        int man = 0;
        int woman = 0;
        List<String> ageLevels = new ArrayList<String>();
        List<int[]> ageNums = new ArrayList<int[]>();
    }
}
