/*
 * Shows a paged, pull-to-refresh list of stores for the region named in the launching Intent, and
 * forwards the chosen store to a target activity that the caller supplies. onCreate reads the
 * region id, type, name and target class, then getStoreListTask starts a GetStoreListTask. That
 * task asks StoreChartBusiness.getStoreList for page mCurPage and parses Params.NodeList into
 * mStoreList in the response callback. Pulling down reloads page 1 and pulling up appends the next
 * page, after which onPostExecute refreshes the adapter. Typed text filters the loaded rows in
 * memory, and the search icon opens SoundSearchActivity instead.
 */
package com.hikvision.ivms8720.selectstore;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.framework.utils.Logger;
import com.framework.utils.ProgressDialogUtil;
import com.framework.utils.StringUtil2;
import com.framework.base.BaseActivity;
import com.framework.handmark.pulltorefresh.library.PullToRefreshBase;
import com.framework.handmark.pulltorefresh.library.PullToRefreshListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.app.Constants;
import com.hikvision.ivms8720.common.asynchttp.NetCallBack;
import com.hikvision.ivms8720.common.constant.CommonConstant;
import com.hikvision.ivms8720.common.data.Config;
import com.hikvision.ivms8720.resource.bean.SubResourceNodeBean;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreListActivity extends BaseActivity implements TextWatcher, View.OnClickListener {
    private static final String TAG = StoreListActivity.class.getName();
    private PullToRefreshListView mListView;
    private View mHint;
    /**
     * The 1-based page of the latest request. It is raised before a load-more and lowered again
     * when that request fails, so the next pull-up asks for the same page.
     */
    private int mCurPage = 1;
    private int mPerPageNum = Constants.PAGENUM;

    /**
     * All rows loaded so far across pages, with the "all" entry at index 0; this is the unfiltered
     * source for searchData.
     */
    private List<SubResourceNodeBean> mStoreList;
    /**
     * The filtered rows shown while the search box has text; it is rebuilt on every text change.
     */
    private List<SubResourceNodeBean> mSearchStore;
    /**
     * The current load task; getStoreListTask starts a new one only when this is null or not
     * RUNNING.
     */
    private GetStoreListTask mGetStoreListTask;
    private StoreListAdapter mAdapter;

    private CommonConstant.REGION region;
    private int regionID;
    private String regionName;
    private Class target;

    private EditText mEdtSearch;
    private View mSearchBtn;
    private AlertDialog microphoneDialog;

    /**
     * The selection sent to the target. It keeps its values across clicks, so a click whose item
     * is null resends the previous store.
     */
    private String storeName;
    private int storeID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.estore_store_list_activity);
        initTitleView();
        intiView();
        // Defaults to -1 when the extra is missing. For region NATION the id is ignored and "-1"
        // is sent instead.
        regionID = getIntent().getIntExtra("region_resource_id", -1);
        region =  (CommonConstant.REGION) getIntent().getSerializableExtra("region_type");
        regionName = getIntent().getStringExtra("region_name");
        target = (Class) getIntent().getSerializableExtra("target_activity");
        // First load: mCurPage is already 1, so the callback clears the list and adds the "all"
        // entry.
        getStoreListTask(false);
    }

    /**
     * 初始化layout
     */
    private void intiView() {
        mHint = findViewById(R.id.hint);
        mListView = (PullToRefreshListView) findViewById(R.id.list_view);
        mListView.setEmptyView(mHint);
        mEdtSearch = (EditText) findViewById(R.id.et_search_info);
        mSearchBtn = findViewById(R.id.iv_search);

        mAdapter = new StoreListAdapter(this);
        mStoreList = new ArrayList<SubResourceNodeBean>();
        mSearchStore = new ArrayList<SubResourceNodeBean>();

        mAdapter.setData(mStoreList);
        mListView.setAdapter(mAdapter);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                // Reset before loading so the callback takes the page-1 path, which clears old
                // rows instead of appending duplicates.
                mCurPage = 1;
                getStoreListTask(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                // Raised before the request; the failure paths in GetStoreListTask lower it again.
                mCurPage ++;
                getStoreListTask(true);
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 点击门店列表项，进入传过来的target activity
                SubResourceNodeBean store = mAdapter.getItem(position - 1);
                // The line above subtracts one because position also counts a header row in front
                // of the adapter's items. For example, tapping position 1 gives item 0, the "all"
                // entry.
                if(store != null) {
                    Logger.info(TAG, "选择的门店信息：" + store.toString());
                }
                Intent i = new Intent(StoreListActivity.this, target);
                if(store != null) {
                    // Id -1 is the "all" entry added on page 1. It keeps the region type from the
                    // Intent and sends an empty store name with id -1.
                    if(store.getId() == -1) {
                        region = (CommonConstant.REGION) getIntent().getSerializableExtra("region_type");
                        storeName = "";
                        storeID = -1;
                    } else if(Config.getIns().isComplexBuilding()) {
                        region = CommonConstant.REGION.CENTER;
                        storeName = store.getName();
                        storeID = store.getId();
                    } else {
                        region = CommonConstant.REGION.STORE;
                        storeName = store.getName();
                        storeID = store.getId();
                    }
                }
                // The region name and id pass through unchanged, so the target gets both the
                // parent region and the chosen store.
                i.putExtra("region_name", regionName);
                i.putExtra("region_resource_id", regionID);
                i.putExtra("region_type", region);
                i.putExtra("store_name", storeName);
                i.putExtra("store_id", storeID);

                i.putExtra("select_store", true);
                startActivity(i);
            }
        });

        mEdtSearch.addTextChangedListener(this);
        mSearchBtn.setOnClickListener(this);
    }

    private void initTitleView() {
        mBack = findViewById(R.id.title_back);
        TextView title = (TextView) findViewById(R.id.title_title);
        if (Config.getIns().isComplexBuilding()) {
            title.setText(R.string.select_complex_building);
        } else {
            title.setText(R.string.select_store);
        }

        findViewById(R.id.title_operation).setVisibility(View.GONE);
        mBack.setOnClickListener(this);
    }

    /**
     * 打开麦克风Dialog
     */
    private void openMicrophoneDialog() {
        // The dialog is shown before its window is changed because an AlertDialog installs its own
        // content when first shown, which would replace the layout set below.
        microphoneDialog = new AlertDialog.Builder(this, R.style.sound_search_dialog).create();
        microphoneDialog.show();
        microphoneDialog.setCancelable(true);
        microphoneDialog.setCanceledOnTouchOutside(true);
        Window window = microphoneDialog.getWindow();
        Display display = this.getWindowManager().getDefaultDisplay();

        WindowManager.LayoutParams p = window.getAttributes();
        // Stretches the dialog to the full display width; only the width is changed.
        p.width = display.getWidth();// 设置dialog宽度
        microphoneDialog.getWindow().setAttributes(p);

        window.setContentView(R.layout.dialog_sound_search);
        View microphoneBtn = window.findViewById(R.id.microphone_btn);//麦克风按钮
        View microphoneCloseBtn = window.findViewById(R.id.microphone_close);//麦克风关闭按钮
        microphoneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoSoundSearch();
            }
        });
        microphoneCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                microphoneDialog.dismiss();
            }
        });
    }


    /**
     * 关闭麦克风Dialog
     */
    private void closeMicrophoneDialog() {
        if (microphoneDialog != null) {
            microphoneDialog.dismiss();
        }

    }

    private void updateView() {
        // The list is empty only until a page-1 response with a non-blank Params arrives, because
        // that path always adds the "all" entry.
        if (mStoreList.size() <= 0) {
            mHint.setVisibility(View.VISIBLE);
            mListView.setEmptyView(mHint);
        } else {
            mHint.setVisibility(View.GONE);
            // Points the adapter back at mStoreList, which also undoes a search filter that had
            // swapped in mSearchStore.
            mAdapter.setData(mStoreList);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Always searches nation-wide (-1, NATION) whatever region this list shows, but carries the
     * same target activity forward.
     */
    private void gotoSoundSearch() {
        Intent i = new Intent(StoreListActivity.this, SoundSearchActivity.class);
        i.putExtra("region_resource_id", -1);
        i.putExtra("region_type", CommonConstant.REGION.NATION);
        i.putExtra("region_name", "全国");
        i.putExtra("target_activity", (Class)getIntent().getSerializableExtra("target_activity"));
        closeMicrophoneDialog();
        startActivity(i);
    }

    /**
     * 搜索门店数据
     */
    private void searchData(String search) {
        // The match is a case-insensitive substring test on the trimmed input, so an empty search
        // matches every row. For example, "ab " trims to "ab" and matches "Abc Store".
        if (mStoreList != null) {
            if (mSearchStore != null) {
                mSearchStore.clear();
            }

            String name = "";
            search = search.trim();
            for (int i = 0, len = mStoreList.size(); i < len; i++) {
                if (mStoreList.get(i).getName() != null) {
                    name = mStoreList.get(i).getName().toLowerCase();
                }

                if (name.contains(search.toLowerCase()) && mSearchStore != null) {
                    mSearchStore.add(mStoreList.get(i));
                }
            }
            mAdapter.setData(mSearchStore);
            // Setting the adapter again makes the list redraw with the filtered data.
            mListView.setAdapter(mAdapter);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back:
                StoreListActivity.this.finish();
                break;
            // The search icon opens voice search; typed filtering happens in afterTextChanged.
            case R.id.iv_search:
                gotoSoundSearch();
                break;
            default:
                break;
        }
    }

    /**
     * 弹出加载等待框
     */
    private void showLoadingProgress() {
        ProgressDialogUtil.showProgress(StoreListActivity.this, R.string.dialog_loading);
    }

    /**
     * 取消已弹出的等待加载框
     */
    private void cancelProgress() {
        ProgressDialogUtil.dismissProgress();
    }

    @Override
    public void afterTextChanged(Editable s) {
        String search = mEdtSearch.getText().toString();
        if (TextUtils.isEmpty(search)) {
            // Pulling is turned off while text is present because new pages would go into
            // mStoreList, not into the filtered list on screen.
            mListView.setMode(PullToRefreshBase.Mode.BOTH);
        } else {
            mListView.setMode(PullToRefreshBase.Mode.DISABLED);
        }
        searchData(search);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the soft keyboard when leaving the screen. It uses the focused view's window
        // token, so the step is skipped when nothing has focus.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Cancels any running load so that its onPostExecute does not update a finished screen.
        if (mGetStoreListTask != null) {
            mGetStoreListTask.cancel(true);
            mGetStoreListTask = null;
        }
    }

    private class GetStoreListTask extends AsyncTask<Boolean, Void, Void> {

        @Override
        protected Void doInBackground(Boolean... params) {
            // The nation-wide region is requested as "-1"; any other region type sends regionID as
            // a string.
            String resourceId = region == CommonConstant.REGION.NATION ? "-1" : regionID + "";

            // onPostExecute shows mStoreList right after this method returns, so the list is
            // current only if the callback below has already run by then.
            StoreChartBusiness.getInstance().getStoreList(resourceId, mCurPage, mPerPageNum, new NetCallBack(StoreListActivity.this) {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    // Undoes the page step. A failed page-1 load leaves mCurPage at 0, so the next
                    // pull-up asks for page 1 again.
                    mCurPage --;
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    super.onSuccess(statusCode, headers, responseString);
                    Logger.info(TAG, "GetStoreListTask onSuccess response--->" + responseString);
                    try {
                        JSONObject subResourceParam = new JSONObject(responseString);
                        // The expected shape is {"Params": {"NodeList": [...]}}. A missing or
                        // blank Params is only logged; mStoreList and mCurPage stay as they were.
                        String node = subResourceParam.optString("Params", "");
                        if (StringUtil2.isBlank(node)) {
                            Logger.info(TAG, "subResourceParam/node is null, or empty");
                        } else {
                            String nodeList = new JSONObject(node).optString("NodeList", "");
                            Type type = new TypeToken<LinkedList<SubResourceNodeBean>>() {
                            }.getType();
                            Gson gson = new Gson();
                            List<SubResourceNodeBean> list = gson.fromJson(nodeList, type);
                            // Page 1 replaces the whole list and puts a synthetic id -1 entry
                            // first, named for all stores or all complex buildings. Later pages
                            // only append.
                            if (1 == mCurPage) {
                                mStoreList.clear();
                                SubResourceNodeBean bean = new SubResourceNodeBean();
                                bean.setId(-1);
                                if (Config.getIns().isComplexBuilding()) {
                                    bean.setName(StoreListActivity.this.getString(R.string.key_all_complex_building));
                                } else {
                                    bean.setName(StoreListActivity.this.getString(R.string.key_all_store));
                                }
                                mStoreList.add(bean);
                            }
                            // If NodeList is empty, Gson returns null and no stores are added.
                            if (list != null) {
                                mStoreList.addAll(list);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Logger.error(TAG, "GetStoreListTask: onFail" + e.getMessage());
                        // Malformed JSON undoes the page step, the same as a network failure.
                        mCurPage --;
                    }
                }
            });
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the UI thread: it dismisses the loading dialog, stops the pull animation,
            // then shows the rows.
            cancelProgress();
            mListView.onRefreshComplete();
            updateView();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingProgress();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // Clears the shared reference so that getStoreListTask can start a fresh task.
            if(mGetStoreListTask != null) {
                mGetStoreListTask.cancel(true);
                mGetStoreListTask = null;
            }
        }
    }

    public void getStoreListTask(boolean isLoadMore) {
        // Only one load runs at a time, and a request made while a task is RUNNING is dropped
        // rather than queued. isLoadMore is passed to execute, but doInBackground does not read
        // it; mCurPage alone decides whether rows are replaced or appended.
        if(mGetStoreListTask == null || mGetStoreListTask.getStatus() != AsyncTask.Status.RUNNING) {
            mGetStoreListTask = new GetStoreListTask();
            mGetStoreListTask.execute(isLoadMore);
        }
    }
}
