/*
 * Shows a paged, pull-to-refresh list of stores or complex buildings under the resource id passed
 * in the starting intent, lets the user filter it by typing, and returns the chosen entry to the
 * caller. onCreate reads the id and starts GetStoreListTask. Pull-down resets paging and reloads,
 * pull-up asks for the next page, and the task's network callback fills mStoreList, which
 * updateView hands to the adapter. Typing filters mStoreList into mSearchStore and turns pulling
 * off while text is present. The search button opens SoundSearchActivity, and an OK result from it
 * is passed back to the caller with result code 3.
 */
package com.hikvision.ivms8720.chart.selectarea;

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
import com.framework.utils.StringUtil2;
import com.framework.base.BaseActivity;
import com.framework.base.ToastUtils;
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

/**
 * The activity is itself the text watcher for the search box and the click listener for both the
 * title back button and the search button.
 */
public class StoreListActivity extends BaseActivity implements TextWatcher, View.OnClickListener {

    private static final String TAG = StoreListActivity.class.getName();
    private PullToRefreshListView mListView;
    private StoreListAdapter mAdapter;
    private View mHint;
    private EditText mEdtSearch;

    /**
     * 用于过滤后的数据
     */
    private List<SubResourceNodeBean> mStoreList, mSearchStore;

    private View mSearchBtn;

    /**
     * Stays -1 until the intent supplies an id. It is sent to the server as a string and is
     * replaced by a tapped item's id before being returned.
     */
    private int mResourceID = -1;
    private GetStoreListTask mGetStoreListTask;
    /**
     * Pages are 1-based, with mPerPageNum items per page; whether another page exists is decided
     * from the server's NUM total.
     */
    private int mCurPage = 1;
    private int mPerPageNum = Constants.PAGENUM;
    // 下拉列表还能否加载更多数据
    private boolean hasMore = true;

