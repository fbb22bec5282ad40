/*
 * Lists devices that can be linked to or unlinked from an NVR. The NVR serial comes from the first
 * element of the DEVICE_LIST parcelable extra, and the remaining elements become the rows. Each
 * row shows the device name and a picture chosen by its lower-cased category. Connect and
 * Disconnect buttons call AddDeviceBiz.addIPC or deleteIPC with the NVR serial and the row serial.
 * A loading dialog covers each request, and both callbacks cancel it and then show a toast with
 * the outcome.
 */
package com.hikvision.ivms8720.ezdevice;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.framework.utils.ToastUtil;
import com.framework.base.BaseActivity;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.common.widget.CustomLoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NVRActivity extends BaseActivity {

    /**
     * Taken directly from the intent; its first element is the NVR itself.
     */
    private List<DeviceListItem> items;

    private ListView listView;
    private NVRAdapter nvrAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nvr);
        // The extra must exist and hold at least one element, or get(0) below fails.
        items = getIntent().getParcelableArrayListExtra("DEVICE_LIST");
        listView = (ListView) this.findViewById(R.id.listView);
        nvrAdapter = new NVRAdapter(this);
        // The NVR serial must be read before remove(0) drops that element.
        nvrAdapter.setNvrSerial(items.get(0).deviceSerialNumber);

        ((TextView) findViewById(R.id.title_title)).setText("关联设备到NVR");
        View vBack = findViewById(R.id.title_back);
        vBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.title_operation).setVisibility(View.GONE);

        // After this removal, list row i is items index i, which the button tags depend on.
        items.remove(0);
        // The adapter keeps this same list rather than a copy.
        nvrAdapter.setItems(items);
        listView.setAdapter(nvrAdapter);
    }


    /**
     * Declared static, so it holds no implicit reference to the activity. It keeps the Context
     * passed in and uses it for inflation, AddDeviceBiz calls and toasts.
     */
    static class NVRAdapter extends BaseAdapter {

        private AddDeviceBiz biz;
        private CustomLoadingDialog customLoadingDialog;

        public NVRAdapter(Context context) {
            this.context = context;
            this.biz = new AddDeviceBiz();
            this.customLoadingDialog = new CustomLoadingDialog(context);
            customLoadingDialog.setTipText("请求中");

            // Maps lower-cased category names to drawables; getView falls back to
            // ezviz_pic_default for any category not listed.
            imgMap = new HashMap<String, Integer>();

            imgMap.put("c1", R.drawable.ezviz_pic_c1);
            imgMap.put("c2", R.drawable.ezviz_pic_c2);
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
            imgMap.put("n1", R.drawable.ezviz_pic_n1);

        }

        private String nvrSerial;

        public void setNvrSerial(String serial) {
            nvrSerial = serial;
        }

        /**
         * One listener is shared by both buttons of every row; the row index comes from the
         * button's tag.
         */
        private View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.btnConnect: {
                        // The tag is the adapter position as an Integer. getView sets it again on
                        // every call, so a recycled row points at its current item.
                        DeviceListItem item = items.get(((Integer) view.getTag()).intValue());
                        // The dialog is shown before the request and cancelled in both onSuccess
                        // and onFail.
                        customLoadingDialog.show();
                        biz.addIPC((Activity) context, nvrSerial, item.deviceSerialNumber, new AddDeviceBiz.IPCCallBack() {
                            @Override
                            public void onSuccess() {
                                customLoadingDialog.cancel();
                                if (context != null) {
                                    ToastUtil.showShortToast((Activity) context, "操作成功！");
                                }
                            }

                            @Override
                            public void onFail(String msg) {
                                customLoadingDialog.cancel();
                                if (context != null) {
                                    ToastUtil.showShortToast((Activity) context, "操作失败:" + msg);
                                }
                            }
                        });
                    }
                    break;
                    // Same flow as connect, but it goes through deleteIPC.
                    case R.id.btnDisConnect: {
                        DeviceListItem item = items.get(((Integer) view.getTag()).intValue());
                        customLoadingDialog.show();
                        biz.deleteIPC((Activity) context, nvrSerial, item.deviceSerialNumber, new AddDeviceBiz.IPCCallBack() {
                            @Override
                            public void onSuccess() {
                                customLoadingDialog.cancel();
                                if (context != null) {
                                    ToastUtil.showShortToast((Activity) context, "操作成功！");
                                }
                            }

                            @Override
                            public void onFail(String msg) {
                                customLoadingDialog.cancel();
                                if (context != null) {
                                    ToastUtil.showShortToast((Activity) context, "操作失败:" + msg);
                                }
                            }
                        });
                    }
                    break;

                }

            }
        };
        private Context context;
        /**
         * Starts empty, so getCount returns zero until setItems is called.
         */
        private List<DeviceListItem> items = new ArrayList<DeviceListItem>();
        private HashMap<String, Integer> imgMap;

        public void setItems(List<DeviceListItem> deviceListItems) {
            items = deviceListItems;
        }

        @Override
        public long getItemId(int i) {
            // Every row reports id 0; BaseAdapter does not declare stable ids by default.
            return 0;
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            DeviceListItem item = items.get(i);
            VH vh;
            // Inflates and wires a row only when there is no view to recycle. A recycled row takes
            // its VH from the tag and keeps its listeners.
            if (view == null) {
                vh = new VH();
                // With a null parent, the root layout params from the XML are not applied.
                view = LayoutInflater.from(context).inflate(R.layout.ezdevice_nvr_list_item, null);
                vh.btnConn = (Button) view.findViewById(R.id.btnConnect);
                vh.btnDisconn = (Button) view.findViewById(R.id.btnDisConnect);
                vh.btnConn.setOnClickListener(onClickListener);
                vh.btnDisconn.setOnClickListener(onClickListener);
                vh.tv = (TextView) view.findViewById(R.id.tv);
                vh.iv = (ImageView) view.findViewById(R.id.iv);
                view.setTag(vh);
            } else {
                vh = (VH) view.getTag();
            }
            // The lookup ignores case, so "C2C" maps to "c2c". deviceCategory must be non-null.
            if(imgMap.containsKey(item.deviceCategory.toLowerCase())){
                vh.iv.setImageResource(imgMap.get(item.deviceCategory.toLowerCase()));
            }else{
                vh.iv.setImageResource(R.drawable.ezviz_pic_default);
            }

            vh.btnDisconn.setTag(i);
            vh.btnConn.setTag(i);
            vh.tv.setText(item.deviceName);

            return view;
        }

        /**
         * Caches the row's child views, so findViewById runs only once for each inflated row.
         */
        static class VH {
            Button btnConn;
            Button btnDisconn;
            TextView tv;
            ImageView iv;
        }
    }
}
