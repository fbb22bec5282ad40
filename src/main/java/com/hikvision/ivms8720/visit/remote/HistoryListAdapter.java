/*
 * Turns a list of remote-visit assessment records into list rows, each showing the record's store
 * name and comment. refreshData replaces the backing list and tells the attached view to redraw.
 * The adapter keeps a reference to the list it is given and does not copy it.
 */
package com.hikvision.ivms8720.visit.remote;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.visit.remote.bean.JsonRecords;

import java.util.List;

/**
 * Rows of the remote-visit history: store name and comment of each assessment.
 */
public class HistoryListAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    /**
     * May be null. getCount then reports zero rows, so the list view never asks getView for a row.
     */
    private List<JsonRecords.ParamsBean.RecordsBean> mData;

    public HistoryListAdapter(List<JsonRecords.ParamsBean.RecordsBean> data, Context context) {
        mData = data;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Shows the given list; callers may pass the very list the adapter already holds.
     */
    public void refreshData(List<JsonRecords.ParamsBean.RecordsBean> data) {
        // The list is reassigned and then notified, so an in-place change to the list already held
        // also reaches the screen.
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public JsonRecords.ParamsBean.RecordsBean getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so a refresh that inserts or reorders records gives the
        // same id to a different record.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row from the list view is reused. A new row is inflated without attaching it
        // (attachToRoot false), because the list view adds the row itself.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.remote_history_list_item, parent, false);
        }
        JsonRecords.ParamsBean.RecordsBean item = mData.get(position);
        ((TextView) convertView.findViewById(R.id.name)).setText(item.getStoreName());
        ((TextView) convertView.findViewById(R.id.comment)).setText(item.getComment());
        return convertView;
    }
}
