/*
 * Lists the stores of a region with page-by-page pull-to-refresh loading and filtering by name.
 * Tapping a store asks for confirmation, then registers the device from the "DEVICE" extra under
 * that store. GetStoreListTask loads pages into mStoreList using mCurPage, and onPostExecute
 * refreshes the list. While the search box holds text, pulling is disabled and mStoreList is
 * filtered into mSearchStore. Adding a device fetches camera info from EZOpenSDK on a worker
 * thread, builds a JsonAddEzvizReq there, and passes it to AddDeviceBiz on the UI thread. On
 * success it returns to DeviceListActivity.
 */
package com.hikvision.ivms8720.ezdevice;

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

import com.framework.base.BaseActivity;
import com.framework.handmark.pulltorefresh.library.PullToRefreshBase;
import com.framework.handmark.pulltorefresh.library.PullToRefreshListView;
import com.framework.utils.ProgressDialogUtil;
import com.framework.utils.StringUtil2;
import com.framework.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.common.asynchttp.NetCallBack;
import com.hikvision.ivms8720.common.constant.CommonConstant;
import com.hikvision.ivms8720.common.data.Config;
import com.hikvision.ivms8720.common.widget.CustomLoadingDialog;
import com.hikvision.ivms8720.ezdevice.bean.EzvizCameraAppDto;
import com.hikvision.ivms8720.ezdevice.bean.JsonAddEzvizReq;
import com.hikvision.ivms8720.login.EzvizBussiness;
import com.hikvision.ivms8720.more.ConfigDialog;
import com.hikvision.ivms8720.resource.bean.SubResourceNodeBean;
import com.hikvision.ivms8720.selectstore.SoundSearchActivity;
import com.hikvision.ivms8720.selectstore.StoreChartBusiness;
import com.hikvision.ivms8720.selectstore.StoreListAdapter;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZCameraInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 名称: 搜索门店
 */
