/*
 * Binds the region list of the offline area screen to an ExpandableListView. It reads the list it
 * receives directly, so the owner's later edits show after notifyDataSetChanged. Each group is a
 * Province entry: one with a city list is a region whose children are those cities, and one with a
 * null city list is a store search hit with no children. Group rows switch between an up/down
 * expand arrow for regions and a second arrow icon for stores, and child rows hide their divider
 * on the last child.
 */
package com.hikvision.ivms8720.visit.offline.selectstore;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.resource.bean.SubResourceNodeBean;
import com.hikvision.ivms8720.visit.offline.selectstore.bean.CitesJsonBean;

import java.util.List;

/**
 * @description:列表数据适配器
 */

public class NewAreaListAdapter extends BaseExpandableListAdapter {
    private List<CitesJsonBean.Province> mData = null;
    private LayoutInflater inflater = null;

    public NewAreaListAdapter(Context context, List<CitesJsonBean.Province> cities) {
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mData = cities;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        List<SubResourceNodeBean> childList = mData.get(groupPosition).getCities();
        // Store groups have a null city list, so their child is reported as null.
        return childList == null ? null : childList.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Group 2, child 5 gives id 205. hasStableIds returns false, so the list does not rely on
        // these ids across data changes.
        return groupPosition * 100 + childPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Store groups report 0 children, so the list never asks for child views under them.
        List<SubResourceNodeBean> childList = mData.get(groupPosition).getCities();
        return childList == null ? 0 : childList.size();
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.estore_area_list_child_item, parent, false);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.arrow = (ImageView) convertView.findViewById(R.id.iv_arrow);
            holder.divider = convertView.findViewById(R.id.divider);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Only reached for groups with a non-null city list, since getChildrenCount gives 0
        // otherwise.
        SubResourceNodeBean temp = mData.get(groupPosition).getCities().get(childPosition);
        String name = temp.getName();
        holder.name.setText(name);
        // INVISIBLE rather than GONE keeps the divider's space, so every child row stays the same
        // height.
        if (isLastChild) {
            holder.divider.setVisibility(View.INVISIBLE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    @Override
    public Object getGroup(int groupPosition) {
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
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.estore_area_list_group_item, parent, false);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.arrow = (ImageView) convertView.findViewById(R.id.iv_arrow);
            holder.arrow2 = (ImageView) convertView.findViewById(R.id.iv_arrow2);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String name = mData.get(groupPosition).getProvince().getName();//SubResourceNodeBean
        holder.name.setText(name);
        // Region groups show the expand arrow, flipped by isExpanded, and the nationwide group
        // hides it while keeping its space. Store groups hide it and show arrow2 instead.
        if (mData.get(groupPosition).getCities() != null) {
            holder.arrow.setVisibility(View.VISIBLE);
            holder.arrow2.setVisibility(View.GONE);
            //判断isExpanded就可以控制是按下还是关闭，同时更换图片
            if (isExpanded) {
                holder.arrow.setImageResource(R.drawable.ic_arrow_up);
            } else {
                holder.arrow.setImageResource(R.drawable.ic_arrow_down);
            }
            //当时全国的时候隐藏箭头
            if ("全国".equals(name)) {
                holder.arrow.setVisibility(View.INVISIBLE);
            } else {
                holder.arrow.setVisibility(View.VISIBLE);
            }
        } else {
            //当时全国的时候隐藏箭头
            if ("全国".equals(name)) {
                holder.arrow.setVisibility(View.INVISIBLE);
            } else {
                holder.arrow.setVisibility(View.VISIBLE);
            }
            // Whatever the name check above set, store groups end with arrow gone and arrow2
            // shown.
            holder.arrow.setVisibility(View.GONE);
            holder.arrow2.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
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

    /**
     * One holder serves both row layouts: group rows fill name, arrow and arrow2, and child rows
     * fill name, arrow and divider.
     */
    protected static class ViewHolder {
        TextView name = null;
        ImageView arrow = null;
        ImageView arrow2 = null;
        View divider = null;
    }
}
