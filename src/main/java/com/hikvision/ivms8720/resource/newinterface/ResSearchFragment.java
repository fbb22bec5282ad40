/*
 * Searches resources by keyword over the network and lists the results page by page, adding each
 * new page when the user pulls up from the end. A search click clears cameraDataList and
 * totalCount and starts SearchByKeywordTask; a pull starts another task for the next page unless
 * all totalCount items are already loaded. The task works out its page from the current list size,
 * its response callback parses the JSON and appends to cameraDataList, and onPostExecute passes
 * the list to the adapter and sets the empty-state text. Clearing the search box empties the list,
 * and the selected row stays in the adapter for getPlayResData.
 */
package com.hikvision.ivms8720.resource.newinterface;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.framework.utils.Logger;
import com.framework.utils.ProgressDialogUtil;
import com.framework.base.ToastUtils;
import com.framework.handmark.pulltorefresh.library.PullToRefreshBase;
import com.framework.handmark.pulltorefresh.library.PullToRefreshListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.app.Constants;
import com.hikvision.ivms8720.common.asynchttp.NetCallBackJson;
import com.hikvision.ivms8720.resource.bean.SubResourceNodeBean;
import com.hikvision.ivms8720.resource.newinterface.bean.SearchResourceResponse;
import com.hikvision.ivms8720.resource.newinterface.business.ResDataBusiness;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.apache.http.Header;

