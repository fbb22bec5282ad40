/*
 * Binds StoreBean items to rows of a recycler list, each row showing only the store name.
 */
package com.hikvision.ivms8720.monitorvideo;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.common.entity.StoreBean;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

class StoresAdapter extends RecyclerArrayAdapter<StoreBean> {

    StoresAdapter(Context context) {
        super(context);
    }

    private class StoresViewHolder extends BaseViewHolder<StoreBean> {

        /**
         * Looked up by this field initializer, which runs after the superclass constructor has
         * inflated the row layout.
         */
        private TextView tvName = (TextView) $(R.id.tv_name);

        StoresViewHolder(ViewGroup parent) {
            super(parent, R.layout.estore_stores_list_item);
        }

        @Override
        public void setData(StoreBean data) {
            super.setData(data);
            tvName.setText(data.getName());
        }
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new StoresViewHolder(parent);
    }
}
