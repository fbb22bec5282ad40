/*
 * Shows one type of message list in a pull-to-refresh view, loading new or older messages through
 * an AsyncTask that calls MsgBusiness and collects replies in mTempData. Pulling down or becoming
 * visible requests new messages, which replace the list. Pulling up requests history older than
 * the smallest id held, which is appended. After each load the messages are sorted newest first,
 * handed to the adapter and copied into mSearchData. Only one task runs at a time, and a request
 * made while one is running is dropped.
 */
package com.hikvision.ivms8720.msgcentre;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.framework.handmark.pulltorefresh.library.PullToRefreshBase;
import com.framework.handmark.pulltorefresh.library.PullToRefreshListView;
import com.framework.utils.ProgressDialogUtil;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.common.asynchttp.AsyncHttpExecute;
import com.hikvision.ivms8720.common.asynchttp.NetCallBack;
import com.hikvision.ivms8720.msgcentre.bean.Message;
import com.hikvision.ivms8720.msgcentre.bean.MsgListBodyOld;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.http.Header;

/**
 * The lint suppression covers the constructor that takes a type; that type is also put into the
 * arguments bundle so that a framework-recreated instance can read it back.
 */
@SuppressLint("ValidFragment")
public class ListFragment extends Fragment {
	private final String TAG = getClass().getSimpleName();
	private static final String KEY_TYPE = "type";

	/** 当前页面类型 */
	private int mType;

	private PullToRefreshListView mListView;
	private View mHint;
	private MsgListAdapter mAdapter;

	/** 列表数据，从网络请求加载的消息，并根据创建时间进行排序 */
	private List<Message> mData = new ArrayList<Message>();

	/** 搜索列表数据，新消息数据+之前加载的消息 */
	private List<Message> mSearchData = new ArrayList<Message>();

	/**
	 * The task currently loading, if any; getMsgListTask checks its status to avoid running two
	 * loads at once.
	 */
	private GetMsgListTask mGetMsgListTask;

	/** 临时存储新消息或历史消息 */
	private List<Message> mTempData = new ArrayList<Message>();

	private MsgBusiness mMsgBusiness = MsgBusiness.getInstance();

	/** 当前加载到第几页面 */
	private int mCurPage = 1;

	/**
	 * Leaves the arguments unset, so onCreateView's getArguments() call relies on a bundle having
	 * been set by the caller.
	 */
	public ListFragment() {

	}

