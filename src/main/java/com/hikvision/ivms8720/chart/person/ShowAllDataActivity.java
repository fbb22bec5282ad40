/*
 * Shows a full list of person counts, each paired with a time label, passed in through the
 * launching Intent as "person_list" and "time_list". onCreate builds the views and then calls
 * initData. initData copies both lists into mDataHolder, calls setShowUnit to pick a display unit
 * from the average count, and hands the lists to ShowDataAdapter. Each row formats its count
 * through formatNumber, which reads the unitNum chosen by setShowUnit, so the unit must be set
 * before the list is attached.
 */
package com.hikvision.ivms8720.chart.person;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.framework.base.BaseActivity;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.common.utils.NumberUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * person 全部数据
 *
 */
public class ShowAllDataActivity extends BaseActivity {
    private ViewHolder mViewHolder = new ViewHolder();
    private DataHolder mDataHolder = new DataHolder();
    /**
     * Divisor for displayed counts: 1, 10000 or 100000000. It stays 1 when the person list is
     * empty.
     */
    private int unitNum = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.estore_ac_show_all_data);
        initView();
        initData();
    }

    private void initView(){
        initBaseView();
        mViewHolder.unit = (TextView) findViewById(R.id.unit);
        mViewHolder.list = (ListView) findViewById(R.id.list);

        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitle.setText("全部数据");
        mRightOperation.setVisibility(View.GONE);
    }

    private void initData(){
        List<Integer> personList = getIntent().getIntegerArrayListExtra("person_list");
        mDataHolder.personList.addAll(personList);
        List<String> timeList = getIntent().getStringArrayListExtra("time_list");
        mDataHolder.timeList.addAll(timeList);

        // Must run before the adapter is set, because rows read unitNum when they are drawn.
        setShowUnit();

        ShowDataAdapter adapter = new ShowDataAdapter(ShowAllDataActivity.this,
                personList, timeList );
        mViewHolder.list.setAdapter(adapter);
    }

    private void setShowUnit(){

        // With an empty list the unit label is left untouched and unitNum keeps its value, which
        // also keeps the division below from running with a zero size.
        if (!mDataHolder.personList.isEmpty()){
            int tempSum = 0;
            for(int his : mDataHolder.personList){
                tempSum += his;
            }

            // The integer average picks the unit. For example, counts 5000 and 25000 sum to 30000
            // and average 15000, which is at least 10000, so every row is shown in 万人 and 25000
            // becomes 2.5 before trimming.
            int tempAvg = tempSum / mDataHolder.personList.size();
            String unit = "单位：人";

            if (tempAvg >= 100000000){
                unitNum = 100000000;
                unit = "单位：亿人";
            } else if (tempAvg >= 10000){
                unitNum = 10000;
                unit = "单位：万人";
            } else {
                unitNum = 1;
                unit = "单位：人";
            }

            mViewHolder.unit.setText(unit);
        }

    }

    /**
     * Divides by the chosen unit and trims to at most two fraction digits through
     * NumberUtil.trimFraction. With unit 1 the raw integer is shown unchanged.
     */
    private String formatNumber(int num){
        if (unitNum == 100000000){
            double temp2 = (double)num/100000000;
            return ""+ NumberUtil.trimFraction(temp2,2) ;
        } else if (unitNum == 10000){
            double temp2 = (double)num/10000;
            return ""+ NumberUtil.trimFraction(temp2,2) ;
        } else {
            return num+"";
        }
    }

    class ViewHolder {
        ListView list;
        TextView unit;
    }

    class DataHolder{
        List<String> timeList = new ArrayList<>();
        List<Integer> personList = new ArrayList<>();
    }

    class ShowDataAdapter extends BaseAdapter {
        /**
         * The adapter fills its own lists with addAll, so later changes to the caller's lists do
         * not reach the rows.
         */
        private List<Integer> personList = new ArrayList<>();
        private List<String> timeList = new ArrayList<>();

        private Context context;

        public ShowDataAdapter(Context context,
                                   List<Integer> personList,
                                   List<String> timeList){
            this.context = context;
            this.personList.addAll(personList);
            this.timeList.addAll(timeList);
        }

        @Override
        public int getCount() {
            int result = 0;

            // Uses the shorter list's length, so getView can index both lists at every position
            // without going out of range.
            if (personList.size() <= timeList.size()){
                result = personList.size();
            } else {
                result = timeList.size();
            }
            return result;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses a recycled row through the inner ViewHolder stored as its tag. Inside this
         * adapter, that inner class shadows the activity's ViewHolder of the same name.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            ViewHolder viewHolder;

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.estore_all_data_item, parent,
                        false);
                viewHolder = new ViewHolder();
                viewHolder.person = (TextView) convertView.findViewById(R.id.person);
                viewHolder.time = (TextView) convertView.findViewById(R.id.time);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.person.setText(formatNumber(personList.get(position)));
            viewHolder.time.setText(timeList.get(position));

            return convertView;
        }

        class ViewHolder {
            TextView person;
            TextView time;
        }
    }

}
