/*
 * Reads two parallel lists and a unit from the intent, shows the unit label, and hands copies of
 * the lists to an adapter that pairs them by position. Each amount is divided by the unit and
 * formatted with two decimals. A missing list becomes empty, and lists of unequal length are cut
 * to the shorter one.
 */
package com.hikvision.ivms8720.chart.money;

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
 * Lists every time/amount pair passed in through the intent, in the unit the chart page chose
 * ("unit_num": 1, 10000 or 100000000 yuan).
 */
public class ShowAllDataActivity extends BaseActivity {

    private ListView mList;
    private TextView mUnit;
    private int unitNum = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.estore_ac_show_all_data);
        initBaseView();
        mUnit = (TextView) findViewById(R.id.unit);
        mList = (ListView) findViewById(R.id.list);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitle.setText(R.string.all_data);
        mRightOperation.setVisibility(View.GONE);

        // The extra must be a serializable list of Float for this unchecked cast. If it is absent
        // the result is null, which the adapter turns into an empty list.
        List<Float> moneyList = (List<Float>) getIntent().getSerializableExtra("money_list");
        List<String> timeList = getIntent().getStringArrayListExtra("time_list");
        unitNum = getIntent().getIntExtra("unit_num", 1);

        int unitRes;
        // Only the two larger units are kept. Any other value, 0 included, is reset to 1, so the
        // division below never divides by zero and the label matches the numbers.
        if (unitNum == 100000000) {
            unitRes = R.string.unit_money_100000000;
        } else if (unitNum == 10000) {
            unitRes = R.string.unit_money_10000;
        } else {
            unitNum = 1;
            unitRes = R.string.unit_money_1;
        }
        mUnit.setText(getString(R.string.unit_and_colon) + getString(unitRes));
        mList.setAdapter(new ShowDataAdapter(this, moneyList, timeList));
    }

    class ShowDataAdapter extends BaseAdapter {

        private Context context;
        private List<Float> moneyList = new ArrayList<>();
        private List<String> timeList = new ArrayList<>();

        ShowDataAdapter(Context context, List<Float> moneyList, List<String> timeList) {
            this.context = context;
            if (moneyList != null) {
                // Copied into the adapter's own lists, so later changes to the intent's lists do
                // not reach the rows.
                this.moneyList.addAll(moneyList);
            }
            if (timeList != null) {
                this.timeList.addAll(timeList);
            }
        }

        @Override
        public int getCount() {
            // The shorter list bounds the rows so get(position) stays inside both lists: 5 amounts
            // and 3 times show 3 rows.
            return Math.min(moneyList.size(), timeList.size());
        }

        @Override
        public Object getItem(int position) {
            return moneyList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Reused rows skip inflation, but both views are looked up again on every bind.
                convertView = LayoutInflater.from(context).inflate(R.layout.estore_all_data_item, parent, false);
            }
            TextView money = (TextView) convertView.findViewById(R.id.person);
            TextView time = (TextView) convertView.findViewById(R.id.time);
            // The int unit is promoted to float: 250000000 with unit 100000000 gives 2.5 before
            // formatting.
            money.setText(NumberUtil.formatDecimal(moneyList.get(position) / unitNum, 2, false));
            time.setText(timeList.get(position));
            return convertView;
        }
    }
}
