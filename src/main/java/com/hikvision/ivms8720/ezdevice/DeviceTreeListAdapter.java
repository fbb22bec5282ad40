/*
 * Adds nothing to NewAreaListAdapter: the context and province list go straight to it, so all row
 * building comes from that class.
 */
package com.hikvision.ivms8720.ezdevice;

import android.content.Context;

import com.hikvision.ivms8720.selectstore.NewAreaListAdapter;
import com.hikvision.ivms8720.selectstore.bean.CitysJsonBean;

import java.util.List;

/**
 * Provinces and their cities of the device's area picker; the rows are those of the store
 * picker's area list. The list given is shown as it is, so the caller changes it in place.
 */
public class DeviceTreeListAdapter extends NewAreaListAdapter {

    public DeviceTreeListAdapter(Context context, List<CitysJsonBean.Province> data) {
        super(context, data);
    }
}
