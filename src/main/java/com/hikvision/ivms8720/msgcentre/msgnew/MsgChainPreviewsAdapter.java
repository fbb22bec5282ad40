/*
 * List adapter that shows one row per ChainPreview with its name and a camera icon, using grey
 * text and the offline icon when the item's online flag is 0. Rows are recycled through a
 * ViewHolder kept in each view's tag.
 */
package com.hikvision.ivms8720.msgcentre.msgnew;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.msgcentre.bean.ChainPreview;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 联动预览
 */
public class MsgChainPreviewsAdapter extends BaseAdapter {

    private List<ChainPreview> mData = new ArrayList<ChainPreview>();
    private Activity mActivity;

    public MsgChainPreviewsAdapter(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * Replaces the list reference without calling notifyDataSetChanged, so the caller must notify;
     * a null list makes getCount report zero rows.
     */
    public void setData(List<ChainPreview> data) {
        this.mData = data;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public ChainPreview getItem(int position) {
        return mData == null ? null : mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        final ChainPreview item = getItem(position);
        if (item == null) {
            return convertView;
        }
        // A new row is inflated only when there is no recycled view, and the holder is then stored
        // in its tag for later reuse.
        if (convertView == null) {
            convertView = mActivity.getLayoutInflater().inflate(R.layout.msg_chainpreviews_item, null);
            holder = new ViewHolder();
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_camera_name);
            holder.tvCamera = (ImageView) convertView.findViewById(R.id.iv_camera);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvName.setText(item.getName());
        // Any value other than 0 counts as online; for example, both 1 and -1 give the darker
        // #5d5d5d text and the online icon.
        if (item.getIsOnline() == 0) {
            holder.tvName.setTextColor(Color.parseColor("#999999"));
            holder.tvCamera.setImageResource(R.drawable.iv_camera_offline);
        } else {
            holder.tvName.setTextColor(Color.parseColor("#5d5d5d"));
            holder.tvCamera.setImageResource(R.drawable.iv_camera_online);
        }
        return convertView;
    }

    private static final class ViewHolder {
        private TextView tvName;
        private ImageView tvCamera;
    }

}
