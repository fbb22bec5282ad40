/*
 * Shows a pull-to-refresh list of stores for the region passed in the intent, filters it by a
 * typed query and opens a rating screen for the tapped store. onCreate reads the region extras and
 * starts GetStoreListTask, which fetches one page on a background thread, adds it to mStoreList
 * (clearing it first on page 1) and then redraws the list on the UI thread. Pull-down reloads page
 * 1, pull-up asks for the next page, and a request made while a task is running is dropped. Typing
 * filters mStoreList into mSearchStore and turns pulling off until the box is empty again. The
 * static isProcessedState map, keyed by list position, steers which rating screen a tapped row
 * opens.
 */
package com.hikvision.ivms8720.visit.offline.selectstore;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.framework.base.BaseActivity;
import com.framework.handmark.pulltorefresh.library.PullToRefreshBase;
import com.framework.handmark.pulltorefresh.library.PullToRefreshListView;
import com.framework.utils.LogUtil2;
import com.framework.utils.Logger;
import com.framework.utils.ProgressDialogUtil;
import com.framework.utils.StringUtil2;
import com.framework.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.app.Constants;
import com.hikvision.ivms8720.common.asynchttp.NetCallBackJson;
import com.hikvision.ivms8720.common.constant.CommonConstant;
import com.hikvision.ivms8720.common.data.Config;
import com.hikvision.ivms8720.resource.bean.SubResourceNodeBean;
import com.hikvision.ivms8720.visit.offline.storesrating.ArrangedStoreRatingActivity;
import com.hikvision.ivms8720.visit.offline.storesrating.TemporaryStoreRatingActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreListActivity extends BaseActivity implements TextWatcher ,
        View.OnClickListener{
    private static final String TAG = StoreListActivity.class.getName();
    /**
     * 当前演示小区ID
     */
    private int regionID;
    /**
     * 当前演示小区名称
     */
    private String regionName;
    /**
     * 当前演示小区门店ID
     */
    private int storeID;
    /**
     * 当前演示小区门店名称
     */
    private String storeName;

    /**
     * When this is NATION, the request sends "-1" as the region id instead of regionID.
     */
    private CommonConstant.REGION region;

    /**
     * Every page loaded so far, in arrival order; page 1 replaces it and later pages append to it.
     */
    private List<SubResourceNodeBean> mStoreList;
    /**
     * Subset of mStoreList matching the search box, rebuilt on each text change.
     */
    private List<SubResourceNodeBean> mSearchStore;
    private PullToRefreshListView mListView;
    private View mHint;
    private EditText mEdtSearch;
    private StoreListAdapter mAdapter;

    /**
     * 1-based page number; it is moved before the request is sent and stepped back if the request
     * fails.
     */
    private int mCurPage = 1;
    private int mPerPageNum = Constants.PAGENUM;

    private View mSearchBtn;
    private AlertDialog microphoneDialog;

    /**
     * Handle to the latest fetch, used to drop overlapping requests and to cancel on finish.
     */
    private GetStoreListTask mGetStoreListTask;

    private Class target;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.estore_store_list_activity);

        initTitleView();
        intiView();

        // Defaults to -1 when the extra is absent, the same id sent for a nation-wide request.
        regionID = getIntent().getIntExtra("region_resource_id", -1);
        region = (CommonConstant.REGION) getIntent().getSerializableExtra("region_type");
        regionName = getIntent().getStringExtra("region_name");
        target = (Class<?>) getIntent().getSerializableExtra("target_activity");
        isProcessedState.clear();
        // The first load is a refresh, so page 1 clears whatever the list held.
        getStoreListTask(false);
    }

    private void intiView() {
        mHint = findViewById(R.id.hint);
        mListView = (PullToRefreshListView) findViewById(R.id.list_view);
        mListView.setEmptyView(mHint);
        mEdtSearch = (EditText)findViewById(R.id.et_search_info) ;
        mSearchBtn = findViewById(R.id.iv_search);
        mAdapter = new StoreListAdapter(this);
        mSearchBtn.setOnClickListener(this);
        mStoreList = new ArrayList<SubResourceNodeBean>();
        mSearchStore = new ArrayList<SubResourceNodeBean>();
        mAdapter.setData(mStoreList);
        mListView.setAdapter(mAdapter);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Page 1 makes onSuccess clear mStoreList before adding, so the list is replaced,
                // not extended.
                mCurPage = 1;
                getStoreListTask(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Incremented before the request; onFailure or a JSON error decrements it, so the
                // next pull-up asks for the same page again.
                mCurPage++;
                getStoreListTask(true);
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Static so the rating screens can record which row was opened; the marks are
                // cleared when a new list is opened (onCreate), as its rows come fresh from the server.
                isProcessedPosition = position;
                // Complex-building mode skips the plan-execution permission check; other modes
                // need it or the tap only shows a toast.
                if (!Config.getIns().isComplexBuilding()) {
                    if (!Config.getIns().hasPlanExecution()) {
                        ToastUtil.showShortToast(StoreListActivity.this, R.string.toast_no_assessment_permission);
                        return ;
                    }
                }
                Class<?> targetClass;
                // The click position is one ahead of the adapter index, so tapping position 1
                // reads adapter item 0; isProcessedState, however, is keyed by the raw position.
                SubResourceNodeBean subResourceNodeBean = mAdapter.getItem(position - 1);
                Logger.info(TAG,"选择的门店信息："+subResourceNodeBean.toString());
                // isConfigPatrol 0 always opens the temporary rating; 1 depends on processing
                // state; any other value leaves targetClass null and nothing opens.
                if (subResourceNodeBean.getIsConfigPatrol() == 0) {
                    targetClass = TemporaryStoreRatingActivity.class;

                } else if(subResourceNodeBean.getIsConfigPatrol() == 1){

                    // A row marked processed in this session opens the temporary rating even if
                    // the server still reports it unprocessed.
                    if(isProcessedState.get(position) != null && isProcessedState.get(position)){
                        targetClass = TemporaryStoreRatingActivity.class;
                    }else{
                        // With no local mark, the server flag decides: 0 opens the arranged
                        // rating, 1 the temporary one, anything else opens nothing.
                        if(subResourceNodeBean.getIsProcessed() == 0) {
                            targetClass = ArrangedStoreRatingActivity.class;
                        }else if(subResourceNodeBean.getIsProcessed() == 1){
                            targetClass = TemporaryStoreRatingActivity.class;
                        }else {
                            targetClass = null;
                        }
                    }
                }else {
                    targetClass = null;
                }
                if (targetClass != null) {
                        Intent intent = new Intent(StoreListActivity.this, targetClass);

                    intent.putExtra("SubResourceNodeBean", subResourceNodeBean);
                    startActivity(intent);
                }
            }
        });
        mEdtSearch.addTextChangedListener(this) ;
    }

    private void initTitleView() {
        mBack = findViewById(R.id.title_back);
        TextView titleView = (TextView) findViewById(R.id.title_title);
        if (Config.getIns().isComplexBuilding()) {
            titleView.setText(R.string.select_complex_building);

        } else {
            titleView.setText(R.string.select_store);
        }
        View operationView = findViewById(R.id.title_operation);
        operationView.setVisibility(View.GONE);
        mBack.setOnClickListener(this);
    }


    private void updateView() {
        // With no stores the hint is shown and the adapter is not notified.
        if (mStoreList.size() <= 0) {
            mHint.setVisibility(View.VISIBLE);
            mListView.setEmptyView(mHint);
        } else {
            mHint.setVisibility(View.GONE);
            mAdapter.setData(mStoreList);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 过滤数据
     */
    private void searchData(String result) {
        // The query is trimmed and both sides lower-cased, so " Ab " matches a store named "Lab";
        // an empty query matches every name, since contains("") is true.
        if (mStoreList == null) {
            return;
        }
        if (mSearchStore != null) {
            mSearchStore.clear();
        }
        // 过滤掉前后空格，并转换成小写比较
        String query = result.trim();
        String mFullName = "";
        final int mStoreListCount = mStoreList.size();
        for (int i = 0; i < mStoreListCount; i++) {
            if (mStoreList.get(i).getName() != null) {
                mFullName = mStoreList.get(i).getName().toLowerCase();
            }
            if (mSearchStore != null && mFullName.contains(query.toLowerCase())) {
                mSearchStore.add(mStoreList.get(i));
            }
        }
        mAdapter.setData(mSearchStore);
        // The adapter is set on the list view again so the filtered rows are shown.
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // After opening voice search, control falls into default and breaks, so only
            // title_back calls finish.
            case R.id.iv_search:
                gotoSoundSearch();
            default:
                break;
            case R.id.title_back:
                finish();
                break;
        }
    }

    private void gotoSoundSearch() {
        // Voice search is always opened nation-wide, whatever region this list shows, and receives
        // the same target_activity extra.
        Intent mIntent = new Intent(this, SoundSearchActivity.class);
        Class<?> targetActivity = (Class<?>) getIntent().getSerializableExtra("target_activity");
        mIntent.putExtra("region_resource_id", -1);
        mIntent.putExtra("region_type", CommonConstant.REGION.NATION);
        mIntent.putExtra("region_name", "全国");
        mIntent.putExtra("target_activity", targetActivity);

        startActivity(mIntent);
    }

    @Override
    public void afterTextChanged(Editable s) {
        String inputStr = mEdtSearch.getText().toString();

        // Pulling is allowed only while the box is empty, so paging cannot change mStoreList while
        // a filtered view is shown.
        if (TextUtils.isEmpty(inputStr)) {
            mListView.setMode(com.framework.handmark.pulltorefresh.library.PullToRefreshBase.Mode.BOTH);
        } else {
            mListView.setMode(com.framework.handmark.pulltorefresh.library.PullToRefreshBase.Mode.DISABLED);
        }
        searchData(inputStr);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }


    //隐藏键盘
    @Override
    protected void onPause() {
        super.onPause();
        // Hides the soft keyboard only if some view has focus, as its window token is needed.
        InputMethodManager inputMethodManager = (InputMethodManager)  getSystemService(Context.INPUT_METHOD_SERVICE);
        if(getCurrentFocus()!=null){
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Cancels any fetch still in flight so it cannot update this screen after it closes.
        if (mGetStoreListTask != null) {
            mGetStoreListTask.cancel(true);
            mGetStoreListTask = null;
        }
    }

    /**
     * @param isLoadMore true 加载更多 false,刷新
     */
    public void getStoreListTask(boolean isLoadMore) {
        // While a fetch runs, the new request is only logged and dropped; mCurPage has still been
        // changed by the caller.
        if (mGetStoreListTask != null && mGetStoreListTask.getStatus() == AsyncTask.Status.RUNNING) {
            LogUtil2.logInfo("线下巡店，门店列表不显示，预留消息");
        } else {
            mGetStoreListTask = new GetStoreListTask();
            mGetStoreListTask.execute(isLoadMore);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Runs one page request: shows a progress dialog, fetches and parses off the UI thread, then
     * hides the dialog, ends the pull gesture and redraws.
     */
    private class GetStoreListTask extends AsyncTask<Boolean, Void, Void> {

        @Override
        protected Void doInBackground(Boolean... params) {
            // For NATION, "-1" is sent; otherwise regionID as text, for example 12 becomes "12".
            String regionId = region == CommonConstant.REGION.NATION ? "-1" : regionID + "";
            // getStoreList posts with a SyncHttpClient on this thread, so the callback has filled
            // mStoreList before onPostExecute shows it.
            StoreChartBusiness.getInstance().getStoreList(regionId, mCurPage, mPerPageNum, new NetCallBackJson(StoreListActivity.this) {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    // Undoes the page step so a failed page is retried on the next pull-up; for a
                    // refresh, 1 becomes 0.
                    mCurPage--;
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    super.onSuccess(statusCode, headers, responseString);
                    Logger.info(TAG, "GetStoreListTask onSuccess response--->" + responseString);

                    try {
                        // The response nests NodeList as a JSON string inside Params; a blank
                        // Params leaves mStoreList untouched.
                        String subResourceParam = new JSONObject(responseString).optString("Params", "");//Params
                        if (StringUtil2.isBlank(subResourceParam)) {
                            Logger.info(TAG, "subResourceParam/node is null, or empty");
                        } else {
                            String nodeArray = new JSONObject(subResourceParam).optString("NodeList", "");//NodeList
                            Type type = new TypeToken<LinkedList<SubResourceNodeBean>>() {}.getType();
                            // If NodeList is missing or empty, Gson may return null here, and
                            // no stores are added.
                            List<SubResourceNodeBean> storeList = new Gson().fromJson(nodeArray, type);
                            // Clearing happens only after the response parsed, so a failed refresh
                            // keeps the old rows.
                            if (1 == mCurPage) {
                                mStoreList.clear();
                            }
                            if (storeList != null) {
                                mStoreList.addAll(storeList);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Logger.error(TAG, "GetStoreListTask: onFail" + e.getMessage());
                        // A parse error steps the page back as onFailure does.
                        mCurPage--;
                    }
                }
            });
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs after success or failure alike, so the dialog and pull indicator always end and
            // the list is redrawn from mStoreList.
            ProgressDialogUtil.dismissProgress();
            mListView.onRefreshComplete();
            updateView();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ProgressDialogUtil.showProgress(StoreListActivity.this.curActivityInstance, R.string.dialog_loading);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // Clears the shared handle so getStoreListTask starts a new task next time.
            if (mGetStoreListTask != null) {
                mGetStoreListTask.cancel(true);
                mGetStoreListTask = null;
            }
        }
    }
    /**
     * List position of the last tapped row, set on each click.
     */
    public static int isProcessedPosition = 0;
    /**
     * Maps a list position to whether that row was processed in this session; cleared in onCreate.
     */
    public static HashMap<Integer,Boolean> isProcessedState = new HashMap<Integer, Boolean>() ;

}
