/*
 * Lists Message rows from a private copy of the data. Each row shows a fixed icon, the subtype
 * text, the submitter after the "来自:" prefix and a time label from ShowTime, with the state text
 * hidden. setData and clearData only change the data, so the caller must still call
 * notifyDataSetChanged.
 */
package com.hikvision.ivms8720.msgcentre;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.msgcentre.bean.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the old message list: type, submitter and time of each Message.
 */
public class MsgListAdapter extends BaseAdapter {

    private Activity mActivity;
    /** 自己的副本：调用者清空自己的列表不影响这里 */
    private List<Message> mData = new ArrayList<Message>();

    public MsgListAdapter(Activity activity) {
        mActivity = activity;
    }

    /**
     * A new list replaces the old one instead of being filled in place. A null argument leaves the
     * adapter empty.
     */
    public void setData(List<Message> data) {
        mData = new ArrayList<Message>();
        if (data != null) {
            mData.addAll(data);
        }
    }

    /**
     * Clears only this adapter's copy, never the list the caller passed in.
     */
    public void clearData() {
        mData.clear();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Message getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Holder pattern: a new row looks up its views once and keeps them in its tag, and a
        // reused row reads them back from the tag.
        if (convertView == null) {
            convertView = mActivity.getLayoutInflater().inflate(R.layout.hikvi_msg_list_item, parent, false);
            holder = new ViewHolder();
            holder.iv = (ImageView) convertView.findViewById(R.id.img_icon);
            holder.tvType = (TextView) convertView.findViewById(R.id.tx_type);
            holder.tvFrom = (TextView) convertView.findViewById(R.id.tx_from);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tx_time);
            holder.tvState = (TextView) convertView.findViewById(R.id.tx_state);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Message msg = getItem(position);
        holder.iv.setImageResource(R.drawable.ic_msg_chain_unsolved);
        holder.tvType.setText(msg.getSubTypeDescribe());
        // A null submitter shows only the prefix, not the word null.
        holder.tvFrom.setText("来自:" + (msg.getSubmitUser() == null ? "" : msg.getSubmitUser()));
        holder.tvTime.setText(ShowTime.getShowTime(msg.getCreateTime()));
        // INVISIBLE keeps the state text's space in the row while hiding it.
        holder.tvState.setVisibility(View.INVISIBLE);
        return convertView;
    }

    private static final class ViewHolder {
        private ImageView iv;
        private TextView tvType;
        private TextView tvFrom;
        private TextView tvTime;
        private TextView tvState;
    }
}
