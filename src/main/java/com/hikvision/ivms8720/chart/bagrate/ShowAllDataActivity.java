/*
 * Lists every bag-rate value with its time label, taken from two parallel lists that the launching
 * Intent carries under "bag_rate_list" and "time_list". onCreate sets the layout and then calls
 * initView, which wires the base title bar and the back button. It then calls initData, which
 * copies the lists, sets the unit label to percent and attaches ShowDataAdapter. The adapter pairs
 * the two lists by index.
 */
package com.hikvision.ivms8720.chart.bagrate;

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

    /**
     * Holds the activity's own views. The adapter has a separate inner ViewHolder for its rows.
     */
    private ViewHolder mViewHolder = new ViewHolder();
    private DataHolder mDataHolder = new DataHolder();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.estore_ac_show_all_data);
        // initView has to come first, because initData writes into the views it looks up.
        initView();
        initData();
    }

    private void initView() {
        // The mBack, mTitle and mRightOperation fields used below are only set once initBaseView
        // has run.
        initBaseView();
        mViewHolder.unit = (TextView)findViewById(R.id.unit);
        mViewHolder.list = (ListView)findViewById(R.id.list);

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
        // If either extra is missing, addAll receives null and throws NullPointerException, so the
        // Intent must carry both lists.
        List<Float> bagList = (List<Float>)getIntent().getSerializableExtra("bag_rate_list");
        mDataHolder.moneyList.addAll(bagList);
        ArrayList<String> timeList = getIntent().getStringArrayListExtra("time_list");
        mDataHolder.timeList.addAll(timeList);


        setShowUnit();

        // The adapter gets the Intent lists directly and makes its own copies of them.
        ShowDataAdapter adapter = new ShowDataAdapter(this,bagList,timeList);
        mViewHolder.list.setAdapter(adapter);
    }

    private void setShowUnit() {
        StringBuilder unit = new StringBuilder();
        // The label is the unit prefix string followed by the percent unit string.
        unit.append(getString(R.string.unit_and_colon));
        unit.append(getString(R.string.unit_percent));
        mViewHolder.unit.setText(unit.toString());
    }

    /**
     * 保留两位小数
     *
     * @param num float
     * @return 保留两位小数
     */
    private String formatNumber(float num){
        return NumberUtil.formatDecimal(num, 2, false);
    }

    class ViewHolder {
        ListView list;
        TextView unit;
    }

    class DataHolder {
        List<String> timeList = new ArrayList<>();
        List<Float> moneyList = new ArrayList<>();
    }

    class ShowDataAdapter extends BaseAdapter {
        private Context context = null;
        private List<Float> moneyList = new ArrayList<>();
        private List<String> timeList = new ArrayList<>();

        public ShowDataAdapter(Context context,
                                 List<Float> patrolList,List<String> timeList) {
            this.context = context;
            this.moneyList.addAll(patrolList);
            this.timeList.addAll(timeList);
        }

        @Override
        public int getCount() {
            // The row count is the length of the shorter list, so positions never go past either
            // list. For example, 24 values and 12 labels give 12 rows.
            return moneyList.size()<=timeList.size()?moneyList.size():timeList.size();
        }

        @Override
        public Object getItem(int position) {
            // Rows read their data by position from the adapter's lists, so this is never needed
            // for display.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A row is inflated only when no recycled view is offered, and its holder is kept in
            // the view's tag for reuse.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.estore_all_data_item, parent, false);
                holder = new ViewHolder();
                // The rate value is shown in the view with id person.
                holder.money = (TextView) convertView.findViewById(R.id.person);
                holder.time = (TextView) convertView.findViewById(R.id.time);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.money.setText(formatNumber(moneyList.get(position)));
            holder.time.setText(timeList.get(position));
            return convertView;
        }

        class ViewHolder {
            TextView money;
            TextView time;
        }

    }


}