	public ListFragment(int type) {
		mType = type;
		Bundle bundle = new Bundle();
		bundle.putInt(KEY_TYPE, type);
		setArguments(bundle);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Reads the type back from the arguments, with 5 when the key is missing; 5 is the only
		// type for which doInBackground sends a request.
		mType = getArguments().getInt(KEY_TYPE, 5);
		View contentView = inflater.inflate(R.layout.hikvi_msg_list, container, false);

		mHint = contentView.findViewById(R.id.hint);
		mListView = (PullToRefreshListView) contentView.findViewById(R.id.list_view);
		// The hint view is shown whenever the adapter has no rows.
		mListView.setEmptyView(mHint);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				getMsgListTask(0);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

				getMsgListTask(1);
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Subtracts one for the header row that the pull-to-refresh list places above the
				// items, and reads the message from mData, the list last given to the adapter.
				Message msg = mData.get(position - 1);
				Intent intent = new Intent(getActivity(), MsgDetailActivity.class);
				intent.putExtra("Message", msg);
				startActivity(intent);
			}
		});
		initData();
		return contentView;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Only the refresh indicator is stopped here; a running load task keeps going and finishes
		// in onPostExecute.
		if (mListView != null) {
			if (mListView.isRefreshing()) {
				mListView.onRefreshComplete();
			}
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Each time the fragment becomes visible to the user, it reloads new messages, replacing
		// the list.
		if (isVisibleToUser) {
			getMsgListTask(0);

		}
	}

	private void initData() {
		mAdapter = new MsgListAdapter(getActivity());
		// The adapter starts with mData, and onPostExecute hands it mData again after each load.
		mAdapter.setData(mData);
		mListView.setAdapter(mAdapter);

	}

	public int getType() {
		return mType;
	}

	public List<Message> getSearchData() {
		return mSearchData;
	}

	public PullToRefreshListView getListView() {
		return mListView;
	}

	/**
	 * Replaces the mData reference; the adapter only receives the new list at the next
	 * onPostExecute.
	 */
	public void setData(List<Message> data) {
		this.mData = data;
	}

	public List<Message> getData() {
		return mData;
	}

	public MsgListAdapter getAdapter() {
		return mAdapter;
	}

	private void showLoadingProgress() {
		ProgressDialogUtil.showProgress(getActivity(), R.string.loading);
	}

	private void cancelProgress() {
		ProgressDialogUtil.dismissProgress();
	}

	/**
	 * 功能描述 异步加载消息列表
	 */
	class GetMsgListTask extends AsyncTask<Void, Void, List<Message>> {
		/** newMsg=0标识获取新消息；newMsg=1标识获取历史消息 */
		private int newMsg;

		public void setNewMsg(int newMsg) {
			this.newMsg = newMsg;
		}

		@Override
		protected void onPreExecute() {
			showLoadingProgress();
			super.onPreExecute();
		}

		@Override
		protected List<Message> doInBackground(Void... params) {
			// A new-message load resets the page to 1, and a history load moves it forward by one.
			if (newMsg == 0)
				mCurPage = 1;
			else if (newMsg == 1)
				mCurPage++;
			// For any other type no request is made, and mTempData is returned as it stands.
			if (5 == getType()) {
				if (newMsg == 0) {
					// MsgBusiness.getMsgList and getMsgHistoryList post through a SyncHttpClient, so
					// the NetCallBack has run before the call returns and mTempData holds its result
					// by onPostExecute (with a blank session id nothing is sent and it is unchanged).
					getMsgNewList();
				} else if (newMsg == 1) {
					// The smallest id among the loaded messages marks where the history request
					// should continue.
					String minId = mMsgBusiness.getMinId(mData);
					getMsgHistoryList(minId);
				}
			}
			// The shared mTempData is returned, and onPostExecute reads that same list directly.
			return mTempData;

		}

		@Override
		protected void onPostExecute(List<Message> result) {
			super.onPostExecute(result);
			mListView.onRefreshComplete();
			// Clearing the reference lets the next getMsgListTask start a fresh task; cancel on a
			// task that has already finished has no effect.
			if (mGetMsgListTask != null) {
				mGetMsgListTask.cancel(true);
				mGetMsgListTask = null;
			}
			// A new-message load replaces the list, while a history load appends to it.
			if (newMsg == 0){
				mData.clear();
			}
			mData.addAll(mTempData);
			Collections.sort(mData, new Comparator<Message>() {
				@Override
				public int compare(Message lhs, Message rhs) {
					long lhsTime = lhs.getCreateTime();
					long rhsTime = rhs.getCreateTime();
					// Sorts newest first by comparison, not subtraction, so large long values
					// cannot overflow; lhs time 100 against rhs time 200 returns 1, which puts rhs
					// first.
					return rhsTime > lhsTime ? 1 : (rhsTime == lhsTime ? 0 : -1);
				}
			});
			mAdapter.clearData();
			mAdapter.setData(mData);
			mAdapter.notifyDataSetChanged();
			// mSearchData is refilled as its own copy of the sorted list, so a later clear of
			// mData does not empty it.
			mSearchData.clear();
			mSearchData.addAll(mData);
			cancelProgress();
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (mGetMsgListTask != null) {
				mGetMsgListTask.cancel(true);
				mGetMsgListTask = null;
				cancelProgress();
			}
		}

	}

	/**
	 * 功能描述 异步加载消息列表
	 */
	public void getMsgListTask(int newMsg) {
		// Starts a load only when no task exists or the last one is not running; for example, a
		// pull-up made during a pull-down load is ignored.
		if (mGetMsgListTask == null || mGetMsgListTask.getStatus() != AsyncTask.Status.RUNNING) {
			mGetMsgListTask = new GetMsgListTask();
			mGetMsgListTask.setNewMsg(newMsg);
			mGetMsgListTask.execute();
		}
	}

	/**
	 * 功能描述： 获取新消息
	 */
	private void getMsgNewList() {
		// Fills mTempData from a parsed reply: status 200 with a non-empty message list fills it,
		// any other parsed reply leaves it empty, and a failure clears it.
		mMsgBusiness.getMsgList(mType, new NetCallBack(getActivity()) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String response) {
				super.onSuccess(statusCode, headers, response);
				MsgListBodyOld resp = AsyncHttpExecute.getIns().parser(response, MsgListBodyOld.class);
				if (resp != null) {
					mTempData.clear();
					if (resp.getStatus() == 200 && resp.getParams() != null
							&& resp.getParams().getMessage().size() > 0) {
						mTempData.addAll(resp.getParams().getMessage());
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String errorString, Throwable e) {
				// Emptying the list means onPostExecute adds nothing after a failed request.
				mTempData.clear();
			}
		});
	}

	/**
	 * 功能描述： 获取历史消息
	 * 
	 * @param minId
	 *            历史消息当前最小的id
	 */
	private void getMsgHistoryList(String minId) {
		// Same flow as getMsgNewList, but asks for messages older than minId, so the results are
		// appended instead of replacing the list.
		mMsgBusiness.getMsgHistoryList(mType, minId, new NetCallBack(getActivity()) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String response) {
				super.onSuccess(statusCode, headers, response);
				MsgListBodyOld resp = AsyncHttpExecute.getIns().parser(response, MsgListBodyOld.class);
				if (resp != null) {
					mTempData.clear();
					if (resp.getStatus() == 200 && resp.getParams() != null
							&& resp.getParams().getMessage().size() > 0) {
						mTempData.addAll(resp.getParams().getMessage());
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String errorString, Throwable e) {
				mTempData.clear();
			}
		});
	}

}
