/*
 * List adapter for collected cameras. Each row shows a video icon and the camera name, looks
 * pressed when it is the selected position, and is dimmed when the camera's online flag is not 1.
 * setData adopts the first list it is given and appends later lists to it, and clearData drops the
 * list so the next setData starts afresh; rows reuse the resource-tree item layout through a
 * ViewHolder kept in the view tag.
 */
package com.hikvision.ivms8720.resource.newinterface;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.framework.utils.Logger;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.db.dao.CameraCollect;

import java.util.List;

public class ResourceCollectListAdapter extends BaseAdapter {
    private final String TAG = this.getClass().getSimpleName();

    private Activity mActivity;
    private List<CameraCollect> mData;

    /**
     * -1 means no row is selected; a row whose position equals this value is shown pressed.
     */
    private int curSelectedPosition = -1;

    private class ViewHolder {
        TextView itemTxt;
        ImageView itemImg;
    }

    public ResourceCollectListAdapter(Activity mActivity) {
        this.mActivity = mActivity;
    }

    public void setData(List<CameraCollect> data) {
        if (data != null) {
            if (this.mData == null) {
                // The first list becomes the backing list itself, so later addAll calls also
                // change the caller's list.
                this.mData = data;
            } else {
                this.mData.addAll(data);
            }
        }
    }

    public void clearData() {
        // Setting null makes getCount return 0 and lets the next setData adopt its list.
        this.mData = null;
    }

    @Override
    public int getCount() {
        return mData != null ? mData.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mData != null ? mData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    public void setCurrentSelectedPosition(int selectPos) {
        this.curSelectedPosition = selectPos;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mActivity.getLayoutInflater().inflate(R.layout.layout_item_res_tree, null);
            holder.itemTxt = (TextView) convertView.findViewById(R.id.node_value);
            holder.itemImg = (ImageView) convertView.findViewById(R.id.icon);
            convertView.setTag(holder);
        } else {
            // Recycled rows carry their ViewHolder in the tag, which avoids repeating the
            // findViewById calls.
            holder = (ViewHolder) convertView.getTag();
        }
        CameraCollect curItem = (CameraCollect) getItem(position);
        if (curItem != null) {
            holder.itemImg.setImageResource(R.drawable.img_video);
            holder.itemTxt.setText(curItem.getName());
            // Set on every bind so a recycled row does not keep another position's pressed state.
            convertView.setPressed(position == curSelectedPosition);
            convertView.setAlpha(getAlphaValue(curItem.getIsOnline()));
        }
        return convertView;
    }

    private float getAlphaValue(String onlineStr) {
        float result = 1f;
        /* 1 - online; any other value is shown dimmed */
        if (!TextUtils.isEmpty(onlineStr)) {
            try {
                // Example: "1" gives 1.0 and "0" gives 0.6; null, empty or "abc" keep 1.0, the
                // last one after the parse exception is logged.
                if (1 != Integer.parseInt(onlineStr)) {
                    result = 0.6f;
                }
            } catch (Exception e) {
                Logger.info(TAG, "Integer.parseInt exception!onlineStr=" + onlineStr);
            }
        }
        return result;
    }

}
