/*
 * Flattens parallel per-period lists into rows for a pinned-section list. Each time label becomes
 * a pinned section header, followed by up to four value rows. generateItems runs once in the
 * constructor and reads the feature flags from Config at that moment, so the row set is fixed for
 * the adapter's lifetime. getView inflates a layout for each row type, and the two type constants
 * double as the view-type indices that the list uses for recycling and pinning.
 */
package com.hikvision.ivms8720.chart.composite;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.common.data.Config;
import com.hikvision.ivms8720.common.utils.NumberUtil;
import com.hikvision.ivms8720.common.utils.StringUtil;
import com.hikvision.ivms8720.common.widget.PinnedSectionListView;

import java.util.ArrayList;
import java.util.List;

class ShowDataAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

    private LayoutInflater inflater;
    private Context context;
    private List<Float> personList = new ArrayList<Float>();
    private List<Float> moneyList = new ArrayList<Float>();
    private List<Float> bagrateList = new ArrayList<Float>();
    private List<Float> numberList = new ArrayList<Float>();
    private List<String> timeList = new ArrayList<String>();
    private List<Item> itemList = new ArrayList<Item>();
    private int personUnit = 1;
    private int moneyUnit = 1;
    private int numberUnit = 1;

    /**
     * The lists are copied into the adapter's own lists. The divisors should be non-zero, because
     * float division by 0 would show Infinity or NaN.
     */
    public ShowDataAdapter(Context context, List<Float> personList, List<Float> moneyList, List<Float> bagrateList,
            List<Float> numberList, List<String> timeList, int personUnit, int moneyUnit, int numberUnit) {
        this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.personList.addAll(personList);
        this.moneyList.addAll(moneyList);
        this.bagrateList.addAll(bagrateList);
        this.numberList.addAll(numberList);
        this.timeList.addAll(timeList);

        this.personUnit = personUnit;
        this.moneyUnit = moneyUnit;
        this.numberUnit = numberUnit;

        generateItems();
    }

    /**
     * A SECTION row carries only time, and an ITEM row carries only number and title. Type values
     * must stay within 0 and getViewTypeCount() minus 1.
     */
    static class Item {
        public static final int ITEM = 0;
        public static final int SECTION = 1;
        private final int type;
        private String time;
        private String number;
        private String title;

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
     * Walks the time list and adds a section, then the person, money, count and bag-rate rows in
     * that order. A row appears only if its flag is on and its list has an entry at that index;
     * entries beyond the time list's length are ignored. For example, with two times, flow
     * analysis on, trade analysis off and one person value, the rows are section, person, section.
     */
    private void generateItems() {
        boolean hasFlowAnalysis = Config.getIns().hasPassengerFlowAnalysis();
        boolean hasTradeAnalysis = Config.getIns().hasTradeAnalysis();

        for (int i = 0; i < timeList.size(); i++) {
            Item timeItem = new Item(Item.SECTION, timeList.get(i));

            String personNumber = null;
            Item personItem = null;
            if (hasFlowAnalysis && personList.size() >= (i + 1)) {
                // Asks for no decimals when people are shown unscaled, and two decimals otherwise.
                // For example, 25000 with divisor 10000 is passed as 2.5 with two decimals.
                int decimalCount = personUnit == 1 ? 0 : 2;
                personNumber = NumberUtil.formatDecimal(personList.get(i) / personUnit, decimalCount, false);
                personItem = new Item(Item.ITEM, personNumber, context.getString(R.string.person_volume));
            }

            String moneyNumber = null;
            Item moneyiItem = null;
            if (hasTradeAnalysis && moneyList.size() >= (i + 1)) {
                moneyNumber = NumberUtil.formatDecimal(moneyList.get(i) / moneyUnit, 2, false);
                moneyiItem = new Item(Item.ITEM, moneyNumber, context.getString(R.string.trade_volume));
            }

            String numberNumber = null;
            Item numberItem = null;
            if (hasTradeAnalysis && numberList.size() >= (i + 1)) {
                numberNumber = NumberUtil.formatDecimal(numberList.get(i) / numberUnit, 2, false);
                numberItem = new Item(Item.ITEM, numberNumber, "交易量");
            }

            String bagrateNumber = null;
            Item bagrateItem = null;
            if (hasTradeAnalysis && bagrateList.size() >= (i + 1)) {
                // Bag rate is treated as a fraction and scaled to a percent before the percent
                // suffix is added, so 0.125 becomes 12.5.
                bagrateNumber = NumberUtil.formatDecimal(bagrateList.get(i) * 100, 2, false)
                        + context.getString(R.string.unit_percent);
                bagrateItem = new Item(Item.ITEM, bagrateNumber, context.getString(R.string.bag_rate));
            }

            if (timeItem != null) {
                itemList.add(timeItem);
            }
            if (personItem != null) {
                itemList.add(personItem);
            }
            if (moneyiItem != null) {
                itemList.add(moneyiItem);
            }
            if (numberItem != null) {
                itemList.add(numberItem);
            }
            if (bagrateItem != null) {
                itemList.add(bagrateItem);
            }
        }
    }

    @Override
    public int getCount() {
        return itemList.size();
    }

    @Override
    public Object getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the row's type constant, 0 or 1, which matches the two view types declared
        // below.
        return itemList.get(position).type;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Item item = itemList.get(position);
        View view = convertView;
        // A new view is inflated for the row's type, and only that layout's fields are set in the
        // holder. A section holder therefore has null number and title fields, and an item holder
        // has a null time field.
        if (convertView == null) {
            ViewHolder holder = new ViewHolder();
            switch (item.type) {
                case Item.ITEM:
                    view = inflater.inflate(R.layout.estore_composite_all_data_item, parent, false);
                    holder.number = (TextView) view.findViewById(R.id.number);
                    holder.title = (TextView) view.findViewById(R.id.title);
                    holder.number.setText(StringUtil.replaceNull(item.number));
                    holder.title.setText(StringUtil.replaceNull(item.title));
                    view.setTag(holder);
                    break;

                case Item.SECTION:
                    view = inflater.inflate(R.layout.estore_composite_all_data_section, parent, false);
                    holder.time = (TextView) view.findViewById(R.id.time);
                    holder.time.setText(StringUtil.replaceNull(item.time));
                    view.setTag(holder);
                    break;

                default:
                    break;
            }
        } else {
            // A recycled view comes from a row of the same view type, so the holder already has
            // the fields this type needs.
            ViewHolder holder = (ViewHolder) convertView.getTag();
            switch (item.type) {
                case Item.ITEM:
                    holder.number.setText(item.number);
                    holder.title.setText(item.title);
                    break;

                case Item.SECTION:
                    holder.time.setText(item.time);
                    break;

                default:
                    break;
            }
        }
        return view;
    }

    /**
     * Holds the text views found at inflation. Fields the layout lacks stay null.
     */
    class ViewHolder {
        TextView time = null;
        TextView number = null;
        TextView title = null;
    }

    /**
     * Only section headers stay pinned at the top while the list scrolls.
     */
    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return viewType == Item.SECTION;
    }

}
