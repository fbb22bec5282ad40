/*
 * Binds each GearBean to a grid cell. OnCreateViewHolder makes a GearViewHolder, and its setData
 * fills the cell each time it is shown or reused.
 */
package com.hikvision.ivms8720.monitorvideo;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.app.MyApplication;
import com.hikvision.ivms8720.common.entity.GearBean;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The store's cameras in the grid below the player: cover picture, name and an offline mark.
 */
class MonitorGearListAdapter extends RecyclerArrayAdapter<GearBean> {

    MonitorGearListAdapter(Activity activity) {
        super(activity);
    }

    private class GearViewHolder extends BaseViewHolder<GearBean> {

        /**
         * Field initialisers run after the super constructor inflates the layout, so each view is
         * looked up once per holder, not on every bind.
         */
        private ImageView ivCover = $(R.id.iv_gear_cover);
        private TextView tvName = $(R.id.tv_gear_name);
        private TextView tvOffline = $(R.id.tv_gear_offline);

        GearViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_monitor_gear);
        }

        @Override
        public void setData(GearBean data) {
            super.setData(data);
            tvName.setText(data.getName());
            // Only an isOnline value of 0 shows the offline mark; any other value hides it.
            tvOffline.setVisibility(data.getIsOnline() == 0 ? View.VISIBLE : View.GONE);
            // The default cover is set first, so a reused cell does not keep the previous camera's
            // picture while the new one loads or when the URL is empty.
            ivCover.setImageResource(R.drawable.live_gear_cover_default);
            if (!TextUtils.isEmpty(data.getCoverPicUrl())) {
                ImageLoader.getInstance().displayImage(data.getCoverPicUrl(), ivCover,
                        MyApplication.getInstance().getImageLoaderOptions());
            }
        }
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new GearViewHolder(parent);
    }
}
