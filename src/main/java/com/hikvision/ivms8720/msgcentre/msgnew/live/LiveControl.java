/*
 * Fills a message detail's live-preview section from getChainPreviews and lets a tap open live
 * view of the chosen camera. init looks up the views and sets the tap handler, then swaps in the
 * detail's list, so the handler indexes whatever list is current when the tap happens. A tap only
 * goes ahead if the camera's capability text holds the entry 1; otherwise a short no-permission
 * toast shows and nothing starts.
 */
package com.hikvision.ivms8720.msgcentre.msgnew.live;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.framework.utils.StringUtil2;
import com.framework.utils.ToastUtil;
import com.framework.widget.NoScrollListView;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.common.entity.StoreBean;
import com.hikvision.ivms8720.monitorvideo.MonitorLiveActivity;
import com.hikvision.ivms8720.msgcentre.bean.ChainPreview;
import com.hikvision.ivms8720.msgcentre.bean.MsgNewDetail;
import com.hikvision.ivms8720.msgcentre.msgnew.MsgChainPreviewsAdapter;

import java.util.ArrayList;

/**
 * Drives the linked-camera list of a message detail panel; views are looked up inside the given
 * panel. A tap opens the camera's live view when the user may preview it.
 */
public class LiveControl {

    private MsgNewDetail mDetial;
    private Activity mActivity;
    private View panel;
    /**
     * Starts empty; init then replaces it with the detail's list, which may be null.
     */
    private ArrayList<ChainPreview> mLivesList = new ArrayList<ChainPreview>();
    private NoScrollListView mLiveListView;
    private View mHSLive;
    private View mHintLive;

    public LiveControl(Activity activity, View panel, MsgNewDetail detail) {
        this.mActivity = activity;
        this.panel = panel;
        this.mDetial = detail;
    }

    private View findViewById(int id) {
        return panel.findViewById(id);
    }

    public void init() {
        mLiveListView = (NoScrollListView) findViewById(R.id.list_lives);
        mHSLive = findViewById(R.id.hs_msg_live);
        mHintLive = findViewById(R.id.tv_hint_live);

        mLiveListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position comes from the adapter built on this same list, so it is in range;
                // a null entry is skipped quietly.
                ChainPreview item = mLivesList.get(position);
                if (item == null) {
                    return;
                }
                if (!hasLivePermission(item.getUserCapability())) {
                    ToastUtil.showShortToast(mActivity, R.string.no_permission);
                    return;
                }
                // Only the region syscode and name go into the StoreBean. The camera's own syscode
                // and gear index 0 travel as separate extras.
                StoreBean store = new StoreBean();
                store.setCameraRegionSyscode(item.getCameraRegionSyscode());
                store.setName(item.getRegionName());

                Intent intent = new Intent(mActivity, MonitorLiveActivity.class);
                intent.putExtra("select_store_entity", store);
                intent.putExtra("gear_list_index", 0);
                intent.putExtra("camera_sys_code", item.getSysCode());
                mActivity.startActivity(intent);
            }
        });

        // Replaces the empty default. When the reply has no previews this becomes null, but the
        // list is then hidden with no adapter, so no tap reaches get.
        mLivesList = mDetial.getChainPreviews();
        if (mLivesList != null && mLivesList.size() != 0) {
            mHSLive.setVisibility(View.VISIBLE);
            mHintLive.setVisibility(View.GONE);
            MsgChainPreviewsAdapter adapter = new MsgChainPreviewsAdapter(mActivity);
            adapter.setData(mLivesList);
            mLiveListView.setAdapter(adapter);
        } else {
            mHSLive.setVisibility(View.GONE);
            mHintLive.setVisibility(View.VISIBLE);
        }
    }

    /**
     * "1" among the comma-separated capabilities grants live view.
     */
    private boolean hasLivePermission(String capabilitys) {
        // Text that StringUtil2 calls blank grants nothing, which also keeps split from running on
        // null.
        if (StringUtil2.isBlank(capabilitys)) {
            return false;
        }
        // Matches whole entries only, with no trimming: "2,1" grants, but "11" and "2, 1" do not,
        // since " 1" does not equal "1".
        for (String c : capabilitys.split(",")) {
            if (c.equals("1")) {
                return true;
            }
        }
        return false;
    }
}
