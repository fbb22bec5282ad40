/*
 * Feeds the store picker's ListView: setData keeps the list reference and triggers a redraw,
 * getCount and getItem read that list, and getView fills one recycled row with a node's name.
 */
package com.hikvision.ivms8720.chart.selectarea;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.resource.bean.SubResourceNodeBean;

import java.util.List;

/**
 * Store names of the store picker, one row each. The list given to setData is shown as it is, so
 * a caller that changes it calls notifyDataSetChanged.
 */
public class StoreListAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private List<SubResourceNodeBean> mData;

    public StoreListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setData(List<SubResourceNodeBean> data) {
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be attached before setData is ever
        // called.
        return mData == null ? 0 : mData.size();
    }

    /**
     * The store at this position, or null when the position is outside the list.
     */
    @Override
    public SubResourceNodeBean getItem(int position) {
        if (mData == null || position < 0 || position >= mData.size()) {
            return null;
        }
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow row order rather than the store itself.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when the ListView has none to reuse, and the name is set
        // either way, so a recycled row never keeps an earlier store's text.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.estore_stores_list_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(mData.get(position).getName());
        return convertView;
    }
}
