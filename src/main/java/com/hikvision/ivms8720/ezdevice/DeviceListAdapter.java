/*
 * Binds each DeviceListItem to a row showing a product picture, the device name and a type label.
 * The list is replaced as a whole through setItems and read back by getItems. The caller must call
 * notifyDataSetChanged after setItems for the rows to change.
 */
package com.hikvision.ivms8720.ezdevice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hikvision.ivms8720.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DeviceListAdapter extends BaseAdapter {
    private List<DeviceListItem> items = new ArrayList<>();
    private Context context;
    /**
     * One picture per lower-case category. The key must equal the whole lower-cased
     * deviceCategory, not just part of it.
     */
    HashMap<String, Integer> imgMap;

    public DeviceListAdapter(Context context) {
        this.context = context;
        imgMap = new HashMap<>();
        imgMap.put("c1", R.drawable.ezviz_pic_c1);
        imgMap.put("c2c", R.drawable.ezviz_pic_c2c);
        imgMap.put("c2mini", R.drawable.ezviz_pic_c2mini);
        imgMap.put("c2s", R.drawable.ezviz_pic_c2s);
        imgMap.put("c3", R.drawable.ezviz_pic_c3);
        imgMap.put("c4", R.drawable.ezviz_pic_c4);
        imgMap.put("c6", R.drawable.ezviz_pic_c6);
        imgMap.put("co2", R.drawable.ezviz_pic_co2);
        imgMap.put("f1", R.drawable.ezviz_pic_f1);
        imgMap.put("h2c", R.drawable.ezviz_pic_h2c);
        imgMap.put("s1", R.drawable.ezviz_pic_s1);
        imgMap.put("n1", R.drawable.ezviz_pic_n1);// NVR
    }

    public void setItems(List<DeviceListItem> items) {
        this.items = items;
    }

    public List<DeviceListItem> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DeviceListItem item = items.get(position);
        VH vh = null;
        // Rows are inflated once and then reused; the VH tag avoids repeating the findViewById
        // lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.ezdevice_list_item, null);
            vh = new VH();
            vh.iv = (ImageView) convertView.findViewById(R.id.iv);
            vh.tv = (TextView) convertView.findViewById(R.id.tv);
            vh.tvType = (TextView) convertView.findViewById(R.id.tvType);
            convertView.setTag(vh);
        } else {
            vh = (VH) convertView.getTag();
        }

        // Category "C6" lower-cases to "c6" and gets its picture. A category not in the map, such
        // as one with extra text, gets the default picture. A null deviceCategory throws here.
        if (imgMap.containsKey(item.deviceCategory.toLowerCase())) {
            vh.iv.setImageResource(imgMap.get(item.deviceCategory.toLowerCase()));
        } else {
            vh.iv.setImageResource(R.drawable.ezviz_pic_default);
        }
        vh.tv.setText(item.deviceName);
        // Only DEVICE_TYPE_NVR is labelled NVR; every other value, including 0, shows the camera
        // label.
        if (item.deviceType == DeviceListItem.DEVICE_TYPE_NVR) {
            vh.tvType.setText("NVR");
        } else {
            vh.tvType.setText("摄像头");
        }
        return convertView;
    }

    static class VH {
        ImageView iv;
        TextView tv;
        TextView tvType;
    }
}
