/*
 * Binds ProbeEntity items to the rows of the probe list; each row is a WifiProbesViewHolder built
 * from the fragment_probe_item layout.
 */
package com.hikvision.ivms8720.more;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.common.entity.ProbeEntity;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

class WifiProbesAdapter extends RecyclerArrayAdapter<ProbeEntity> {

    WifiProbesAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new WifiProbesViewHolder(parent);
    }

    private class WifiProbesViewHolder extends BaseViewHolder<ProbeEntity> {
        private TextView probeNameTV = (TextView) $(R.id.wifi_name_tv);
        private TextView configStateTV = (TextView) $(R.id.config_state_tv);

        WifiProbesViewHolder(ViewGroup parent) {
            super(parent, R.layout.fragment_probe_item);
        }

        @Override
        public void setData(ProbeEntity item) {
            super.setData(item);
            probeNameTV.setText(item.getName());
            // The state label reads "已配置" (configured) only when getHasConfiged() is 1 and is set
            // empty otherwise, so a recycled row never keeps an old label.
            configStateTV.setText(item.getHasConfiged() == 1 ? "已配置" : "");
        }
    }
}
