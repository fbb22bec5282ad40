/*
 * Lists the current user's saved cameras for the current server from the local database, lets the
 * user pick one, and hands that pick out as a playable node. Setup waits until the fragment first
 * becomes visible: init registers the broadcast receiver and builds the list, then getDataTask
 * loads rows on a background AsyncTask and refreshResList puts them into the adapter. Broadcasts
 * trigger reloads, either a plain list refresh that can also clear the selection, or a camera
 * status refresh that first copies the new camera fields onto matching stored rows.
 * curSelectedCameraCollect is set by item clicks, cleared on un-collect and read by
 * getPlayResData.
 */
package com.hikvision.ivms8720.resource.newinterface;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.framework.utils.Logger;
import com.framework.utils.StringUtil;
import com.framework.handmark.pulltorefresh.library.PullToRefreshBase;
import com.framework.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.common.data.Config;
import com.hikvision.ivms8720.db.DbService;
import com.hikvision.ivms8720.db.dao.CameraCollect;
import com.hikvision.ivms8720.resource.bean.Camera;
import com.hikvision.ivms8720.resource.bean.SubResourceNodeBean;

import java.util.List;

public class ResCollectFragment extends Fragment implements View.OnClickListener, ResourceFuncFragment.ResourceOperator {

	private static final String TAG = ResCollectFragment.class.getSimpleName();

	private PreviewPlaybackHomeActivity mActivity;

	private View rootLayout;

	private PullToRefreshListView refreshListView;

	private ResourceCollectListAdapter adapter;

	private GetDataTask getDataTask;

	public static final String KEY_DIS_COLLECT = "KEY_DIS_COLLECT";

	private DbService service;

	/**
	 * User name and server address are read from Config once, when the fragment object is built,
	 * and are then used as the query arguments for every reload in GetDataTask.
	 */
	private String[] param = { Config.getIns().getName(),
			Config.getIns().getServerAddr() };

	private View emptyView;

	/**
	 * Lets setUserVisibleHint run init and the first load only once, so receivers are not
	 * registered again each time the page is shown.
	 */
	private boolean isFirstVisible = true;

	private int curSelectedDataPos = 0;

	private CameraCollect curSelectedCameraCollect;