public class StoreListActivity extends BaseActivity implements
		TextWatcher, View.OnClickListener {
	private static final String TAG = com.hikvision.ivms8720.selectstore.StoreListActivity.class.getName();

	private CustomLoadingDialog progressDialog;
	/**
	 * The current load task, kept so that a second load is refused while one runs and so that
	 * finish can cancel it.
	 */
	private GetStoreListTask mGetStoreListTask;

	private AddDeviceBiz addDeviceBiz;
	/**
	 * The device to register, taken from the intent; the worker thread reads its serial number.
	 */
	private DeviceListItem item;
	private Class target;
	private int regionID;
	private String regionName;
	private CommonConstant.REGION region;

	private List<SubResourceNodeBean> mStoreList; // 门店列表
	private StoreListAdapter mAdapter;

	private PullToRefreshListView mListView;
	private EditText mEdtSearch; // 搜索框
	private View mSearchBtn; // 搜索按钮
	private View mHint; // 提醒语
	private List<SubResourceNodeBean> mSearchStore; // 符合搜索结果的门店列表
	private ConfigDialog configDialog;
	private AlertDialog microphoneDialog;
	private int storeID;
	private String storeName;
	/**
	 * Pages start at 1. A pull-up raises the page before loading, and a failed load lowers it
	 * again, so a failed page 2 leaves mCurPage at 1 and the next pull retries page 2.
	 */
	private int mCurPage = 1; // 当前页面
	private int mPerPageNum = 15; // 每页记录数

	/**
	 * Both branches close the loading dialog shown on confirm. On success this screen finishes and
	 * DeviceListActivity is started with CLEAR_TOP, which closes the activities above an existing
	 * instance of it.
	 */
	private AddDeviceBiz.AddEzvizCallback addEzvizCallback = new AddDeviceBiz.AddEzvizCallback() {

		@Override
		public void onSuccess() {
			progressDialog.cancel();
			ToastUtil.showShortToast(curActivityInstance, "添加成功!");
			finish();
			Intent intent = new Intent();
			intent.setClass(StoreListActivity.this, DeviceListActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			startActivity(intent);
		}

		@Override
		public void onFail(String errorMsg) {
			progressDialog.cancel();
			ToastUtil.showShortToast(curActivityInstance, "添加失败:" + errorMsg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.estore_store_list_activity);
		initTitleView();
		intiView();

		// Extras are read after the views are built but before the first load, which needs region
		// and regionID; regionID is -1 when the extra is missing.
		item = getIntent().getParcelableExtra("DEVICE");
		regionID = getIntent().getIntExtra("region_resource_id", -1); // 区域id
		region = (CommonConstant.REGION) getIntent().getSerializableExtra("region_type"); // 区域类型
		regionName = getIntent().getStringExtra("region_name"); // 区域名称
		// 跳转到哪里
		target = (Class) getIntent().getSerializableExtra("target_activity");

		progressDialog = new CustomLoadingDialog(StoreListActivity.this);
		configDialog = new ConfigDialog(StoreListActivity.this);
		addDeviceBiz = new AddDeviceBiz();

		// The first load asks for page 1, which replaces the list.
		getStoreListTask(false);
	}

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
		// Pulling down resets to page 1 and replaces the list; pulling up moves to the next page
		// and appends to the list.
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				mCurPage = 1;
				getStoreListTask(false);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				mCurPage++;
				getStoreListTask(true);
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position is shifted by one because the pull-to-refresh list puts a header
				// row before the adapter's rows. After a search the adapter holds mSearchStore, so
				// the item comes from the filtered list.
				final SubResourceNodeBean area = mAdapter.getItem(position - 1);
				//弹出dialog
				configDialog.showAlert();
				configDialog.setContentTV("是否确认与该门店进行关联？");
				configDialog.setButtonContent("确认", "取消");
				configDialog.setDialogListener(new ConfigDialog.DialogListener() {
					
					@Override
					public void rightButton() {
						// The right button is labelled cancel, so it only closes the prompt.
						configDialog.dismissDialog();
					}
					
					@Override
					public void leftButton() {
						// This loading dialog stays up until the add callback or the catch block
						// cancels it.
						progressDialog.show();

						// getCameraInfo is a blocking SDK call, so it runs off the UI thread.
						new Thread(new Runnable() {
							

							@Override
							public void run() {
								// In the catch block below, cancel and the toast are posted
								// to the UI thread.
								EZCameraInfo cameraInfo;
								try {
									cameraInfo = EZOpenSDK.getInstance().getCameraInfo(item.deviceSerialNumber);
								} catch (final BaseException e1) {
									e1.printStackTrace();
									runOnUiThread(new Runnable() {

										@Override
										public void run() {
											progressDialog.cancel();
											ToastUtil.showShortToast(curActivityInstance, "获取设备信息失败:" + e1.toString());
										}
									});
									return;
								}

								// Combines the camera's own fields with the id of the tapped
								// store.
								EzvizCameraAppDto ezvizCameraAppDto = new EzvizCameraAppDto();
								ezvizCameraAppDto.setEncrypt(cameraInfo.getEncryptStatus());
								ezvizCameraAppDto.setEzvizCameraName(cameraInfo.getDeviceName());
								ezvizCameraAppDto.setCameraId(cameraInfo.getCameraId());
								ezvizCameraAppDto.setRegionId(area.getId());
								ezvizCameraAppDto.setCameraChannelNum(cameraInfo.getChannelNo());

								final JsonAddEzvizReq req = new JsonAddEzvizReq();
								req.setUnitId(regionID);
								req.setEncoderName(cameraInfo.getDeviceName());
								req.setSerialNum(cameraInfo.getDeviceSerial());
								req.setEzvizAccountId(EzvizBussiness.getAccountId());
								req.setDeviceIp(EzvizBussiness.getAccountMobile());
								req.setEzvizCameraAppDto(ezvizCameraAppDto);
								req.setDeviceStatus(1);

								// The request is built on the worker thread, but AddDeviceBiz
								// receives the activity and a callback that touches dialogs, so it
								// is called on the UI thread.
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										addDeviceBiz.addEzvizEncoderAPPToUnit(curActivityInstance, req, addEzvizCallback);
									}
								});

							}
						}).start();
						// The prompt closes at once while the worker runs on; the loading dialog
						// shows its progress.
						configDialog.dismissDialog();
					}
				});
			}
		});
		mEdtSearch.addTextChangedListener(this);
		mSearchBtn.setOnClickListener(this);
	}

	private void initTitleView() {
		mBack = findViewById(R.id.title_back);
		TextView titleTV = (TextView) findViewById(R.id.title_title);
		// The title depends on a config flag: complex-building wording or store wording.
		if(Config.getIns().isComplexBuilding()){
			titleTV.setText(R.string.select_complex_building);
		}else{
			titleTV.setText(R.string.select_store);
		}
		findViewById(R.id.title_operation).setVisibility(View.GONE);
		mBack.setOnClickListener(this);
	}

	private void openMicrophoneDialog() {
		// The dialog is shown before its window is sized and filled, so the attributes and the
		// content view are set on a window that already exists.
		microphoneDialog = new AlertDialog.Builder(this, R.style.sound_search_dialog).create();
		microphoneDialog.show();
		microphoneDialog.setCancelable(true);
		microphoneDialog.setCanceledOnTouchOutside(true);

		Window window = microphoneDialog.getWindow();
		Display display = getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams params = window.getAttributes();
		// Stretches the dialog across the full display width.
		params.width = display.getWidth();
		microphoneDialog.getWindow().setAttributes(params);
		window.setContentView(R.layout.dialog_sound_search);
		View searchBtn = window.findViewById(R.id.microphone_btn);
		View closeBtn = window.findViewById(R.id.microphone_close);
		searchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoSoundSearch();
			}
		});
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				microphoneDialog.dismiss();
			}
		});
	}

	private void closeMicrophoneDialog() {
		if (microphoneDialog != null) {
			microphoneDialog.dismiss();
		}
	}

	/** 更新界面 */
	private void updateView() {
		// When the list is empty only the hint is shown, and the adapter is not refreshed.
		if (mStoreList.size() <= 0) { // 空数据
			mHint.setVisibility(View.VISIBLE);
			mListView.setEmptyView(mHint);
		} else { // 有数据
			mHint.setVisibility(View.GONE);
			mAdapter.setData(mStoreList);
			mAdapter.notifyDataSetChanged();
		}
	}

	private void gotoSoundSearch() {
		// Sound search always starts from the nation-wide region with id -1 and passes on this
		// screen's target_activity extra. The microphone dialog is closed before the new screen
		// starts.
		Intent intent1 = new Intent(StoreListActivity.this, SoundSearchActivity.class);
		intent1.putExtra("region_resource_id", -1); // 区域id
		intent1.putExtra("region_type", CommonConstant.REGION.NATION); // 区域类型
		intent1.putExtra("region_name", "全部大区"); // 区域名称
		intent1.putExtra("target_activity", (Class) getIntent().getSerializableExtra("target_activity")); // 跳转到哪里
		closeMicrophoneDialog();
		startActivity(intent1);
	}

	/**
	 * 说明:搜索
	 * @param key
	 */
	private void searchData(String key) {
		if (mStoreList != null) {
			if (mSearchStore != null) {
				mSearchStore.clear();
			}
			String display = "";
			String searchName = key.trim();
			for (int i = 0, j = mStoreList.size(); i < j; i++) {
				if (mStoreList.get(i).getName() != null) {
					display = mStoreList.get(i).getName().toLowerCase();
				}
				if (display.contains(searchName.toLowerCase())) {
					mSearchStore.add(mStoreList.get(i));
				}
			}
			mAdapter.setData(mSearchStore);
			mListView.setAdapter(mAdapter);
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		// The search icon goes straight to sound search without opening the microphone dialog.
		case R.id.iv_search: // 语音搜索按钮
			gotoSoundSearch();
			break;
		case R.id.title_back:
			finish();
			break;
		}
	}

	/** 显示进度框 */
	private void showLoadingProgress() {
		ProgressDialogUtil.showProgress(StoreListActivity.this, R.string.dialog_loading);
	}

	/** 取消进度框 */
	private void cancelProgress() {
		ProgressDialogUtil.dismissProgress();
	}

	/** 搜索结果可见性处理 */
	@Override
	public void afterTextChanged(Editable s) {
		// Paging is switched off while a filter is active, so new pages do not mix into filtered
		// results; clearing the box turns both pull directions back on.
		String key = mEdtSearch.getText().toString();
		if (TextUtils.isEmpty(key)) {
			mListView.setMode(PullToRefreshBase.Mode.BOTH);
		} else {
			mListView.setMode(PullToRefreshBase.Mode.DISABLED);
		}
		searchData(key);
	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	protected void onPause() {
		super.onPause();
		// 关闭软键盘
		InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		// getCurrentFocus returns null when no view has focus, and then the keyboard is left alone.
		View focus = curActivityInstance.getCurrentFocus();
		if (focus != null) {
			imm.hideSoftInputFromWindow(focus.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	
	@Override
	public void finish() {
		// Stops any load still running when the screen closes; cancel(true) may interrupt the
		// worker thread.
		super.finish();
		if (mGetStoreListTask != null) {
			mGetStoreListTask.cancel(true);
			mGetStoreListTask = null;
		}
	}
	
	/** 获取门店列表 */
	public void getStoreListTask(boolean bIsLoadMore) {
		// An AsyncTask can run only once, so each load uses a new task. A request made while a
		// task is RUNNING is dropped.
		if (mGetStoreListTask == null || mGetStoreListTask.getStatus() != AsyncTask.Status.RUNNING) {
			mGetStoreListTask = new GetStoreListTask();
			mGetStoreListTask.execute(bIsLoadMore);
		}
	}

	/** 异步线程 --> 获取门店列表 */
	private class GetStoreListTask extends AsyncTask<Boolean, Void, Void> {

		@Override
		protected Void doInBackground(Boolean... params) {


				// The nation-wide region is sent as "-1"; any other region sends its numeric id.
				String strRegionID = StoreListActivity.this.region == CommonConstant.REGION.NATION ? "-1" : (StoreListActivity.this.regionID + "");
				// getStoreList posts with a SyncHttpClient on this thread, so the callback has filled
				// the list before onPostExecute refreshes the view.
				StoreChartBusiness.getInstance().getStoreList(strRegionID, mCurPage, mPerPageNum, new NetCallBack(curActivityInstance) {

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString, throwable);
						// Rolls the page back after a failed request so the same page is asked for
						// again.
						mCurPage--;
					};

					@Override
					public void onSuccess(int statusCode, Header[] headerArray, String result) {
						super.onSuccess(statusCode, headerArray, result);
						try {
							JSONObject resultObj = new JSONObject(result);
							// JSON
							String paramsJson = resultObj.optString("Params");
							// A blank Params field leaves the list unchanged.
							if (!StringUtil2.isBlank(paramsJson)) {
								JSONObject paramsObj = new JSONObject(paramsJson);
								String storeListStr = paramsObj.optString("NodeList");
								Type listType = new TypeToken<LinkedList<SubResourceNodeBean>>() {
								}.getType();
								Gson gson = new Gson();

								List<SubResourceNodeBean> hsList = gson.fromJson(storeListStr, listType);
								
								// Page 1 clears the old entries, so a refresh replaces the list
								// instead of adding to it.
								if (1 == mCurPage) {
									mStoreList.clear();
									SubResourceNodeBean sub = new SubResourceNodeBean();
									sub.setId(-1);
									if(Config.getIns().isComplexBuilding()){
										sub.setName(getString(R.string.key_all_complex_building));
									}else{
										sub.setName(getString(R.string.key_all_store));
									}
								}
								// Gson returns null for an empty NodeList string, and in that case
								// nothing is added.
								if (hsList != null) {
									mStoreList.addAll(hsList );
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							mCurPage--;
						}
					};
				});
			
			

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Runs on the UI thread once loading ends: it hides the spinner, ends the pull
			// gesture, and then redraws from mStoreList.
			cancelProgress();
			mListView.onRefreshComplete();
			updateView();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// This spinner comes from ProgressDialogUtil and is separate from progressDialog,
			// which is used when adding a device.
			showLoadingProgress();
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// Clears the field so the next getStoreListTask call creates a new task.
			if (mGetStoreListTask != null) {
				mGetStoreListTask.cancel(true);
				mGetStoreListTask = null;
			}
		}

	}

}
