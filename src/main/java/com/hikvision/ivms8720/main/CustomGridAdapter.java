/*
 * A grid adapter that shows one cell per level: a colour swatch, a formatted percentage and a name
 * shortened to three characters. The constructor copies the names and proportions into its own
 * lists and the colours into an int array, so later changes to the caller's lists do not reach the
 * adapter. The item count is the shorter of the name and proportion lists, and each position
 * indexes all three sources in step. Cells are recycled through a ViewHolder stored as the view's
 * tag.
 */
package com.hikvision.ivms8720.main;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.common.utils.NumberUtil;

import java.util.ArrayList;
import java.util.List;

public class CustomGridAdapter extends BaseAdapter {
    private List<String> levelNameList = new ArrayList<>();
    private List<Float> proportionList = new ArrayList<>();
    private int[] colors;
    private LayoutInflater mInflater;

    public CustomGridAdapter(Context context, List<String> levelNames, List<Float> proportions, List<Integer> colorList) {
        mInflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        levelNameList.addAll(levelNames);
        proportionList.addAll(proportions);
        // The colour array needs at least getCount() entries, because getView reads it by
        // position.
        colors = new int[colorList.size()];
        for (int i = 0; i < colorList.size(); i++) {
            colors[i] = colorList.get(i);
        }
    }

    public int getCount() {
        // With 5 names and 3 proportions the grid shows 3 cells; the colour count does not affect
        // this.
        return levelNameList.size() < proportionList.size() ? levelNameList.size() : proportionList.size();
    }

    public Object getItem(int position) {
        // No item object is exposed, so callers work from the position.
        return null;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.home_visit_levels_item,
                    parent, false);
            holder.proportion = (TextView) convertView
                    .findViewById(R.id.level_percent);
            holder.levelIcon = (ImageView) convertView.findViewById(R.id.level_icon);
            holder.levelName = (TextView) convertView.findViewById(R.id.level_name);
            convertView.setTag(holder);
        } else {
            // A recycled view already carries its holder, so the findViewById lookups run only
            // once per inflated cell.
            holder = (ViewHolder) convertView.getTag();
        }
        // Each bind sets all three widgets, so nothing from a recycled cell's previous position is
        // left.
        holder.proportion.setText(NumberUtil.formatDecimal(proportionList.get(position), 1, false));
        ColorDrawable drawable = new ColorDrawable(colors[position]);
        holder.levelIcon.setImageDrawable(drawable);
        // 名称超过3个字符时截断并追加省略号
        String temp = levelNameList.get(position);
        // For example, "Platinum" is shown as "Pla" followed by the key_dots string.
        if (temp.length() > 3) {
            temp = temp.substring(0, 3) + holder.levelName.getContext().getString(R.string.key_dots);
        }
        holder.levelName.setText(temp);
        return convertView;
    }

    /**
     * An inner class caching the three widgets of one cell.
     */
    class ViewHolder {
        TextView proportion;
        ImageView levelIcon;
        TextView levelName;
    }
}