	/**
	 * One receiver serves both actions registered in init; any exception inside is printed and
	 * dropped, so a bad broadcast never stops the fragment.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context onReceive, Intent intent) {
			try {
				if (StringUtil.isBlank(intent.getAction())) {
					return;
				}

				if (intent.getAction().equals(
						"com.hikvi.ivms8700.camera_collect_list_refresh")) {
					boolean isDisCollect = intent.getBooleanExtra(
							KEY_DIS_COLLECT, false);
					// A true extra means the selected camera was removed from the saved list, so
					// the selection is cleared and the adapter gets -1 as "no row selected".
					if (isDisCollect) {
						curSelectedCameraCollect = null;
						adapter.setCurrentSelectedPosition(-1);
					}
					getDataTask();
				} else if (intent.getAction().equals(
						"com.hikvi.ivms8700.camera_status_refresh")) {
					Camera cam = (Camera) intent.getSerializableExtra("Camera");
					// Matches stored rows by camera ID and the server address read from Config
					// now, not the captured field; this local array hides the field of the same
					// name.
					String where = "where ID = ? AND SERVER_ADDR = ?";
					String[] param = {
							cam.getID(),
							Config.getIns().getServerAddr() };
					List<CameraCollect> list = service
							.queryCameraCollect(where, param);
					if (list != null && list.size() > 0) {
						for (CameraCollect camera : list) {
							camera.setName(cam.getName());
							// Integer fields are stored as strings through + "", for example an
							// online flag of 1 is saved as "1".
							camera.setIsOnline(cam.getIsOnline() + "");
							camera.setUserCapability(cam.getUserCapability());
							camera.setSysCode(cam.getSysCode());
							camera.setType(cam.getType() + "");
							service.saveCameraCollect(camera);
						}
					}
					// Reloads after saving so the list shows the updated names and online states.
					getDataTask();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The host activity is kept for registering receivers and as the adapter's context.
		mActivity = (PreviewPlaybackHomeActivity) getActivity();
		rootLayout = inflater.inflate(
				R.layout.layout_fragment_res_collect_list, container, false);
		return rootLayout;
	}

	/**
	 * Needs rootLayout from onCreateView, because every view lookup below goes through it.
	 */
	private void init() {
		IntentFilter intentFilter = new IntentFilter(
				"com.hikvi.ivms8700.camera_collect_list_refresh");
		mActivity.registerReceiver(mBroadcastReceiver, intentFilter);
		IntentFilter intentFilter0 = new IntentFilter(
				"com.hikvi.ivms8700.camera_status_refresh");
		mActivity.registerReceiver(mBroadcastReceiver, intentFilter0);
		service = DbService.getInstance();
		refreshListView = (PullToRefreshListView) rootLayout
				.findViewById(R.id.collect_list);
		emptyView = rootLayout.findViewById(R.id.collect_empty_view);
		refreshListView.setEmptyView(emptyView);
		// Pulling is turned off, so the list only reloads on first display and on the two
		// broadcasts.
		refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
		refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Turns the list position into an adapter index by removing header rows; with one
				// header, a tap at position 1 selects item 0.
				int pos = position
						- refreshListView.getRefreshableView()
								.getHeaderViewsCount();
				adapter.setCurrentSelectedPosition(pos);
				view.setPressed(true);

				curSelectedCameraCollect = (CameraCollect) adapter
						.getItem(pos);

			}
		});
		refreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
					}
				});

		adapter = new ResourceCollectListAdapter(mActivity);
		refreshListView.setAdapter(adapter);

	}

	private void refreshResList(List<CameraCollect> collectList) {
		adapter.clearData();
		adapter.setData(collectList);
		adapter.notifyDataSetChanged();

	}

	/**
	 * Starts a load only when none is running; a request that comes in during a running load is
	 * dropped, not queued.
	 */
	private void getDataTask() {
		if (getDataTask == null
				|| getDataTask.getStatus() != GetDataTask.Status.RUNNING) {
			getDataTask = new GetDataTask();
			getDataTask.execute();
		}
	}

	private class GetDataTask extends
			AsyncTask<Void, Void, List<CameraCollect>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected List<CameraCollect> doInBackground(Void... params) {
			List<CameraCollect> collectList = null;
			try {
				String where = "where USER_NAME = ? AND SERVER_ADDR = ?";
				// Filters by the user name and server address held in param.
				collectList = service.queryCameraCollect(where, param);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Stays null when the query throws, and that null is what onPostExecute passes to
			// refreshResList.
			return collectList;

		}

		@Override
		protected void onPostExecute(List<CameraCollect> data) {
			super.onPostExecute(data);
			refreshResList(data);
		}

	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		Logger.info(TAG, "setUserVisibleHint=" + isVisibleToUser);

		if (isVisibleToUser && isFirstVisible) {
			init();
			getDataTask();
			isFirstVisible = false;
		}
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
			// If init never ran, the receiver was never registered and unregisterReceiver throws;
			// the catch keeps onDestroy going to super.onDestroy.
			mActivity.unregisterReceiver(mBroadcastReceiver);
			if (getDataTask != null && !getDataTask.isCancelled()) {
				getDataTask.cancel(true);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}


	public CameraCollect getCurSelectedCameraCollect() {
		return curSelectedCameraCollect;
	}

	/**
	 * Builds the node that playback uses from the saved row, with node type 3 as the search
	 * results also use; it returns null when nothing is selected.
	 */
	private SubResourceNodeBean generateNodeBean(CameraCollect data) {
		SubResourceNodeBean node = null;
		if (data != null) {
			node = new SubResourceNodeBean();
			node.setId(getValueOf(data.getID()));
			node.setIsOnline(getValueOf(data.getIsOnline()));
			node.setName(data.getName());
			node.setSysCode(data.getSysCode());
			node.setUserCapability(data.getUserCapability());
			node.setNodeType(3);
		}
		
		return node;
	}
	
	/**
	 * Parses a decimal string and gives -1 when it can't; for example "12" gives 12, while "abc"
	 * or null gives -1.
	 */
	private int getValueOf(String s){
		int v = -1;
		try {
			v = Integer.valueOf(s);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		
		return v;
	}

	@Override
	public SubResourceNodeBean getPlayResData() {
		return generateNodeBean(curSelectedCameraCollect);
	}

	@Override
	public Object getCollectResData() {
		return null;
	}

}
