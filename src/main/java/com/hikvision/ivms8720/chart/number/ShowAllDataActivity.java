/*
 * Lists every time/count pair passed in by the launching screen, with one unit label shared by the
 * whole list. onCreate sets the layout, then initView wires the title bar. initData then copies
 * the "quatity_list" and "time_list" intent extras, chooses the unit from their average and
 * attaches the adapter. Each row formats its count through the activity's unitNum, so the unit
 * must be chosen before the adapter is set.
 */
package com.hikvision.ivms8720.chart.number;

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

public class ShowAllDataActivity extends BaseActivity {

    private ViewHolder mViewHolder = new ViewHolder();
    private DataHolder mDataHolder = new DataHolder();

    /**
     * The divisor shared by setShowUnit and formatNumber; it is 1, 10000 or 100000000.
     */
    private int unitNum = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.estore_ac_show_all_data);
        initView();
        initData();
    }

    private void initView() {
        this.initBaseView();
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

    private void initData() {
        // Both extras must be present, because addAll on a null list throws.
        ArrayList<Integer> quatityArr = getIntent().getIntegerArrayListExtra("quatity_list");
        mDataHolder.quatityList.addAll(quatityArr);
        ArrayList<String> timeArr = getIntent().getStringArrayListExtra("time_list");
        mDataHolder.timeList.addAll(timeArr);

        // Runs before the adapter is created, so unitNum is final by the time the first row is
        // formatted.
        setShowUnit();

        ShowDataAdapter adapter = new ShowDataAdapter(this, quatityArr, timeArr);
        mViewHolder.list.setAdapter(adapter);
    }

    private void setShowUnit() {
        // With no counts, unitNum stays 1 and the unit text keeps whatever the layout sets.
        if (mDataHolder.quatityList.isEmpty()) {
            return;
        }

        // Averages the counts with integer division. For example, counts 15000 and 25000 give an
        // average of 20000; that is at least 10000, so the label becomes 万件 and the divisor 10000.
        int total = 0;
        for (Integer i : mDataHolder.quatityList) {
            total += i;
        }
        total = total / mDataHolder.quatityList.size();
        String unitStr;
        if (total >= 100000000) {
            unitNum = 100000000;
            unitStr = "单位：亿件";
        } else if (total >= 10000) {
            unitNum = 10000;
            unitStr = "单位：万件";
        } else {
            unitNum = 1;
            unitStr = "单位：件";
        }
        mViewHolder.unit.setText(unitStr);
    }

    /**
     * Scales a count by unitNum. For example, 25000 with unitNum 10000 passes 2.5 and two fraction
     * digits to NumberUtil.trimFraction. With unitNum 1 the raw integer is shown.
     */
    private String formatNumber(int number) {
        String result = "";
        if (unitNum == 100000000) {
            double i = (double) number / 100000000;
            result += NumberUtil.trimFraction(i, 2);
        } else if (unitNum == 10000) {
            double i = (double) number / 10000;
            result += NumberUtil.trimFraction(i, 2);
        } else {
            result += number;
        }
        return result;
    }

    /**
     * Holds the activity's unit label and list. This is separate from the adapter's per-row
     * ViewHolder.
     */
    class ViewHolder {
        TextView unit;
        ListView list;
    }

    /**
     * Copies of the intent extras, used only to choose the unit.
     */
    class DataHolder {
        List<String> timeList = new ArrayList<>();
        List<Integer> quatityList = new ArrayList<>();
    }


    class ShowDataAdapter extends BaseAdapter {

        private Context context;

        /**
         * The adapter keeps its own copies, so later changes to the lists passed in do not alter
         * its rows.
         */
        private List<Integer> quatityList = new ArrayList<>();
        private List<String> timeList = new ArrayList<>();

        public ShowDataAdapter(Context context, List<Integer> quatityList, List<String> timeList) {
            this.context = context;
            this.quatityList.addAll(quatityList);
            this.timeList.addAll(timeList);
        }

        @Override
        public int getCount() {
            // The row count is the shorter of the two lists, so both get(position) calls stay in
            // range.
            return quatityList.size() <= timeList.size() ? quatityList.size() : timeList.size();
        }

        @Override
        public Object getItem(int position) {
            // Rows are bound by position in getView, so no item object is exposed.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            final ViewHolder holder;
            // Inflates a row only when no recycled view is offered. The tag carries the row
            // holder, so findViewById runs once per inflated row.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.estore_all_data_item, parent,
                        false);
                holder = new ViewHolder();
                holder.quatity = (TextView) convertView.findViewById(R.id.person);
                holder.time = (TextView) convertView.findViewById(R.id.time);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.quatity.setText(formatNumber(quatityList.get(position)));
            holder.time.setText(timeList.get(position));

            return convertView;
        }

        class ViewHolder {
            TextView quatity;
            TextView time;
        }
    }
}
