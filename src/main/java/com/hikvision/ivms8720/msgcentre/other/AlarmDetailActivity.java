/*
 * Loads the full detail of one alarm message and shows its name, type, level, times, status,
 * pictures, live previews and recordings, each with its own click action. onCreate finds the
 * views, reads the "Message" extra and starts the detail request; a refresh broadcast repeats that
 * request. The network callback parses the reply into mDetial and posts a success or failure code
 * to MyHandler. On success updateView fills every section from mDetial. Clicks on live and record
 * items first run handlePermission, which sets the live and playback flags from a capability
 * string, before launching the live or playback screen.
 */
package com.hikvision.ivms8720.msgcentre.other;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.framework.base.BaseFragmentActivity;
import com.framework.utils.Logger;
import com.framework.utils.NetworkUtil;
import com.framework.utils.ProgressDialogUtil;
import com.framework.utils.StringUtil2;
import com.framework.utils.ToastUtil;
import com.framework.widget.HorizontalScrollGridView;
import com.framework.widget.NoScrollListView;
import com.google.gson.Gson;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.common.asynchttp.NetCallBackJson;
import com.hikvision.ivms8720.common.entity.GearBean;
import com.hikvision.ivms8720.common.entity.StoreBean;
import com.hikvision.ivms8720.images.bean.Image;
import com.hikvision.ivms8720.monitorvideo.MonitorLiveActivity;
import com.hikvision.ivms8720.monitorvideo.MsgCenterPlaybackActivity;
import com.hikvision.ivms8720.msgcentre.MsgBusiness;
import com.hikvision.ivms8720.msgcentre.MsgImagesGridViewAdapter;
import com.hikvision.ivms8720.msgcentre.bean.ChainPreview;
import com.hikvision.ivms8720.msgcentre.bean.ChainRecord;
import com.hikvision.ivms8720.msgcentre.bean.MsgEntity;
import com.hikvision.ivms8720.msgcentre.bean.MsgNewDetail;
import com.hikvision.ivms8720.msgcentre.msgnew.MsgChainPreviewsAdapter;
import com.hikvision.ivms8720.msgcentre.msgnew.MsgImagesViewActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AlarmDetailActivity extends BaseFragmentActivity{
	
	/**
	 * Created with the activity on the main thread, so the handler is bound to the main looper and
	 * updateView always runs there, whichever thread the network callback uses.
	 */
	private MyHandler mHandler = new MyHandler();
	private View mHSImg;
	private View mHintImg;
	private View mHSVideo;
	private View mHintVideo;
	private View mHSLive;
	private View mHintLive;
	private MsgNewDetail mDetial;
	/**
	 * Rebuilt in place by getImgList from the detail's picture names.
	 */
	public ArrayList<Image> mIimgList = new ArrayList<Image>();
	public ArrayList<ChainPreview> mLivesList = new ArrayList<ChainPreview>();
	/**
	 * Replaced by the detail's record list in updateView; the video grid's tile positions index
	 * into it.
	 */
	public ArrayList<ChainRecord> mVideoList = new ArrayList<ChainRecord>();
	private MsgChainPreviewsAdapter mLiveAdapter;
	private MsgImagesGridViewAdapter mVideoAdapter;
	private MsgImagesGridViewAdapter mImgAdapter;
	private HorizontalScrollGridView mImgGridView;
	private HorizontalScrollGridView mVideoGridView;
	private NoScrollListView mLiveListView;
	private TextView mImgCount;
	private TextView mVideoCount;
	/**
	 * Both permission flags are set only by handlePermission and are reset to false just before
	 * each check.
	 */
	private boolean hasPlayBackPermission;
	private boolean hasLivePermission;
	private TextView mTvName;
	private TextView mTvType;
	private TextView mTvLevel;
	private TextView mTvTime;
	private TextView mTvEndTime;
	private TextView mTvStatus;
	private MsgEntity mMessage;
	private MsgBusiness mMsgBusiness;
	private MsgRefreshReceiver mRefreshReceiver;
	/**
	 * what codes posted to mHandler: 3 after a parsed detail, 4 after any failure.
	 */
	private final static int SUCCESS_MSG_DETAIL = 3;
	private final static int FAIL_MSG_DETAIL = 4;
	private final String TAG = getClass().getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.msg_detail_new_activity);
		// Views must exist before initData, because initData can start the request whose result
		// updates them.
		initView();
		initData();

	
		// The receiver is created in initData, so registration has to follow that call.
		if (mRefreshReceiver != null) {
			registerReceiver(mRefreshReceiver, new IntentFilter(
					"com.hikvi.ivms8700.msg_new_detail_refresh"));

		}
	}
	
	private void initView() {
		mTvName = (TextView) findViewById(R.id.tv_device_name);
		mTvType = (TextView) findViewById(R.id.tv_msg_type);
		mTvLevel = (TextView) findViewById(R.id.tx_level);
		mTvTime = (TextView) findViewById(R.id.tv_creat_time);
		mTvEndTime = (TextView) findViewById(R.id.tv_end_time);
		mTvStatus = (TextView) findViewById(R.id.tv_status);
		mLiveListView = (NoScrollListView) findViewById(R.id.list_lives);
		mImgGridView = (HorizontalScrollGridView) findViewById(R.id.gridView_imgs);
		mVideoGridView = (HorizontalScrollGridView) findViewById(R.id.gridView_video);
		mImgCount = (TextView) findViewById(R.id.tv_imgs_count);
		mVideoCount = (TextView) findViewById(R.id.tv_videos_count);
		mHSImg = findViewById(R.id.hs_msg_imgs);
		mHintImg = findViewById(R.id.tv_hint_img);
		mHSVideo = findViewById(R.id.hs_msg_video);
		mHintVideo = findViewById(R.id.tv_hint_video);
		mHSLive = findViewById(R.id.hs_msg_live);
		mHintLive = findViewById(R.id.tv_hint_live);

		mLiveListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				ChainPreview item = mLivesList.get(position);
				if(item != null){
					
					//check permission first
					hasLivePermission = false;
					// The capability check runs before anything else, so an item without the live
					// grant is refused with a toast.
					handlePermission(item.getUserCapability());
					if(!hasLivePermission)
					{
						ToastUtil.showShortToast(activityInstance, R.string.no_permission);
						return;
					}
					
					StoreBean mGearBean = new StoreBean();
					mGearBean.setCameraRegionSyscode(item.getCameraRegionSyscode());
					mGearBean.setName(item.getRegionName());
				
					Intent sIntent = new Intent();
					sIntent.setClass(AlarmDetailActivity.this, MonitorLiveActivity.class);					
										
					sIntent.putExtra("select_store_entity", mGearBean);
					// The store entity carries only the region syscode and name, so index 0 and
					// the camera sys code tell the live screen which camera to open.
					sIntent.putExtra("gear_list_index", 0);
					sIntent.putExtra("camera_sys_code",item.getSysCode());
					startActivity(sIntent);

				}
			}
		});

		mImgGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent intent = new Intent(activityInstance,
						MsgImagesViewActivity.class);
				intent.putExtra(MsgImagesViewActivity.CURRENT_IMG_INDEX_KEY,
						position);
				// The raw picture name array is passed with the tapped position; before a detail
				// has loaded, the list extra is null.
				intent.putExtra(MsgImagesViewActivity.IMAGELIST_KEY,
						mDetial == null ? null : mDetial.getChainPictures());
				startActivity(intent);

			}
		});

		mVideoGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				ChainRecord item = mVideoList.get(position);
				if(item != null){
					//检查是否有回放权限
					hasPlayBackPermission = false;
					handlePermission(item.getUserCapability());
					if(!hasPlayBackPermission)
					{
						ToastUtil.showShortToast(activityInstance, R.string.no_permission);
						return;
					}
					if(mDetial == null)
					{
						ToastUtil.showShortToast(activityInstance, R.string.getDataErr);
						return;
					}
					item.setStartTime(mDetial.getCreateTime());
					// Unlike the live path, this also needs mDetial, because the playback window
					// runs from the detail's creation time to its end time.
					item.setEndTime(mDetial.getEndTime());
					
					GearBean gb = new GearBean();
					gb.setEzvizCameraID(item.getCameraID());
					gb.setSysCode(item.getSysCode());
					gb.setName(item.getName());
					gb.setUserCapability(item.getUserCapability());
					gb.setGuid(item.getGuid());
					gb.setCascadeFlag(0);
					gb.setEzvizFlag(0);
					int type = 0;
					// A storage type that is null or not numeric falls back to 0, e.g. "abc" gives
					// a record position of "0".
					try {
						type = Integer.valueOf(item.getStorageType());
					} catch (NumberFormatException e) {
					}
					gb.setRecordPos(type+"");

					Intent sIntent = new Intent();
					sIntent.setClass(activityInstance, MsgCenterPlaybackActivity.class);					
										
					sIntent.putExtra("gear_bean", gb);
					sIntent.putExtra("start_time", item.getStartTime());
					sIntent.putExtra("end_time", item.getEndTime());
					startActivity(sIntent);
					
				}
			}
		});

	}
	
	private void initData() {
		mRefreshReceiver = new MsgRefreshReceiver();
		mMsgBusiness = MsgBusiness.getInstance();
		// Without a "Message" extra no request starts and the views keep their layout defaults.
		mMessage = (MsgEntity)getIntent().getSerializableExtra("Message");

		if(mMessage != null)
			executeDetailTask();
	}
	
	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the shared image loader's pending work so thumbnail loads do not continue for a
		// closed screen.
		ImageLoader.getInstance().stop();
		
		if (mRefreshReceiver != null) {
			// Paired with the registration in onCreate; both use the same receiver object.
			unregisterReceiver(mRefreshReceiver);
		}
	}

	private class MsgRefreshReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			// Only the refresh action triggers a new detail request; other intents reaching this
			// receiver are ignored.
			if (action != null
					&& true == action
							.equals("com.hikvi.ivms8700.msg_new_detail_refresh"))

				executeDetailTask();
		}
	}
	
	private String getTimeStr(long time) {

		// Zero or negative times show the current time instead, so an unset end time still
		// displays a formatted value.
		if (time <= 0) {
			time = System.currentTimeMillis();
		}

		SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss",
				Locale.CHINA);
		return format.format(time);
	}
	
	/**
	 * 设置事件等级
	 */
	private void setEventLevel(int level) {
		int strId;
		int bgColor;

		// 默认色值
		int defColor = Color.parseColor("#DEDEDF");

		// Levels 1, 2 and 3 each choose their own label and background; any other level gets the
		// default label and the grey default colour.
		switch (level) {

		case 1:
			bgColor = Color.parseColor("#E74955");
			strId = R.string.msg_level_new_1;
			break;

		case 2:
			bgColor = Color.parseColor("#F9B429");
			strId = R.string.msg_level_new_2;
			break;

		case 3:
			bgColor = Color.parseColor("#A5D16C");
			strId = R.string.msg_level_new_3;
			break;

		default:
			strId = R.string.msg_level_new_default;
			bgColor = defColor;
			break;

		}

		mTvLevel.setText(strId);
		mTvLevel.setBackgroundColor(bgColor);
	}

	/**
	 * 更新UI
	 */
	private void updateView() {
		
		if(mDetial != null)
		{
			mTvName.setText(mDetial.getName());
			mTvType.setText(mDetial.getSubTypeDescribe());
			setEventLevel(mDetial.getLevel());
			mTvTime.setText(getTimeStr(mDetial.getCreateTime()));
			mTvEndTime.setText(getTimeStr(mDetial.getEndTime()));
			switch (mDetial.getState()) {
			case 0:
				mTvStatus.setText(R.string.msg_comment_undone);

				break;

			case 1:
				mTvStatus.setText(R.string.msg_comment_done);
				break;

			default:
				mTvStatus.setText(R.string.msg_state_un);
				break;

			}
			// Broadcasts the loaded state under "MsgState" so other registered receivers can
			// update their own display of this message.
			Intent intent =new Intent("com.hikvi.ivms8700.msg_new_state_refresh");
			intent.putExtra("MsgState", mDetial.getState());
			sendBroadcast(intent);
			
			// Fills mIimgList as a side effect; its return value is not used here.
			getImgList();
			if (mIimgList != null && mIimgList.size() != 0) {
				mImgCount.setText(getString(R.string.msg_img_count,
						mIimgList.size()));
				mHSImg.setVisibility(View.VISIBLE);
				mHintImg.setVisibility(View.GONE);

				showImgThumbnail(mIimgList);
			} else {
				mImgCount.setText(getString(R.string.msg_img_count, 0));
				mHSImg.setVisibility(View.GONE);
				mHintImg.setVisibility(View.VISIBLE);
			}
			mLivesList = mDetial.getChainPreviews();
			if (mLivesList != null && mLivesList.size() != 0) {
				mHSLive.setVisibility(View.VISIBLE);
				mHintLive.setVisibility(View.GONE);
				
				// The live adapter is made once and given new data on each refresh.
				if (mLiveAdapter == null) {
					mLiveAdapter = new MsgChainPreviewsAdapter(this);
				}
				
				mLiveAdapter.setData(mLivesList);
				mLiveListView.setAdapter(mLiveAdapter);

			} else {
				mHSLive.setVisibility(View.GONE);
				mHintLive.setVisibility(View.VISIBLE);
			}
			mVideoList = mDetial.getChainRecords();
			if (mVideoList != null && mVideoList.size() != 0) {
				mVideoCount.setText(getString(R.string.msg_record_count,
						mVideoList.size()));
				mHSVideo.setVisibility(View.VISIBLE);
				mHintVideo.setVisibility(View.GONE);

				// One placeholder VIDEO tile with no path per record, so tile positions line up
				// with mVideoList for the click handler.
				List<Image> imgs = new ArrayList<Image>();
				int size = mVideoList.size();
				for (int i = 0; i < size; i++) {
					Image img = new Image();
					img.setImagePath("");
					img.setType(Image.ImageType.VIDEO);
					imgs.add(img);
				}

				showRecordThumbnail(imgs);

			} else {
				mVideoCount.setText(getString(R.string.msg_record_count, 0));
				mHSVideo.setVisibility(View.GONE);
				mHintVideo.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Sets hasLivePermission for the token "1" and hasPlayBackPermission for "2", matching each
	 * comma-separated token exactly; it never clears a flag, so callers reset the one they test
	 * first. For example, "1,2" sets both flags, "2" sets only playback, and "12" or blank input
	 * sets neither.
	 */
	private void handlePermission(String capabilitys) {
		
		if (StringUtil2.isBlank(capabilitys)) {
			return;
		}
		
		if (capabilitys.indexOf(",") != -1) {
			String[] cs = capabilitys.split(",");
			for (String c : cs) {
				if (c.equals("1")) {
					hasLivePermission = true;
				} else if (c.equals("2")) {
					hasPlayBackPermission = true;
				}
			}
		} else {

			// 只有一个权限
			if (capabilitys.equals("1")) {
				hasLivePermission = true;
			} else if (capabilitys.equals("2")) {
				hasPlayBackPermission = true;
			}

		}
	}
	
	private void showImgThumbnail(List<Image> imgData) {
		// The picture adapter is created only on the first call and then set on the grid again on
		// later refreshes.
		if (mImgAdapter == null) {
			mImgAdapter = new MsgImagesGridViewAdapter(this,
					imgData, Image.ImageType.PICTURE);
		}

		mImgGridView.setAdapter(mImgAdapter);

		
	}
	
	private ArrayList<Image> getImgList() {

		if(mDetial != null){
			String[] imgsName = mDetial.getChainPictures();
			// A null or empty name array leaves mIimgList as it was and returns null.
			if (imgsName != null && imgsName.length > 0) {

				if (mIimgList == null) {
					mIimgList = new ArrayList<Image>();
				}
				// Clearing before the refill keeps a repeated refresh from adding the same
				// pictures twice.
				mIimgList.clear();

				for (String imgName : imgsName) {
					Image img = new Image();
					img.setImagePath(imgName);
					img.setType(Image.ImageType.PICTURE);

					mIimgList.add(img);
				}
				return mIimgList;
			}
		}
		return null;
	}
	
	private void showRecordThumbnail(List<Image> imgData) {
		// Built on every call so the tiles always match the current record list.
		mVideoAdapter = new MsgImagesGridViewAdapter(this,
				imgData, Image.ImageType.VIDEO);
		mVideoGridView.setAdapter(mVideoAdapter);
	}
	
	/**
	 * 启动详细消息加载主任务
	 */
	private void executeDetailTask() {
		// With no network it only shows a toast and returns before the progress dialog, so there
		// is nothing to dismiss.
		if (!NetworkUtil.isNetworkAvailable(this)) {
			ToastUtil.showShortToast(this, R.string.networkOffline);
			return;
		}

		// This dialog is dismissed in MyHandler when either result code arrives.
		ProgressDialogUtil.showProgress(activityInstance,
				R.string.dialog_loading);
		mMsgBusiness.getMsgNewDetail(mMessage.getId(), new NetCallBackJson(
				activityInstance) {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] errorResponse, Throwable e) {
				super.onFailure(statusCode, headers, errorResponse, e);
				Logger.info(TAG, "getMsgDetailList:onFailure, statusCode="
						+ statusCode);
				mHandler.sendEmptyMessage(FAIL_MSG_DETAIL);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String response) {
				Logger.info(TAG, "getMsgDetailList:onSuccess response--->"
						+ response);
				super.onSuccess(statusCode, headers, response);
				JSONObject obj;
				try {
					obj = new JSONObject(response);
					// 请求没有成功
					if (200 != obj.optInt("Status", -1)) {
						mHandler.sendEmptyMessage(FAIL_MSG_DETAIL);
						return;
					}

					// 判断消息内容是否存在
					String msgs_json_str = new JSONObject(response)
							.optString("Params");
					if (StringUtil2.isBlank(msgs_json_str)) {
						mHandler.sendEmptyMessage(FAIL_MSG_DETAIL);
						return;

					}

					Gson gson = new Gson();
					// mDetial is assigned on the callback's thread and read in updateView after
					// the success message is posted.
					mDetial = gson.fromJson(msgs_json_str,
							MsgNewDetail.class);
					if (mDetial == null) {
						mHandler.sendEmptyMessage(FAIL_MSG_DETAIL);
						return;
					}

					mHandler.sendEmptyMessage(SUCCESS_MSG_DETAIL);

				} catch (JSONException e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(FAIL_MSG_DETAIL);
				}

			}

		});

	}
	
	private class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every message dismisses the progress dialog, including unknown codes, before the
			// code is handled.
			ProgressDialogUtil.dismissProgress();

			switch (msg.what) {

			case SUCCESS_MSG_DETAIL:
				updateView();
				break;

			case FAIL_MSG_DETAIL:
				ToastUtil.showLongToast(activityInstance, R.string.getDataErr);
				break;

			default:
				break;
			}

		}
	}

}
