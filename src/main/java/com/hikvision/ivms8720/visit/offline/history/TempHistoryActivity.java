/*
 * Shows one history record's photos and assessment text, identified by the name, store_id and
 * result_id extras that HistoryTempListFragment puts in its launch intent. onCreate sets up the
 * title bar and holder views. initData then reads the extras, attaches or reuses a
 * HistoryPhotoFragment, and requests the detail through HistoryBiz. A 200 reply fills urls and
 * suggestion, and refreshData pushes them into the fragment and the text view.
 */
package com.hikvision.ivms8720.visit.offline.history;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.framework.utils.Logger;
import com.framework.utils.ToastUtil;
import com.framework.base.BaseFragmentActivity;
import com.google.gson.Gson;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.common.asynchttp.NetCallBackJson;
import com.hikvision.ivms8720.common.utils.StringUtil;
import com.hikvision.ivms8720.visit.offline.history.bean.JsonHistoryTempDetail;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class TempHistoryActivity extends BaseFragmentActivity implements View.OnClickListener {
    private static final String TAG = TempHistoryActivity.class.getSimpleName();

    /**
     * Groups the photo container, the assessment text view and the photo fragment instance.
     */
    private ViewHolder mHolder = new ViewHolder();
    private String name;
    private String storeID;
    private String resultID;
    /**
     * Photo URLs from the latest 200 reply. This list object is given to the photo fragment when
     * it is created and passed again on each refresh.
     */
    private ArrayList<String> urls = new ArrayList<>();
    private HistoryBiz mBiz = HistoryBiz.getInstance();
    private String suggestion = "";

    static class ViewHolder {
        FrameLayout photoCantainer;
        TextView suggestion;
        HistoryPhotoFragment frag;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_temp_history);
        initView();
        initData();
    }

    private void initView() {
        initeBaseView();
        mBack.setOnClickListener(this);
        mRightOperation.setVisibility(View.INVISIBLE);
        mHolder.photoCantainer = (FrameLayout) findViewById(R.id.photo_container);
        mHolder.suggestion = (TextView) findViewById(R.id.suggestion);
    }

    private void initData() {
        Intent intent = getIntent();
        name = intent.getStringExtra("name");
        storeID = intent.getStringExtra("store_id");
        resultID = intent.getStringExtra("result_id");
        // Missing extras are normalized with replaceNull before they are used in the title and the
        // request.
        name = StringUtil.replaceNull(name);
        storeID = StringUtil.replaceNull(storeID);
        resultID = StringUtil.replaceNull(resultID);
        mTitle.setText(name);
        // Looks up a photo fragment added earlier under its class-name tag, such as one restored
        // by the fragment manager after recreation, so a second copy is not added.
        mHolder.frag = (HistoryPhotoFragment) getSupportFragmentManager().findFragmentByTag(HistoryPhotoFragment.class.getSimpleName());
        if (mHolder.frag == null) {
            mHolder.frag = HistoryPhotoFragment.newInstance(urls, false);
            getSupportFragmentManager().beginTransaction().add(R.id.photo_container, mHolder.frag, mHolder.frag.getClass().getSimpleName()).commit();
        }
        loadHistoryDetailTask();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the view with id title_back ends the activity.
            case R.id.title_back:
                clickBackAction();
                break;
        }
    }

    private void clickBackAction() {
        finish();
    }

    private void loadHistoryDetailTask() {
        mBiz.getHistoryTempDetail(storeID, resultID, new NetCallBackJson(this, true) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                try {
                    Gson gson = new Gson();
                    JsonHistoryTempDetail entity = gson.fromJson(responseString, JsonHistoryTempDetail.class);
                    // Status 201 shows an empty-data toast, 206 returns silently, and 200 fills
                    // the page. Any other status, or an exception while parsing, falls through to
                    // the data-error toast at the end.
                    if (entity.getStatus() == 201) {
                        ToastUtil.showShortToast(TempHistoryActivity.this, R.string.toast_empty_data);
                        return;
                    } else if (entity.getStatus() == 206) {
                        return;
                    } else if (entity.getStatus() == 200) {
                        List<String> us = entity.getParams().getUrls();
                        // Replaces the URL list's contents in place rather than assigning a new
                        // list.
                        urls.clear();
                        urls.addAll(us);
                        // A missing assessment becomes an empty string.
                        suggestion = StringUtil.replaceNull(entity.getParams().getAssessment(), "");
                        refreshData();
                        return;
                    }
                } catch (Exception e) {
                    Logger.error(TAG, "loadHistoryDetailTask==>> onSuccess: catch Exception: " + e.getStackTrace());
                }
                ToastUtil.showShortToast(TempHistoryActivity.this, R.string.toast_data_error);
            }
        });
    }

    private void refreshData() {
        mHolder.frag.refreshUrls(urls);
        mHolder.suggestion.setText(suggestion);
    }
}
