/*
 * Shows provinces as the groups of a two-level expandable list, with each province's city nodes as
 * its children. Group and child rows are inflated from separate layouts and recycled through a
 * holder kept in each row's tag. A province whose city list is null reports zero children. Its
 * group row then shows the second arrow image instead of the expand/collapse arrow.
 */
package com.hikvision.ivms8720.selectstore;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.resource.bean.SubResourceNodeBean;
import com.hikvision.ivms8720.selectstore.bean.CitysJsonBean;

import java.util.List;

public class NewAreaListAdapter extends BaseExpandableListAdapter {
    /**
     * Cached in each row's tag so that recycled rows skip the findViewById lookups; arrow2 is only
     * looked up for group rows, so in child rows it stays null.
     */
    protected static class ViewHolder {
        ImageView arrow;
        ImageView arrow2;
        TextView name;
    }

    private LayoutInflater inflater = null;
    /**
     * Held as passed in by the constructor; every count and row is read from it on demand.
     */
    private List<CitysJsonBean.Province> mData = null;

    public NewAreaListAdapter(Context context, List<CitysJsonBean.Province> data) {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mData = data;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // A null city list means the province has no children, so null is returned instead of
        // indexing into it.
        List<SubResourceNodeBean> cities = mData.get(groupPosition).getCities();
        if (cities == null) {
            return null;
        }
        return cities.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Combines both positions into one id, for example group 3, child 7 gives 307. The ids
        // stay distinct only while a group has fewer than 100 children; hasStableIds reports false
        // regardless.
        return groupPosition * 100 + childPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<SubResourceNodeBean> cities = mData.get(groupPosition).getCities();
        if (cities == null) {
            return 0;
        }
        return cities.size();
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(
                    R.layout.estore_area_list_child_item, parent, false);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.arrow = (ImageView) convertView.findViewById(R.id.iv_arrow);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // There is no null check here; this relies on child rows only being built for provinces
        // where getChildrenCount is above zero, and that count is zero for a null city list.
        String name = mData.get(groupPosition).getCities()
                .get(childPosition).getName();
        holder.name.setText(name);
        return convertView;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Returns the province object itself, not the Province entry that also holds its cities.
        return mData.get(groupPosition).getProvince();
    }

    @Override
    public int getGroupCount() {
        return mData.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
            View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(
                    R.layout.estore_area_list_group_item, parent, false);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.arrow = (ImageView) convertView.findViewById(R.id.iv_arrow);
            holder.arrow2 = (ImageView) convertView
                    .findViewById(R.id.iv_arrow2);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String name = mData.get(groupPosition).getProvince().getName();
        holder.name.setText(name);

        // A province with cities gets the up or down arrow to match its expanded state. The entry
        // named "全国" keeps the arrow's space but hides it (INVISIBLE rather than GONE), so its
        // name stays aligned with the other rows.
        if(mData.get(groupPosition).getCities() != null) {
            holder.arrow.setVisibility(View.VISIBLE);
            holder.arrow2.setVisibility(View.GONE);
            if (isExpanded) {
                holder.arrow.setImageResource(R.drawable.ic_arrow_up);
            } else {
                holder.arrow.setImageResource(R.drawable.ic_arrow_down);
            }
            if("全国".equals(name)) {
                holder.arrow.setVisibility(View.INVISIBLE);
            } else {
                holder.arrow.setVisibility(View.VISIBLE);
            }
        } else {
            // Without cities, the last two calls decide the result: the expand arrow is GONE and
            // arrow2 is VISIBLE, whatever the name is.
            if("全国".equals(name)) {
                holder.arrow.setVisibility(View.INVISIBLE);
            } else {
                holder.arrow.setVisibility(View.VISIBLE);
            }
            holder.arrow.setVisibility(View.GONE);
            holder.arrow2.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are built from positions, so they do not survive changes to the data.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
        super.onGroupCollapsed(groupPosition);
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        super.onGroupExpanded(groupPosition);
    }

}
