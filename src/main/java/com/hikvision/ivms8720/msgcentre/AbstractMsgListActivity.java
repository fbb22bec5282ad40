/*
 * Base screen for a paged, pull-to-refresh message list: subclasses supply the title, message
 * group, adapter and item-click action, and this class requests pages through MsgBusiness and
 * fills the adapter. onCreate runs the subclass hook, then view setup, then data setup, so the
 * list view exists before the adapter is attached and the first page is requested. Pulling down
 * resets to page 1 and replaces the rows, while pulling up moves to the next page and appends.
 * onResume puts the list back into its refreshing state each time the screen returns.
 */
package com.hikvision.ivms8720.msgcentre;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.framework.base.BaseActivity;
import com.framework.base.BaseListAdapter;
import com.framework.base.ToastUtils;
import com.framework.handmark.pulltorefresh.library.PullToRefreshBase;
import com.framework.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.common.asynchttp.GenericJSONHandler;
import com.hikvision.ivms8720.msgcentre.bean.Message;
import com.hikvision.ivms8720.msgcentre.bean.MsgEntity;
import com.hikvision.ivms8720.msgcentre.bean.MsgListBody;

import java.util.List;

import org.apache.http.Header;

/**
 * T is the row type the subclass adapter holds; item clicks cast adapter items to it unchecked.
 */
public abstract class AbstractMsgListActivity<T> extends BaseActivity {

	protected PullToRefreshListView listView;

	/**
	 * Page size stays at 10 and is sent with every page request.
	 */
	private MsgBusiness msgBusiness = MsgBusiness.getInstance();

	/**
	 * Starts at 0, so the request made from initData asks for page 0, and its result replaces the
	 * rows because only pages above 1 append.
	 */
	private int currentPage;

	private int pageSize = 10;

	/**
	 * Holds the adapter returned by getAdapter in initData; it is kept raw so addAll and
	 * setItemList accept the response's MsgEntity list.
	 */
	private BaseListAdapter adapter;

	protected abstract String getName();

	protected abstract int getMsgGroup();

	protected abstract BaseListAdapter<T, ?> getAdapter();

	protected abstract void onItemListClick(T t);

	@Override
	protected final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_abstract_msg_list);
		onCreated(savedInstanceState);
		initView();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		listView.setRefreshing();
	}

	protected void onCreated(final Bundle savedInstanceState) {

	}

	private void initView() {
		((TextView) $(R.id.title_title)).setText(getName());
		$(R.id.title_operation).setVisibility(View.GONE);
		$(R.id.title_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView = (PullToRefreshListView) $(R.id.listView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions are shifted by one to match the header row the pull-to-refresh list
				// places above the items, so position 1 maps to adapter item 0.
				onItemListClick((T) adapter.getItem(position - 1));
			}

		});
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				currentPage = 1;
				getMessageList();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Advances the page before the request is sent, so the response for page 2 and
				// beyond is appended.
				currentPage++;
				getMessageList();
			}
		});

	}

	private void initData() {
		adapter = getAdapter();
		listView.setAdapter(adapter);
		getMessageList();

	}

	private void getMessageList() {
		msgBusiness.getMsgPage(getMsgGroup(), currentPage, pageSize, new GenericJSONHandler<MsgListBody>(this) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString, @NonNull MsgListBody responseData) {
				// Stops the refresh indicator first, so that it ends in every branch below,
				// including errors.
				listView.onRefreshComplete();

				if (responseData.getStatus() != 200) {
					ToastUtils.showToast(curActivityInstance, "获取消息列表失败:" + responseData.getDescription());

				} else if (responseData.getParams() == null || responseData.getParams().getMessage() == null) {
					ToastUtils.showToast(curActivityInstance, "No data");

				} else {

					List<MsgEntity> msgs = responseData.getParams().getMessage();
					// Page 0 or 1 replaces the rows, while page 2 and later append to them. For
					// example, a pull-down then two pull-ups give pages 1, 2 and 3, and the list
					// holds up to 30 rows.
					if (currentPage > 1) {
						adapter.addAll(msgs);
					} else {
						adapter.setItemList(msgs);

					}
					adapter.notifyDataSetChanged();
				}

			}

			@Override
			public void onFail(int statusCode, Header[] headers, String responseString, Exception exception) {
				// A network or server failure also ends the refresh, so the indicator never stays
				// spinning.
				listView.onRefreshComplete();
				ToastUtils.showToast(curActivityInstance, "加载失败，网络或服务器异常");
			}
		});
	}

	protected abstract void resetList(OnGetMsgListCallback<T> callback);

	/**
	 * Callback for subclasses' resetList: the list data on success, or a message on failure.
	 */
	public interface OnGetMsgListCallback<T> {
		void onSuccess(List<T> data);

		void onFail(String msg);
	}
}
