/*
 * Adapter for a pinned-section list of potential-customer counts. The constructor builds the whole
 * row list at once: the male and female totals, then a 男性 header followed by one row per age
 * level, then a 女性 header with the same age levels. Every number is divided by the unit and turned
 * into text there, so rows only copy strings at draw time. Headers have type SECTION, which
 * isItemViewTypePinned reports as pinned.
 */
package com.hikvision.ivms8720.chart.potential;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.common.utils.NumberUtil;
import com.hikvision.ivms8720.common.utils.StringUtil;
import com.hikvision.ivms8720.common.widget.PinnedSectionListView;

import java.util.ArrayList;
import java.util.List;

public class ShowDataAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter{

    private List<Item> itemList = new ArrayList<Item>();
    private Context context;
    private LayoutInflater inflater;
    private int unit = 1;

    public ShowDataAdapter(Context context, int man, int woman, List<String> ageLevels, List<int[]>
            ageNums, int unit){
        this.context = context;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.unit = unit;

        // The two totals always use two decimal places, even when unit is 1, unlike the age rows.
        Item itemMan = new Item(Item.ITEM, "男性",
                NumberUtil.formatDecimal(((double)man)/unit,2,false)),
             itemWoman = new Item(Item.ITEM, "女性", NumberUtil.formatDecimal(
                     ((double)woman)/unit,2, false));

        itemList.add(itemMan);
        itemList.add(itemWoman);

        // For n age levels the list ends with 2 + 2 × (1 + n) items; for example, 3 levels give
        // 10. sex indexes each int[] in ageNums, so ageNums needs an entry for every age level and
        // each entry needs two values.
        for (int sex = 0; sex < 2; sex++){

            if (sex == 0){
                itemList.add(new Item(Item.SECTION, "男性"));
            } else if (sex == 1){
                itemList.add(new Item(Item.SECTION, "女性"));
            }

            for (int i = 0; i < ageLevels.size(); i++){
                String ageLevel = ageLevels.get(i);
                String num = formatPersonNum(ageNums.get(i)[sex]);

                itemList.add(new Item(Item.ITEM, ageLevel, num));
            }
        }
    }

    private String formatPersonNum(int num){
        String result = "";

        // Whole persons need no decimals. With unit 10000, for example, 12345 becomes 1.2345,
        // formatted with two digits.
        int subNum = unit == 1 ? 0 : 2;

        result = NumberUtil.formatDecimal(((double)num) / unit, subNum, false);

        return result;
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

    /**
     * The item type constants 0 and 1 double as view-type indices within the range of
     * getViewTypeCount. A recycled view therefore always comes from a row of the same type, and
     * its holder has the matching fields.
     */
    @Override
    public int getItemViewType(int position) {
        return itemList.get(position).type;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Item item = itemList.get(position);
        if (convertView == null){
            final ViewHolder holder = new ViewHolder();
            switch (item.type){
                case Item.ITEM:
                    convertView = inflater.inflate(R.layout.estore_potential_all_data_item,
                            parent, false);

                    holder.name = (TextView) convertView.findViewById(R.id.name);
                    holder.num  = (TextView) convertView.findViewById(R.id.num);

                    holder.name.setText(StringUtil.replaceNull(item.name));
                    holder.num.setText(StringUtil.replaceNull(item.num));

                    convertView.setTag(holder);
                    break;
                case Item.SECTION:
                    convertView = inflater.inflate(R.layout.estore_potential_all_data_section,
                            parent, false);
                    holder.sex = (TextView) convertView.findViewById(R.id.sex);
                    holder.sex.setText(StringUtil.replaceNull(item.sex));
                    convertView.setTag(holder);
                    break;
            }
        } else {
            // Recycled views already carry the holder set when they were inflated, so only the
            // text is updated.
            final ViewHolder holder = (ViewHolder) convertView.getTag();

            switch (item.type){
                case Item.ITEM:
                    holder.name.setText(item.name);
                    holder.num.setText(item.num);
                    break;
                case Item.SECTION:
                    holder.sex.setText(item.sex);
                    break;
            }
        }

        return convertView;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return viewType == Item.SECTION;
    }

    class ViewHolder{
        TextView sex = null;
        TextView name = null;
        TextView num = null;
    }

    /**
     * One list row. SECTION items use only sex as header text; ITEM items use name and num.
     */
    static class Item {
        public static final int ITEM    = 0;
        public static final int SECTION = 1;

        private final int type;
        private String sex;

        private String name;
        private String num;

        public Item(int type, String sex){
            this.type = type;
            this.sex = sex;
        }

        public Item(int type, String name, String num){
            this.type = type;
            this.name = name;
            this.num = num;
        }
    }
}
