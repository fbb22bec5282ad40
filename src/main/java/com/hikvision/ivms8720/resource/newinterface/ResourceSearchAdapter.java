/*
 * Backs the search results list: each result row shows a camera icon and name. A single selected
 * position is drawn as pressed, and cameras whose online flag is not 1 are drawn faded. Results
 * can be appended page by page with setData, and clearData resets the list for a new search.
 */
package com.hikvision.ivms8720.resource.newinterface;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.resource.bean.SubResourceNodeBean;

import java.util.List;

public class ResourceSearchAdapter extends BaseAdapter {

    private Activity mActivity;
    private List<SubResourceNodeBean> mData;
    /**
     * A value of -1 means no row is selected; the owner sets and reads this, and the adapter only
     * uses it for drawing.
     */
    private int curSelectedPosition = -1; // 当前选中的Item

    public ResourceSearchAdapter(Activity mActivity) {
        this.mActivity = mActivity;
    }

    /**
     * The first non-null list is kept as it is, and later calls add their items to that same list
     * object. Neither this method nor clearData notifies observers, so the list only redraws after
     * a notify call.
     */
    public void setData(List<SubResourceNodeBean> list) {
        if (null != list) {
            if (null == mData) {
                mData = list;
            } else {
                mData.addAll(list);
            }
        }
    }

    public void clearData() {
        // Dropping the list instead of emptying it means the next setData adopts its argument as
        // the new list.
        mData = null;
    }

    @Override
    public int getCount() {
        return (mData != null) ? mData.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return (mData != null) ? mData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setCurrentSelectedPosition(int curSelectedPosition) {
        this.curSelectedPosition = curSelectedPosition;
    }

    public int getCurSelectedPosition() {
        return curSelectedPosition;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = mActivity.getLayoutInflater().inflate(R.layout.layout_item_res_tree, null);
            holder.itemTxt = (TextView) convertView.findViewById(R.id.node_value);
            holder.itemImg = (ImageView) convertView.findViewById(R.id.icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SubResourceNodeBean item = (SubResourceNodeBean) getItem(position);
        if (item != null) {
            holder.itemImg.setImageResource(R.drawable.img_video);
            holder.itemTxt.setText(item.getName());
            // Set on every bind, because recycled rows would otherwise keep the pressed state of
            // the row they showed before.
            convertView.setPressed(position == curSelectedPosition);
            convertView.setAlpha(1 != item.getIsOnline() ? 0.6f : 1.0f);
        }

        return convertView;
    }


    private class ViewHolder {
        TextView itemTxt;
        ImageView itemImg;
    }

}
