/*
 * Expandable-list adapter over a list kept by reference. Positions serve as ids, and the ids are
 * declared unstable. Each group row picks its arrow from whether the group has cities.
 */
package com.hikvision.ivms8720.monitorvideo;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.monitorvideo.bean.VideoVisitBean;

import java.util.List;

/**
 * Provinces as groups and their cities as children. A group without a city list (a store found by
 * the network search) has no children.
 */
class ProvinceCityListAdapter extends BaseExpandableListAdapter {

    private final Activity mActivity;
    private final List<VideoVisitBean.ProvincesBean> mData;

    ProvinceCityListAdapter(Activity activity, List<VideoVisitBean.ProvincesBean> data) {
        mActivity = activity;
        mData = data;
    }

    @Override
    public int getGroupCount() {
        return mData.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<VideoVisitBean.ProvincesBean.CitiesBean> cities = mData.get(groupPosition).getCities();
        // A null city list counts as no children, so a store group never expands.
        return cities == null ? 0 : cities.size();
    }

    @Override
    public VideoVisitBean.ProvincesBean getGroup(int groupPosition) {
        return mData.get(groupPosition);
    }

    @Override
    public VideoVisitBean.ProvincesBean.CitiesBean getChild(int groupPosition, int childPosition) {
        // The list asks for children only below getChildrenCount, so a null city list is never
        // indexed here.
        return mData.get(groupPosition).getCities().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // The id is the position, so ids shift when the list changes; hasStableIds therefore
        // returns false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are positions within a group, so different groups share the same ids.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Rows are reused, so every view state below must be set on each call, not only when
            // the row is inflated.
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.estore_area_list_group_item, parent, false);
        }
        VideoVisitBean.ProvincesBean group = getGroup(groupPosition);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(group.getProvince().getName());
        // Groups with cities show an up/down arrow; a store row shows a right arrow.
        boolean hasCities = getChildrenCount(groupPosition) > 0;
        View arrow = convertView.findViewById(R.id.iv_arrow);
        arrow.setVisibility(hasCities ? View.VISIBLE : View.GONE);
        // The arrow turns half a turn while the group is open.
        arrow.setRotation(isExpanded ? 180 : 0);
        // iv_arrow2 is the inverse of iv_arrow, so exactly one of the two shows.
        convertView.findViewById(R.id.iv_arrow2).setVisibility(hasCities ? View.GONE : View.VISIBLE);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.estore_area_list_child_item, parent, false);
            // Hidden only when the row is inflated; nothing below shows this arrow again on a
            // reused child row.
            convertView.findViewById(R.id.iv_arrow).setVisibility(View.GONE);
        }
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(getChild(groupPosition, childPosition).getCity().getName());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
