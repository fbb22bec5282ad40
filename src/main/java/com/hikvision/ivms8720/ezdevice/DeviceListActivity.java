/*
 * Lists the saved devices and sends a tap on one of them to the next screen. onCreate wires the
 * title buttons, the pull-to-refresh list and the adapter. onResume and each pull-down start a
 * GetDeviceListTask, which reads the devices off the main thread and hands them to the adapter. A
 * camera opens DeviceAreaTreeListActivity with that single device; any other type opens
 * NVRActivity with the whole list.
 */
package com.hikvision.ivms8720.ezdevice;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.framework.base.BaseActivity;
import com.framework.handmark.pulltorefresh.library.PullToRefreshBase;
import com.framework.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hikvision.ivms8720.R;

import java.util.ArrayList;
import java.util.List;

public class DeviceListActivity extends BaseActivity {
    private PullToRefreshListView pullToRefreshListView;
    private DeviceListAdapter adapter;
    /**
     * Starts as an unexecuted task so getStatus can be checked before the first load. A finished
     * AsyncTask cannot run again, so each load creates a new one.
     */
    private GetDeviceListTask getDeviceListTask = new GetDeviceListTask();
    private View topBack;
    private ImageView ivRightTitle;
    private TextView tvTitle;
    private TextView tvEmpty;
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == ivRightTitle) {
                // The plus icon opens the QR scanner; when the user comes back, onResume reloads
                // the list.
                startActivity(new Intent(curActivityInstance, EzvizQrcodeScanActivity.class));
            } else if (v == topBack) {
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_list);
        SpfUtil.clear();
        tvEmpty = (TextView) findViewById(R.id.tvEmpty);

        tvTitle = (TextView) findViewById(R.id.title_title);
        tvTitle.setText(getString(R.string.ezviz_device_list));

        ivRightTitle = (ImageView) findViewById(R.id.title_ic_right);
        ivRightTitle.setImageResource(R.drawable.selector_ic_plus);
        ivRightTitle.setOnClickListener(onClickListener);
        topBack = findViewById(R.id.title_back);
        topBack.setOnClickListener(onClickListener);

        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.listView);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down while a load is running starts nothing; the running task ends the
                // refresh when it completes.
                if (getDeviceListTask.getStatus() != AsyncTask.Status.RUNNING) {
                    getDeviceListTask = new GetDeviceListTask();
                    getDeviceListTask.execute();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });

        pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is reduced by one before indexing the adapter, so position 1
                // reads the first device.
                DeviceListItem item = (DeviceListItem) adapter.getItem(position - 1);
                if (item.deviceType == DeviceListItem.DEVICE_TYPE_CAMERA) {
                    Intent intent = new Intent(curActivityInstance, DeviceAreaTreeListActivity.class);
                    intent.putExtra("DEVICE", item);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(curActivityInstance, NVRActivity.class);
                    // The cast needs the adapter's list to be an ArrayList, which this putExtra
                    // overload requires for a list of Parcelables.
                    intent.putExtra("DEVICE_LIST", (ArrayList<DeviceListItem>) adapter.getItems());
                    startActivity(intent);
                }
            }
        });

        adapter = new DeviceListAdapter(this);
        pullToRefreshListView.setAdapter(adapter);
        pullToRefreshListView.setEmptyView(tvEmpty);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows the refresh indicator and reloads on every resume, including the first one after
        // onCreate.
        pullToRefreshListView.setRefreshing();
        getDeviceListTask = new GetDeviceListTask();
        getDeviceListTask.execute();
    }

    private class GetDeviceListTask extends AsyncTask<Void, Void, List<DeviceListItem>> {
        @Override
        protected List<DeviceListItem> doInBackground(Void... params) {
            return SpfUtil.get();
        }

        @Override
        protected void onPostExecute(List<DeviceListItem> deviceListItems) {
            super.onPostExecute(deviceListItems);
            pullToRefreshListView.onRefreshComplete();
            // A null result keeps the current items; onRefreshComplete runs either way.
            if (deviceListItems != null) {
                adapter.setItems(deviceListItems);
                adapter.notifyDataSetChanged();
            }
        }
    }
}
