/*
 * Lists past assessment records page by page, with a text filter over the store names. Records
 * fetched through RemoteBiz are added to recordList. search() then rebuilds showList, which is the
 * list the adapter displays, from recordList and the current search text. Pulling down restarts at
 * the first page and pulling up requests the next one. mFlagNoMore stops further requests once the
 * server reports no data or the known total count has been reached. Tapping a row opens
 * AssessmentDetailActivity with that record's name, picture URL and comment.
 */
package com.hikvision.ivms8720.visit.remote;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.framework.base.BaseActivity;
import com.framework.base.ToastUtils;
import com.framework.handmark.pulltorefresh.library.PullToRefreshBase;
import com.framework.handmark.pulltorefresh.library.PullToRefreshListView;
import com.framework.utils.Logger;
import com.google.gson.Gson;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.app.Constants;
import com.hikvision.ivms8720.common.asynchttp.NetCallBackJson;
import com.hikvision.ivms8720.visit.remote.bean.JsonRecords;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class CheckHistoryActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = CheckHistoryActivity.class.getSimpleName();

	/**
	 * Paging state and data for the list. curPage counts the pages already loaded, so the next
	 * request asks for curPage + 1.
	 */
	class DataHolder{
		int numPerPage = Constants.PAGENUM;
		int curPage = 0;
		boolean mFlagNoMore = false;

		/**
		 * The filtered subset that the adapter displays. It is rebuilt on every search() call.
		 */
		List<JsonRecords.ParamsBean.RecordsBean> showList =
				new ArrayList<JsonRecords.ParamsBean.RecordsBean>();
		/**
		 * Every record loaded so far, in load order. It is cleared only when a first-page load
		 * succeeds.
		 */
		List<JsonRecords.ParamsBean.RecordsBean> recordList =
				new ArrayList<JsonRecords.ParamsBean.RecordsBean>();
	}

	class ViewHolder{
		PullToRefreshListView mListView;
		EditText searchInfo;
		ImageView searchBtn;
	}

	private ViewHolder mViewHolder = new ViewHolder();
	private DataHolder mDataHolder = new DataHolder();
	private RemoteBiz mBiz = RemoteBiz.getInstance();

	private HistoryListAdapter mAdapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);

        initeView();
        initeData();
    }

	private void initeView() {
		initBaseView();
		mBack.setOnClickListener(this);
		mTitle.setText(R.string.activity_remove_history_title);
		mRightOperation.setVisibility(View.GONE);

		mViewHolder.mListView = (PullToRefreshListView) findViewById(R.id.history_list_view);
		mAdapter = new HistoryListAdapter(mDataHolder.showList, this);
		mViewHolder.mListView.setAdapter(mAdapter);

		// Set a listener to be invoked when the list should be refreshed.
		mViewHolder.mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Resetting to page 0 makes the next successful response replace recordList
				// instead of adding to it.
				mDataHolder.curPage = 0;
				mDataHolder.mFlagNoMore = false;
				loadDataTask();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (mDataHolder.mFlagNoMore) {
					ToastUtils.showToast(CheckHistoryActivity.this, R.string.estore_no_more);
					// No request is made here, so the pull-up indicator is closed after a 300 ms
					// delay.
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							mViewHolder.mListView.onRefreshComplete();
						}
					}, 300);
				} else {
					loadDataTask();
				}
			}
		});

		mViewHolder.mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(CheckHistoryActivity.this, AssessmentDetailActivity.class);
				// The list reports positions offset by one from showList, so position 1 is the
				// first record.
				JsonRecords.ParamsBean.RecordsBean item = mDataHolder.showList.get(position - 1);
				intent.putExtra("ASSESSMENT_DETAIL_NAME", item.getStoreName());
				intent.putExtra("ASSESSMENT_DETAIL_URL", item.getPicUrl());
				intent.putExtra("ASSESSMENT_DETAIL_COMMENT", item.getComment());
				startActivity(intent);
			}
		});

		mViewHolder.searchInfo = (EditText) findViewById(R.id.et_search_info);
		mViewHolder.searchInfo.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				// Every edit re-filters the records that are already loaded. No new request is
				// made.
				search(editable.toString());
			}
		});
		mViewHolder.searchBtn = (ImageView) findViewById(R.id.iv_search);
	}

	private void clearAllDataAndRefreshView(){
		mDataHolder.curPage = 0;
		mDataHolder.recordList.clear();
		mAdapter.refreshData(mDataHolder.recordList);
	}

	private void initeData() {
		loadDataTask();
	}

	/**
	 * Success and failure are both handled in the callback. Every path that reaches onSuccess ends
	 * with onRefreshComplete: either on its own early return, or after the try block.
	 */
	private void loadDataTask(){
		mBiz.getAssessmentRecords(mDataHolder.numPerPage, mDataHolder.curPage + 1,
				new NetCallBackJson(this, true){
					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						super.onSuccess(statusCode, headers, responseString);
						try {
							Gson gson = new Gson();
							JsonRecords jsonRecords = gson.fromJson(responseString, JsonRecords.class);

							// Status 201 means no data. The toast tells apart an empty first page
							// from the end of the list.
							if (jsonRecords.getStatus() == 201){
								mDataHolder.mFlagNoMore = true;
								if (mDataHolder.curPage == 0) {
									ToastUtils.showToast(CheckHistoryActivity.this, R.string.toast_no_data);
								} else {
									ToastUtils.showToast(CheckHistoryActivity.this, R.string.estore_no_more);
								}
								mViewHolder.mListView.onRefreshComplete();
								return;
							}

							if (jsonRecords.getParams() == null
									|| jsonRecords.getParams().getRecords() == null
									|| jsonRecords.getParams().getRecords().isEmpty()){
								mDataHolder.mFlagNoMore = true;
								ToastUtils.showToast(CheckHistoryActivity.this, R.string.estore_no_more);
								mViewHolder.mListView.onRefreshComplete();
								return;
							}

							// Clearing happens only after data has arrived, so a refresh that
							// fails leaves the old rows visible.
							if (mDataHolder.curPage == 0) {
								mDataHolder.recordList.clear();
							}

							mDataHolder.recordList.addAll(jsonRecords.getParams().getRecords());
							mDataHolder.curPage ++;
							// Example: with recordCount 45 and pages of 20, the second page gives
							// 40 < 45, so more remain. The third page brings the size to 45, which
							// sets mFlagNoMore.
							if (jsonRecords.getParams().getRecordCount() <= mDataHolder.recordList.size()) {
								mDataHolder.mFlagNoMore = true;
							} else {
								mDataHolder.mFlagNoMore = false;
							}

							// Re-applies the current filter so that new records appear in
							// showList.
							search(mViewHolder.searchInfo.getText().toString());

						} catch (Exception e) {
							// An unparsable body ends up here, and so does a null parse result,
							// because the status read above then throws.
							ToastUtils.showToast(CheckHistoryActivity.this, R.string.toast_loading_failure);
							Logger.debug(TAG, "getAssessmentRecords>>onSuccess: catch Exception . " +
									"Message:" + e.getMessage());
						}
						mViewHolder.mListView.onRefreshComplete();
					}
				});
	}

	/**
	 * An empty key shows all loaded records; otherwise only the matching ones are shown.
	 */
	private void search(String key) {
		mDataHolder.showList.clear();
		if (TextUtils.isEmpty(key)){
			mDataHolder.showList.addAll(mDataHolder.recordList);
		} else {
			for (JsonRecords.ParamsBean.RecordsBean item : mDataHolder.recordList){
				// Plain case-sensitive substring match; a record with a null store name is
				// skipped.
				if(item.getStoreName() != null && item.getStoreName().contains(key)){
					mDataHolder.showList.add(item);
				}
			}
		}
		mAdapter.refreshData(mDataHolder.showList);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_back:
				finish();
				break;
		}
	}
}