    /**
     * Created only by openMicrophoneDialog and dismissed before sound search starts.
     */
    private AlertDialog microphoneDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chain_store_list_activity);
        initTitleView();
        intiView();
        // The id must be read before the first fetch, because the task sends mResourceID to the
        // server.
        mResourceID = getIntent().getIntExtra("ext_resourceId", -1);
        // false means a full load: page 1 replaces the list and gets the leading "all" row.
        getStoreListTask(false);
    }

    private void intiView() {
        mHint = this.findViewById(R.id.hint);
        mListView = (PullToRefreshListView) findViewById(R.id.list_view);
        mListView.setEmptyView(mHint);

        mEdtSearch = (EditText) findViewById(R.id.et_search_info);
        mSearchBtn = findViewById(R.id.iv_search);
        mAdapter = new StoreListAdapter(this);
        mStoreList = new ArrayList<SubResourceNodeBean>();
        mSearchStore = new ArrayList<SubResourceNodeBean>();
        // The adapter shares the mStoreList reference, so rows added later show up once
        // notifyDataSetChanged is called.
        mAdapter.setData(mStoreList);
        mListView.setAdapter(mAdapter);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Resetting both page and hasMore makes the reload start over from page 1 and
                // rebuild the list with its "all" row.
                mCurPage = 1;
                hasMore = true;
                getStoreListTask(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page is advanced before fetching. If hasMore is false, the task steps it
                // back, for example 3 becomes 4 and then 3 again.
                mCurPage = mCurPage + 1;
                getStoreListTask(true);
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int position, long id) {
                // List positions run one ahead of adapter indexes here, hence position - 1.
                SubResourceNodeBean clickItem = mAdapter.getItem(position - 1);

                boolean clickAll = false;
                // The starting intent is reused, so its original extras travel back with the
                // result.
                Intent intent = getIntent();
                // A null item maps to id 0, which counts as a sub-item pick.
                int resourceId = clickItem != null ? clickItem.getId() : 0;

                // -1 is the synthetic "all" row added in onSuccess. Choosing it keeps the incoming
                // mResourceID and sets click_all_store to true.
                if (resourceId == -1) {
                    //点全部
                    clickAll = true;
                } else {
                    //点子列表
                    mResourceID = resourceId;
                }

                intent.putExtra("click_all_store", clickAll);
                intent.putExtra("ext_resourceId", mResourceID);
                if (clickItem != null) {
                    intent.putExtra("store_name", clickItem.getName());
                }
                StoreListActivity.this.setResult(RESULT_OK, intent);
                StoreListActivity.this.finish();
            }
        });

        mEdtSearch.addTextChangedListener(this);
        // 开始录音搜索
        mSearchBtn.setOnClickListener(this);
    }

    private void initTitleView() {
        mBack = findViewById(R.id.title_back);
        TextView title = (TextView) findViewById(R.id.title_title);
        // The same flag picks the label of the "all" row, so the title and that row always match.
        if (Config.getIns().isComplexBuilding()) {
            title.setText(R.string.select_complex_building);
        } else {
            title.setText(R.string.select_store);
        }
        View operation = findViewById(R.id.title_operation);
        operation.setVisibility(View.GONE);
        mBack.setOnClickListener(this);
    }

    private void updateView() {
        //数据为空
        if (mStoreList.size() <= 0) {
            mHint.setVisibility(View.VISIBLE);
            mListView.setEmptyView(mHint);
        }
        //数据不为空
        else {
            mHint.setVisibility(View.GONE);
            mAdapter.setData(mStoreList);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 数据过滤
     */
    private void searchData(String newText) {
        // Matching is a case-insensitive substring test on the trimmed text. Empty text matches
        // every item, because contains("") is true.
        if (mStoreList == null) {
            return;
        }
        if (mSearchStore != null) {
            mSearchStore.clear();
        }
        String nickName = "";
        newText = newText.trim();
        int size = mStoreList.size();
        for (int i = 0; i < size; i++) {
            if (mStoreList.get(i).getName() != null) {
                nickName = mStoreList.get(i).getName().toLowerCase();
            }
            // Both sides are lower-cased, so "Mall" matches a store named "BIG MALL".
            if (mSearchStore != null && nickName.contains(newText.toLowerCase())) {
                mSearchStore.add(mStoreList.get(i));
            }
        }
        mAdapter.setData(mSearchStore);
        // The adapter is reattached rather than notified, which redraws the list from
        // mSearchStore.
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            // 开始录音搜索
            case R.id.iv_search:
                gotoSoundSearch();
                break;
        }
    }

    private void gotoSoundSearch() {
        Intent intent = new Intent(this, SoundSearchActivity.class);
        // Voice search always starts from the national region with id -1, whatever store list is
        // showing.
        intent.putExtra("region_resource_id", -1);
        intent.putExtra("region_type", CommonConstant.REGION.NATION);
        intent.putExtra("region_name", "全国");
        intent.putExtra("sound_select_store", "全国");
        // The caller's target_activity extra is passed through unchanged to the sound search
        // screen.
        final Class<?> targetActivity = (Class<?>) getIntent().getSerializableExtra("target_activity");
        intent.putExtra("target_activity", targetActivity);
        closeMicrophoneDialog();
        // Request code 5 is the value that onActivityResult checks for.
        startActivityForResult(intent, 5);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only OK results from the sound search are forwarded. Result code 3 lets the caller tell
        // a voice pick from a list pick, which returns RESULT_OK.
        if (requestCode == 5 && resultCode == RESULT_OK) {
            setResult(3, data);
            finish();
        }
    }

    /**
     * Builds a cancelable dialog as wide as the display. Its microphone button starts sound search
     * and its close button dismisses it.
     */
    private void openMicrophoneDialog() {
        microphoneDialog = new AlertDialog.Builder(this, R.style.sound_search_dialog)
                .create();
        microphoneDialog.show();
        microphoneDialog.setCancelable(true);
        microphoneDialog.setCanceledOnTouchOutside(true);
        Window window = microphoneDialog.getWindow();
        Display display = this.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = display.getWidth();
        microphoneDialog.getWindow().setAttributes(params);
        // The content view is set after show(), so the views found below exist only once this line
        // has run.
        window.setContentView(R.layout.dialog_sound_search);

        final View microphoneBtn = window.findViewById(R.id.microphone_btn);
        final View microphoneClose = window.findViewById(R.id.microphone_close);
        microphoneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoSoundSearch();
            }
        });
        microphoneClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                microphoneDialog.dismiss();
            }
        });
    }

    private void closeMicrophoneDialog() {
        if (microphoneDialog != null) {
            microphoneDialog.dismiss();
        }
    }

    private void showLoadingProgress() {
    }

    private void cancelProgress() {
    }

    /**
     * The Boolean argument is true when appending the next page and false for a full reload.
     */
    private class GetStoreListTask extends AsyncTask<Boolean, Void, Void> {

        @Override
        protected Void doInBackground(Boolean... libraryIDs) {

            final boolean refresh = libraryIDs[0];
            // With no further pages, the page counter is rolled back. The toast goes through
            // runOnUiThread because doInBackground runs off the main thread.
            if (!hasMore) {
                mCurPage = mCurPage - 1;
                // 下拉没有更多 (toasted on the main thread: this runs on the task's worker thread)
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.show(StoreListActivity.this, R.string.estore_no_more);
                    }
                });
            } else {
                // The request asks for page mCurPage, sized mPerPageNum, of children of
                // mResourceID, with the callback tied to this activity.
                AreaBiz.getInstance().getStoreList(mResourceID + "", mCurPage, mPerPageNum, new NetCallBack(StoreListActivity.this) {
                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString, throwable);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          String responseString) {
                        super.onSuccess(statusCode, headers, responseString);
                        Logger.info(TAG, "GetStoreListTask onSuccess response--->" + responseString);

                        JSONObject paramNode = null;
                        try {
                            paramNode = new JSONObject(responseString);
                            // The response carries Params as a JSON string, which holds NUM (the
                            // total) and NodeList (this page's items).
                            String subResourceParam = paramNode.optString("Params", "");
                            if (StringUtil2.isBlank(subResourceParam)) {
                                Logger.info(TAG, "subResourceParam node is null, or empty");
                                return;
                            }
                            JSONObject subResourceJSObj = new JSONObject(subResourceParam);
                            int totalNumber = subResourceJSObj.optInt("NUM", 0);
                            // Example: with NUM=45 and 20 per page, page 2 gives 45>40, so more
                            // remain; page 3 gives 45>60, so none remain.
                            hasMore = totalNumber > mCurPage * mPerPageNum;
                            String subResourceListJS = subResourceJSObj.optString("NodeList", "");
                            Type subResourceBeanList = new TypeToken<LinkedList<SubResourceNodeBean>>() {
                            }.getType();
                            // Gson can return null for an empty NodeList string, hence the null
                            // check before addAll.
                            List<SubResourceNodeBean> SubResourceNode = new Gson().fromJson(subResourceListJS, subResourceBeanList);
                            // A full reload clears the list and puts an id -1 "all" row first; an
                            // append keeps the existing rows.
                            if (!refresh) {
                                mStoreList.clear();

                                //在店铺列表中加上“全部”按钮
                                SubResourceNodeBean rsn = new SubResourceNodeBean();
                                rsn.setId(-1);
                                if (Config.getIns().isComplexBuilding()) {
                                    rsn.setName(getString(R.string.key_all_complex_building));
                                } else {
                                    rsn.setName(getString(R.string.key_all_store));
                                }
                                mStoreList.add(rsn);
                            }
                            if (SubResourceNode != null) {
                                mStoreList.addAll(SubResourceNode);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Logger.error(TAG, "GetStoreListTask: onFail" + e.getMessage());
                        }
                    }
                });
            }
            return null;
        }

        /**
         * Runs on the main thread, where it stops the pull animation and refreshes the list from
         * mStoreList.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            StoreListActivity.this.cancelProgress();
            mListView.onRefreshComplete();
            StoreListActivity.this.updateView();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            StoreListActivity.this.showLoadingProgress();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            if (StoreListActivity.this.mGetStoreListTask != null) {
                StoreListActivity.this.mGetStoreListTask.cancel(true);
                StoreListActivity.this.mGetStoreListTask = null;
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The whole box is read rather than the Editable passed in, and both hold the same text.
        String newText = mEdtSearch.getText().toString();
        // Pulling is off while a filter is active, so a reload or page fetch cannot replace the
        // filtered rows.
        if (TextUtils.isEmpty(newText)) {
            mListView.setMode(PullToRefreshBase.Mode.BOTH);
        } else {
            mListView.setMode(PullToRefreshBase.Mode.DISABLED);
        }
        searchData(newText);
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
        // 隐藏输入法
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void finish() {
        // Cancels any pending load so it cannot update this screen after it has closed.
        super.finish();
        if (mGetStoreListTask != null) {
            mGetStoreListTask.cancel(true);
            mGetStoreListTask = null;
        }
    }

    /**
     * Keeps at most one load running: a call made while a task is RUNNING is dropped. Otherwise a
     * new task is made each time, because an AsyncTask instance can execute only once.
     */
    public void getStoreListTask(boolean isMore) {
        if (mGetStoreListTask == null) {
            mGetStoreListTask = new GetStoreListTask();
            mGetStoreListTask.execute(isMore);
        } else if (mGetStoreListTask.getStatus() == AsyncTask.Status.RUNNING) {
            return;
        } else {
            mGetStoreListTask = new GetStoreListTask();
            mGetStoreListTask.execute(isMore);
        }
    }
}
