/*
 * Flattens parallel time, flow, rate and weather lists into one list of Item rows for a
 * PinnedSectionListView. The constructor copies the lists, and generateItems then emits, for each
 * time, a section header followed by the flow, rate and weather rows that have a value at that
 * index. getView inflates one of two layouts according to the Item type. isItemViewTypePinned
 * makes the section headers stay pinned while the list scrolls. Values are scaled and formatted
 * once, when the items are built, so getView only sets strings.
 */
package com.hikvision.ivms8720.chart.rate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.chart.sub.ExtraBarChartValue;
import com.hikvision.ivms8720.common.utils.NumberUtil;
import com.hikvision.ivms8720.common.utils.StringUtil;
import com.hikvision.ivms8720.common.widget.PinnedSectionListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Use structured list to display complex time, flow, rate, weather rate.
 */
public class ShowDataAdapter extends BaseAdapter implements
        PinnedSectionListView.PinnedSectionListAdapter {

    private Context context;

    private LayoutInflater inflater;

    private List<Integer> flowList = new ArrayList<Integer>();

    private List<Float> rateList = new ArrayList<Float>();

    private List<Integer> weatherList = new ArrayList<Integer>();

    private List<String> timeList = new ArrayList<String>();

    private List<Item> itemList = new ArrayList<Item>();

    private int personUnit = 1;
    private int moneyUnit = 1;

    /**
     * Copies all four lists, so later changes to the caller's lists do not change the rows.
     * generateItems runs last because it reads both the copies and the units.
     */
    public ShowDataAdapter(Context context, List<Integer> flowList, List<Float> rateList, List<Integer> weatherList, List<String> timeList, int personUnit, int moneyUnit) {
        this.context = context;
        this.inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.flowList.addAll(flowList);
        this.rateList.addAll(rateList);
        this.weatherList.addAll(weatherList);
        this.timeList.addAll(timeList);
        this.personUnit = personUnit;
        this.moneyUnit = moneyUnit;

        generateItems();
    }

    /**
     * The time list drives the loop, and index i picks the matching element from each of the other
     * lists. If one of them is shorter, its rows are left out for the later times. For example,
     * three times and two rates give rate rows under the first two headers only.
     */
    private void generateItems() {
        int i = 0;
        for (String time : timeList) {
            Item sectionItem = new Item(Item.SECTION, time);
            Item flowItem = null;
            Item rateItem = null;
            Item weaItem = null;

            if (flowList.size() >= i + 1) {
                // With unit 1 the flow is shown as a whole number. Scaled units keep two decimals:
                // 123456 with unit 10000 is formatted from 12.3456.
                int decimal = personUnit == 1 ? 0 : 2;
                String formatFlow = NumberUtil.formatDecimal((float) flowList.get(i) / personUnit, decimal, false);
                flowItem = new Item(Item.ITEM, formatFlow, "客流量");
            }

            if (rateList.size() >= i + 1) {
                float value = rateList.get(i);
                String yoyString;
                // Positive rates get an explicit plus sign, while zero and negatives use Float's
                // own text. For example, 12.5 becomes "+12.5%" and -3.0 becomes "-3.0%".
                if (value > 0) {
                    yoyString = "+" + value;
                } else {
                    yoyString = "" + value;
                }
                yoyString += "%";
                rateItem = new Item(Item.ITEM, yoyString, "涨幅");
            }

            if (weatherList.size() >= i + 1) {
                String weName = ExtraBarChartValue.Weather.getWeatherName(weatherList.get(i));
                weaItem = new Item(Item.ITEM, weName, "天气");
            }

            // The order of these adds sets the row order in the list: header, then flow, rate and
            // weather.
            if (sectionItem != null) {
                itemList.add(sectionItem);
            }
            if (flowItem != null) {
                itemList.add(flowItem);
            }
            if (rateItem != null) {
                itemList.add(rateItem);
            }
            if (weaItem != null) {
                itemList.add(weaItem);
            }

            i++;
        }
    }


    @Override
    public int getCount() {
        return this.itemList.size();
    }

    @Override
    public Object getItem(int position) {
        return this.itemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // There are two view types, Item.ITEM (0) and Item.SECTION (1), and getItemViewType
        // returns them directly. ListView requires each type id to be less than this count.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return this.itemList.get(position).type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;
        Item item = this.itemList.get(position);

        // Because view types are declared, ListView only passes a recycled view of this same type.
        // Its tag therefore holds the TextViews this branch needs.
        if (convertView == null) {
            ViewHolder viewHolder = new ViewHolder();

            switch (item.type) {
                case Item.ITEM:
                    convertView = inflater.inflate(R.layout.estore_composite_all_data_item, parent, false);
                    viewHolder.number = (TextView) convertView.findViewById(R.id.number);
                    viewHolder.title = (TextView) convertView.findViewById(R.id.title);

                    viewHolder.number.setText(StringUtil.replaceNull(item.number));
                    viewHolder.title.setText(StringUtil.replaceNull(item.title));
                    convertView.setTag(viewHolder);
                    break;
                case Item.SECTION:
                    convertView = inflater.inflate(R.layout.estore_composite_all_data_section, parent, false);
                    viewHolder.time = (TextView) convertView.findViewById(R.id.time);
                    viewHolder.time.setText(StringUtil.replaceNull(item.time));

                    convertView.setTag(viewHolder);
                    break;
            }
        } else {
            // Recycled rows set the raw strings directly, without the replaceNull wrapping used
            // for freshly inflated rows.
            holder = (ViewHolder) convertView.getTag();
            switch (item.type) {
                case Item.ITEM:
                    holder.number.setText(item.number);
                    holder.title.setText(item.title);
                    break;
                case Item.SECTION:
                    holder.time.setText(item.time);
                    break;
            }
        }

        return convertView;
    }


    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // Only section headers are pinned; flow, rate and weather rows scroll normally.
        return viewType == Item.SECTION;
    }

    /**
     * A row is either a section carrying time or an item carrying number and title. Whichever
     * fields a row does not use stay null.
     */
    static class Item {
        public static final int ITEM = 0;

        public static final int SECTION = 1;

        /**
         * time<br/>
         * eg:12-12
         */
        private String time;

        /**
         * 客流量,涨幅
         */
        private String number;

        /**
         * 标题
         */
        private String title;

        private final int type;


        public Item(int type, String time) {
            this.type = type;
            this.time = time;
        }

        public Item(int type, String number, String title) {
            this.type = type;
            this.number = number;
            this.title = title;
        }


    }

    /**
     * Stored as the view tag. Section views fill only time, and item views fill only number and
     * title.
     */
    class ViewHolder {
        TextView time = null;
        TextView number = null;
        TextView title = null;
    }


}