public class ResSearchFragment extends Fragment implements View.OnClickListener,
		ResourceFuncFragment.ResourceOperator {

	private static final String TAG = ResSearchFragment.class.getSimpleName();

	private PreviewPlaybackHomeActivity mActivity;

	private View rootLayout;

	private PullToRefreshListView refreshListView;

	private ResourceSearchAdapter adapter;
	
	/**
	 * Total number of hits the server reported for the current keyword; it is 0 before any
	 * response and after a reset, and is compared with cameraDataList's size to stop paging.
	 */
	int totalCount;

	/**
	 * Holds all pages loaded so far for one keyword; refreshResList passes it to the adapter again
	 * after each change.
	 */
	private ArrayList<SubResourceNodeBean> cameraDataList = new ArrayList<SubResourceNodeBean>();
	
	private EditText edtSearchText;
	
	private TextView txtEmptyData;
	
	private SearchByKeywordTask mSearchByKeywordTask;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mActivity = (PreviewPlaybackHomeActivity) getActivity();
		rootLayout = inflater.inflate(
				R.layout.layout_fragment_res_search_list, container, false);
		// init runs here, once the layout is inflated, because it looks up views inside
		// rootLayout.
		init();
		return rootLayout;
	}

	private void init() {
		edtSearchText = (EditText) rootLayout.findViewById(R.id.et_search_info);
		
		View iv_search = rootLayout.findViewById(R.id.iv_search);
		iv_search.setOnClickListener(this);
		
		refreshListView = (PullToRefreshListView) rootLayout
				.findViewById(R.id.search_list);
		txtEmptyData = (TextView) rootLayout
				.findViewById(R.id.view_search_list_empty);
		refreshListView.setEmptyView(txtEmptyData);
		
		adapter = new ResourceSearchAdapter(mActivity);
		refreshListView.setAdapter(adapter);
		
		refreshListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Logger.info(TAG, "onItemClick,position=" + position);
				// Moves the tapped position back by one row, so a tap at position 1 selects
				// adapter index 0.
				adapter.setCurrentSelectedPosition(position - 1);
				view.setPressed(true);
			}
		});
		
		refreshListView
		.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(
					PullToRefreshBase<ListView> refreshView) {
				int curDataSize = cameraDataList.size();
				Logger.info(TAG, "onRefresh,curDataSize=" + curDataSize + ", totalCount=" + totalCount);
				
				// When every result is already loaded, for example 25 of 25, no request is made;
				// the pull indicator is closed 400 ms later through mHandler.
				if(totalCount > 0 && totalCount == curDataSize){
					mHandler.sendEmptyMessageDelayed(MSG_PULL_REFRESH_COMPLETE, 400);
					return;
				}
				
				String strKeyword = edtSearchText.getText().toString();
				if(!TextUtils.isEmpty(strKeyword)){
					exeSearchByKeywordTask(strKeyword);
				}
			}
		});
				
		// Pulling only from the end works as "load next page".
		refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		
		edtSearchText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// An emptied box resets the results and total, then shows the default empty-state
				// string.
				if(TextUtils.isEmpty(s)){
					cameraDataList.clear();
					totalCount = 0;
					refreshResList();
					udpateEmptyListInfo(true);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	private void refreshResList() {
		adapter.clearData();
		adapter.setData(cameraDataList);
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Changes the text only when the list is empty. From onPostExecute the argument is then always
	 * false, so the no-result string is shown there.
	 */
	private void udpateEmptyListInfo(boolean hasInput){
		if(!cameraDataList.isEmpty()){
			return;
		}
		
		txtEmptyData.setText(this.getResources().getString(hasInput ? R.string.search_result_empty_default : R.string.search_result_empty));
	}
	
	private void exeSearchByKeywordTask(String strKeyword){
		// Only one search runs at a time; a search or pull that comes in while one is running is
		// ignored.
		if(mSearchByKeywordTask == null || mSearchByKeywordTask.getStatus() != SearchByKeywordTask.Status.RUNNING){
			mSearchByKeywordTask = new SearchByKeywordTask(strKeyword);
			mSearchByKeywordTask.execute();
		}
	}
	
	/**
	 * Page numbers start at 1. If Constants.PAGENUM were 20, an empty list asks for page 1 and 40
	 * loaded rows ask for page 3.
	 */
	private int getCurPageIndex(){
		int curDataSize = cameraDataList.size();
		return curDataSize > 0 ?  (curDataSize / Constants.PAGENUM + 1) : 1;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		Logger.info(TAG, "setUserVisibleHint=" + isVisibleToUser);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		try {

			// cancel(true) also interrupts the background thread if it is running.
			if (mSearchByKeywordTask != null && !mSearchByKeywordTask.isCancelled()) {
				mSearchByKeywordTask.cancel(true);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_search:
			String strKeyword = edtSearchText.getText().toString();
			if(TextUtils.isEmpty(strKeyword)){
				ToastUtils.showToast(mActivity, R.string.input_keyword_to_search);
				return;
			}
	
			// Emptying the list before the task starts makes getCurPageIndex return 1, so a new
			// search always begins at the first page with the progress dialog.
			cameraDataList.clear();
			totalCount = 0;
			exeSearchByKeywordTask(strKeyword);
			
			break;
		}
	}

	public SubResourceNodeBean getCurSelectedBean() {
		int selectedPosition = adapter.getCurSelectedPosition();
		Logger.info(TAG, "getCurSelectedBean,position=" + selectedPosition);
		
		SubResourceNodeBean node = null;
		// A negative adapter position means nothing is selected, so null is returned.
		if(selectedPosition >= 0){
			node = (SubResourceNodeBean)adapter.getItem(selectedPosition);
		}
		
		return node;
	}
	
	private class SearchByKeywordTask extends AsyncTask<Void, Void, Void> {
		
		private String strKeyword;
		
		int curPageIndex;
		
		public SearchByKeywordTask(String strKeyword){
			this.strKeyword = strKeyword;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The page is worked out on the UI thread before the request, and only a first-page
			// load shows the blocking progress dialog.
			curPageIndex = getCurPageIndex();
			if(1 == curPageIndex){
				ProgressDialogUtil.showProgress(ResSearchFragment.this.getActivity(), R.string.loading);
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			// The callback writes totalCount and cameraDataList, which onPostExecute and
			// getCurPageIndex then read.
			ResDataBusiness.getIns().searchResource(strKeyword, 1, curPageIndex, new NetCallBackJson(mActivity, true) {
				
				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
					super.onFailure(statusCode, headers, responseString, error);
					Logger.info(TAG, "onFailure called");
				}
				
				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString) {
					super.onSuccess(statusCode, headers, responseString);
					Logger.info(TAG, "onSuccess:" + responseString);
					SearchResourceResponse result = null;
					try{
						Type beanType = new TypeToken<SearchResourceResponse>(){}.getType();
						Gson gson = new Gson();
						// A parse failure leaves result null, so neither the list nor the total
						// changes.
						result = gson.fromJson(responseString, beanType);
					}
					catch(Exception e){
						Logger.info(TAG, e.getMessage());
						e.printStackTrace();
					}
					
					// On status 200 every node is marked as type 3, the same type the saved-camera
					// fragment uses, and the page is added to the list; status 201 empties the
					// list.
					if(result != null && 200 == result.getStatus()){
						SearchResourceResponse.Params params = result.getParams();
						if(params != null){
							totalCount = params.getTotal();
							ArrayList<SubResourceNodeBean> dataList = params.getList();
							if(dataList != null && !dataList.isEmpty()){
								for (SubResourceNodeBean node : dataList) {
									node.setNodeType(3);
								}
							}
							
							if(dataList != null){
								cameraDataList.addAll(dataList);
							}
						}
					}
					else if(result != null && 201 == result.getStatus()){
						cameraDataList.clear();
					}
				}
			});
			
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Closes the dialog and the pull indicator, shows the current list, and sets the
			// empty-state text.
			ProgressDialogUtil.dismissProgress();
			refreshListView.onRefreshComplete();
			refreshResList();
			udpateEmptyListInfo(!cameraDataList.isEmpty());
		}

	}

	private static final int MSG_PULL_REFRESH_COMPLETE = 0x10;
	
	/**
	 * Runs on the main thread; it closes the pull indicator for a pull that starts no task.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_PULL_REFRESH_COMPLETE:
				refreshListView.onRefreshComplete();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public SubResourceNodeBean getPlayResData() {
		return getCurSelectedBean();
	}

	@Override
	public Object getCollectResData() {
		return null;
	}

}
