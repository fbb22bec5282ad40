/*
 * Shows one message's details and lets the user submit a handling note for it. The Message comes
 * from the launching Intent, and GetDetailTask asks MsgBusiness for the full MsgDetail. Network
 * callbacks store their results in fields and post a code to MyHandler, which closes the progress
 * dialog and then calls updateView or doEventVerifySuccess. Sending a note runs EventVerifyTask
 * the same way. If a note was accepted, onDestroy broadcasts a refresh to the message list.
 * Tapping an image thumbnail opens MsgDetailImgVideoFragment inside this screen.
 */
package com.hikvision.ivms8720.msgcentre;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.framework.utils.NetworkUtil;
import com.framework.utils.Logger;
import com.framework.utils.StringUtil2;
import com.framework.utils.ToastUtil;
import com.framework.utils.ProgressDialogUtil;
import com.framework.utils.PointMath;
import com.framework.base.BaseFragmentActivity;
import com.framework.widget.HorizontalScrollGridView;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.common.asynchttp.AsyncHttpExecute;
import com.hikvision.ivms8720.common.asynchttp.NetCallBack;
import com.hikvision.ivms8720.images.bean.Image;
import com.hikvision.ivms8720.msgcentre.bean.Message;
import com.hikvision.ivms8720.msgcentre.bean.MsgDetail;
import com.hikvision.ivms8720.msgcentre.bean.MsgDetailBody;
import com.hikvision.ivms8720.msgcentre.bean.MsgEventVerifyBody;
import com.hikvision.ivms8720.msgcentre.bean.MsgEventVerifyParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;

public class MessageDetailActivity extends BaseFragmentActivity {
    private final String TAG = getClass().getSimpleName();

    /**
     * Holds the input box and send button, which are hidden once the message is handled;
     * mlayoutEventVerify below instead shows the handling note that was saved.
     */
    private View layoutEventVerify;
    private TextView mTvName;
    private TextView mTvType;
    private TextView mTvLevel;
    private TextView mTvTime;
    private TextView mTvStatus;

    private View mlayoutEventVerify;
    private TextView mTvVerifyInfo;
    private TextView mTvVerifyTimeAndName;

    private HorizontalScrollGridView mImgGridView;
    private MsgImagesGridViewAdapter mImgAdapter;
    /**
     * Public and filled by getImgList; each call appends to it and never clears it.
     */
    public ArrayList<Image> imgList = new ArrayList<Image>();
    public ArrayList<Image> videoList = new ArrayList<Image>();

    private GridView mVideoGridView;
    private MsgImagesGridViewAdapter mVideoAdapter;
    
    private View back;
    private EditText edtVerify;
    private View btnSend;

    private TextView mImgCount;
    private TextView mVideoCount;
    private View mHSImg;
    private View mHintImg;
    private View mHSVideo;
    private View mHintVideo;
    private LinearLayout imgAndVideoFragmentView;
    private MsgDetailImgVideoFragment imgVideoFragment;
    
    /**
     * Lets the anonymous listeners and NetCallBack instances pass this activity as a context
     * without using the qualified this.
     */
    private MessageDetailActivity mActivity = this;

    private MsgBusiness mMsgBusiness;
    private Message mMessage;
    /**
     * Set from the network callback in GetDetailTask and read by updateView after MyHandler
     * receives SUCCESS_MSG_DETAIL.
     */
    private MsgDetail mDetial;
    /**
     * Set from the EventVerifyTask callback and read by doEventVerifySuccess and
     * updateEventVerifyResult.
     */
    private MsgEventVerifyParams mEventVerifyParams;

    /**
     * Public and set before showImgVideoFragment, so the position of the tapped thumbnail can be
     * read by other classes once the fragment is created.
     */
    public int currentClickImgThumbnailIndex = 0;
    
    //查询具体消息信息
    private GetDetailTask mGetDetailTask;
    /**
     * Built when the activity is constructed, so it binds to that thread's looper and
     * handleMessage runs where views may be touched.
     */
    private MyHandler mHandler = new MyHandler();
    /**
     * Codes for android.os.Message.what. Only the two SUCCESS codes cause work in MyHandler; the
     * FAIL codes only close the progress dialog.
     */
    private final int SUCCESS_EVENT_VERIFY = 1;
    private final int FAIL_EVENT_VERIFY = 2;
    private final int SUCCESS_MSG_DETAIL = 3;
    private final int FAIL_MSG_DETAIL = 4;
    
    //提交记录
    private EventVerifyTask mEventVerifyTask;

    //事件处理判断，若处理成功，则在退出时通知消息列表刷新
    private boolean isEventVerified = false;

    /**
     * 初始化消息详细界面
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hikvi_msg_detail_activity);
        // Order matters: initData may start the detail request, whose result writes into the views
        // that initView has just looked up.
        initTitleView();
        initView();
        initData();
    }

    /**
     * 初始化顶部的返回按钮
     */
    private void initTitleView() {
        back = findViewById(R.id.title_back);
        ((TextView) findViewById(R.id.title_title)).setText(R.string.msg_detial);
        findViewById(R.id.title_operation).setVisibility(View.GONE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	PointMath.hideKeyboard(MessageDetailActivity.this);
                finish();
            }
        });
    }

    private void initView() {
        layoutEventVerify = findViewById(R.id.event_verify_edt_layout);
        mTvName = (TextView) findViewById(R.id.tv_device_name);
        mTvType = (TextView) findViewById(R.id.tv_msg_type);
        mTvLevel = (TextView) findViewById(R.id.tx_level);
        mTvTime = (TextView) findViewById(R.id.tv_creat_time);
        mTvStatus = (TextView) findViewById(R.id.tv_status);
        mlayoutEventVerify = findViewById(R.id.msg_detail_queren_layout);
        mTvVerifyInfo = (TextView) findViewById(R.id.msg_detail_queren_info);
        mTvVerifyTimeAndName = (TextView) findViewById(R.id.msg_detail_queren_name_time);
        
        mImgGridView = (HorizontalScrollGridView) findViewById(R.id.gridView_imgs);
        mVideoGridView = (GridView) findViewById(R.id.gridView_video);
        mImgCount = (TextView) findViewById(R.id.tv_imgs_count);
        mVideoCount = (TextView) findViewById(R.id.tv_videos_count);

        mHSImg = findViewById(R.id.hs_msg_imgs);
        mHintImg = findViewById(R.id.tv_hint_img);
        mHSVideo = findViewById(R.id.hs_msg_video);
        mHintVideo = findViewById(R.id.tv_hint_video);

        imgAndVideoFragmentView = (LinearLayout)findViewById(R.id.msg_detail_img_fragment);
        
        mImgGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				currentClickImgThumbnailIndex = position;
				showImgVideoFragment();
			}
		});

        edtVerify = (EditText) findViewById(R.id.msg_detail_queren_edt);
        btnSend = findViewById(R.id.msg_detail_queren_send);
        btnSend.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String content = edtVerify.getText().toString();
                // The check uses the untrimmed text, so text made only of spaces still goes on;
                // EventVerifyTask trims it before sending.
                if (content.isEmpty()) {
                    Logger.info(TAG, "btnSend onClick:edtVerify is empty");
                    return;
                }
                executeEventVerifyTask();
            }
        });
    }
    
    private void showImgVideoFragment(){
		if(imgAndVideoFragmentView.getVisibility()==View.GONE){
			imgAndVideoFragmentView.setVisibility(View.VISIBLE);
		}
		// A new fragment is made on every tap and replaces any fragment already in the container,
		// so it always starts from the current thumbnail index.
		imgVideoFragment = new MsgDetailImgVideoFragment();
		getSupportFragmentManager().beginTransaction().replace(R.id.msg_detail_img_fragment, imgVideoFragment).commit();
	}
    
    /**
     * Needs showImgVideoFragment to have run first, because it removes whatever fragment that
     * method last stored in imgVideoFragment.
     */
    public void hideImgVideoFragment(){
    	if(imgAndVideoFragmentView.getVisibility()==View.VISIBLE){
    		imgAndVideoFragmentView.setVisibility(View.GONE);    		
    	}
    	getSupportFragmentManager().beginTransaction().remove(imgVideoFragment).commit();
    	Logger.info(TAG, "hideImgVideoFragment called");
    }

    private void initData() {
        mMsgBusiness = MsgBusiness.getInstance();
        Intent intent = getIntent();
        // Without a "Message" extra, no request is made and the screen keeps its layout defaults.
        mMessage = (Message) intent.getSerializableExtra("Message");
        if (mMessage != null) {
            mTvTime.setText(getTimeStr(mMessage.getCreateTime()));
            executeDetailTask();
        }
    }
    
    @Override
	public void onBackPressed() {
		// While the image/video container is visible, Back only hides it and does not remove the
		// fragment; a second Back closes the activity.
		if(imgAndVideoFragmentView.getVisibility()==View.VISIBLE){
			imgAndVideoFragmentView.setVisibility(View.GONE);
		}else{
			super.onBackPressed();
		}
	}

    @Override
    public void finish() {
        super.finish();
        // Cancels only the detail task. A response that is already on its way can still post to
        // mHandler.
        if (mGetDetailTask != null) {
            mGetDetailTask.cancel(true);
        }
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ImageLoader.getInstance().stop();
        // 事件处理后，发送广播更新消息列表界面的item视图
        if (isEventVerified) {
        	// Sent only when a handling note was accepted during this visit, so the list screen
        	// can refresh that item.
        	Intent intent = new Intent("com.hikvi.ivms8700.MsgListRefreshReceiver:ACTION_MSG_LIST_REFRESH");
            sendBroadcast(intent);
        }
    }

    private String getTimeStr(long millis) {
        // Zero or negative times fall back to now. The pattern gives a 24-hour date and time, for
        // example year-month-day followed by hour:minute:second.
        long time = millis <= 0 ? System.currentTimeMillis() : millis;
        return (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)).format(time);
    }
    
    private void setEventLevel(int level) {
        int levelStr = R.string.msg_level_default;
        int levelBg = R.drawable.msg_level_default;

        // Levels 1 to 4 pick their own label and background. Any other value, such as 0 or 5,
        // keeps the default pair set above.
        switch (level) {
            case 1:
                levelStr = R.string.msg_level_1;
                levelBg = R.drawable.msg_level_1;
                break;
            case 2:
                levelStr = R.string.msg_level_2;
                levelBg = R.drawable.msg_level_2;
                break;
            case 3:
                levelStr = R.string.msg_level_3;
                levelBg = R.drawable.msg_level_3;
                break;
            case 4:
                levelStr = R.string.msg_level_4;
                levelBg = R.drawable.msg_level_4;
                break;
        }
        mTvLevel.setText(levelStr);
        mTvLevel.setBackgroundResource(levelBg);
    }

    private void updateView() {
        // Called only from MyHandler after a successful fetch, but the guard still keeps a null
        // detail from reaching the setters.
        if(mDetial == null){
        	return;
        }
        mTvName.setText(mDetial.getName());
        mTvType.setText(mDetial.getSubTypeDescribe());
        setEventLevel(mDetial.getLevel());
        mTvTime.setText(getTimeStr(mDetial.getCreateTime()));
        
        // 消息状态 0：未处理 1：已处理
        switch (mDetial.getState()) {
            case 0:
                mTvStatus.setText(R.string.msg_state_0);
                break;
            case 1:
                // State 1 shows the saved note, shown as user then submit time separated by a
                // space. The note lines are filled only when the note is non-empty, but the input
                // area is hidden either way.
                if (View.GONE == mlayoutEventVerify.getVisibility()) {
                	mlayoutEventVerify.setVisibility(View.VISIBLE);
                }
                mTvStatus.setText(R.string.msg_state_1);
                String submitMsg = mDetial.getSubmitMessage();
                if (null != submitMsg && !submitMsg.isEmpty()) {
                    mTvVerifyInfo.setText(submitMsg);
                    mTvVerifyTimeAndName.setText(String.format("%s %s", mDetial.getSubmitUser(), mDetial.getSubmitTime()));
                }
                //消息已处理，隐藏输入框
                layoutEventVerify.setVisibility(View.GONE);
                break;
            default:
                mTvStatus.setText(R.string.msg_state_un);
                break;
        }
        
        // The local list hides the field but is the same object that getImgList returns, so the
        // count equals the number of comma-separated picture paths. For example, "a.jpg,b.jpg"
        // gives 2.
        List<Image> imgList = getImgList();
        if (imgList == null || imgList.size() == 0) {
            mImgCount.setText(getString(R.string.msg_img_count, 0));
            mHSImg.setVisibility(View.GONE);
            mHintImg.setVisibility(View.VISIBLE);
        } else {
            mImgCount.setText(getString(R.string.msg_img_count, imgList.size()));
            mHSImg.setVisibility(View.VISIBLE);
            mHintImg.setVisibility(View.GONE);
            showImgThumbnail(imgList);
        }

        // Videos are only counted here, not bound to mVideoGridView. For example, a record camera
        // ID of "3,7" shows a count of 2.
        String[] videoUrls = getVideoUrls();
        if (videoUrls == null || videoUrls.length == 0) {
            mVideoCount.setText(getString(R.string.msg_record_count, 0));
            mHSVideo.setVisibility(View.GONE);
            mHintVideo.setVisibility(View.VISIBLE);
        } else {
            mVideoCount.setText(getString(R.string.msg_record_count, videoUrls.length));
            mHSVideo.setVisibility(View.VISIBLE);
            mHintVideo.setVisibility(View.GONE);
        }
    }

    private void showImgThumbnail(List<Image> imgs) {
        // The adapter is built only once, around the first list passed in; later calls just attach
        // that same adapter again.
        if (mImgAdapter == null){
            mImgAdapter = new MsgImagesGridViewAdapter(this, imgs, Image.ImageType.PICTURE);
        }
        mImgGridView.setAdapter(mImgAdapter);
    }

    private ArrayList<Image> getImgList() {
        if (mDetial == null) return null;

        String url = mDetial.getPictureUrl();
        if (StringUtil2.isBlank(url)) return null;

        // String.split drops trailing empty strings, so "a.jpg," gives one path; "a.jpg,,b.jpg"
        // gives three, one of them empty.
        String[] imgPaths = url.split(",");
        if (imgPaths != null && imgPaths.length > 0){
        	for(String imgPath : imgPaths){
        		Image img1 = new Image();
    			img1.setImagePath(imgPath);
    			img1.setType(Image.ImageType.PICTURE);
    			imgList.add(img1);
        	}
        }
        return imgList;
    }
    
    private String[] getVideoUrls() {
        if (mDetial == null) return null;

        String url = mDetial.getRecordCameraID();
        if (StringUtil2.isBlank(url)) return null;

        String[] videoUrls = url.split(",");

        return videoUrls;
    }

    /**
     * 执行获取消息详情任务
     */
    private void executeDetailTask() {
    	// Offline gives only a toast. A task that is still running is left alone, so the progress
    	// dialog is shown only when a new task starts, and MyHandler closes it when any result
    	// code arrives.
    	if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showShortToast(this, R.string.networkOffline);
        } else if (mGetDetailTask != null
                && mGetDetailTask.getStatus() == AsyncTask.Status.RUNNING) {
            //任务正在执行，不重复启动
        } else {
        	ProgressDialogUtil.showProgress(mActivity, R.string.dialog_loading);
            mGetDetailTask = new GetDetailTask();
            mGetDetailTask.execute();
        }
    }
    
    private void executeEventVerifyTask(){
    	if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showShortToast(this, R.string.networkOffline);
        } else if (mEventVerifyTask != null
                && mEventVerifyTask.getStatus() == AsyncTask.Status.RUNNING) {
            //任务正在执行，不重复启动
        } else {
        	ProgressDialogUtil.showProgress(mActivity, R.string.dialog_loading);
        	mEventVerifyTask = new EventVerifyTask();
        	mEventVerifyTask.execute();
        }
    }
    
    private void doEventVerifySuccess(){
    	int toast = R.string.msg_event_state_1;
        // If the params are missing, only a log line is written and no toast is shown.
        if (null == mEventVerifyParams	) {
            Logger.info(TAG, "onPostExecute:null == mEventVerifyParams");
        }else{
        	// State 1 updates the screen and marks the message for the list refresh, using the
        	// default toast. States 0 and 2 have their own toasts, and any other state also uses
        	// the default toast.
        	switch (mEventVerifyParams.getState()) {
                 case 0:
                     toast = R.string.msg_event_state_0;
                     break;
                 case 1:
                     updateEventVerifyResult();
                     isEventVerified = true;
                     break;
                 case 2:
                     toast = R.string.msg_event_state_2;
                     break;
             }
             ToastUtil.showShortToast(this, toast);
        }
    }
    
    /**
     * 获取数据，更新Ui
     */
    class GetDetailTask extends AsyncTask<Void, Void, Boolean>{

        @Override
        protected Boolean doInBackground(Void... params) {
            // The return value is not used: onPostExecute ignores it, and the outcome reaches the
            // activity only through the callback posting to mHandler.
            if (mMessage == null) return false;
            mMsgBusiness.getMsgDetailList(String.valueOf(mMessage.getID()), new NetCallBack(mActivity) {
                @Override
                public void onSuccess(int status, Header[] headers, String responseString) {
                    Logger.info(TAG, "getMsgDetailList:onSuccess response--->" + responseString);
                    // The base class is called first, then the body is parsed. Only a parsed body
                    // with status 200 counts as success; a null body or any other status posts
                    // FAIL_MSG_DETAIL.
                    super.onSuccess(status, headers, responseString);
                    MsgDetailBody msgDetailBody = AsyncHttpExecute.getIns().parser(responseString, MsgDetailBody.class);
                    if (null != msgDetailBody && 200 == msgDetailBody.getStatus()) {
                        // The field is written in the callback and read later on the handler
                        // thread by updateView, through SUCCESS_MSG_DETAIL.
                        mDetial = msgDetailBody.getParams().getMessageDetail();
                        if (mHandler != null) mHandler.sendEmptyMessage(SUCCESS_MSG_DETAIL);
                    } else {
                        Logger.info(TAG, msgDetailBody == null ? "msgDetailBody is null" : "status = " + msgDetailBody.getStatus());
                        if (mHandler != null) mHandler.sendEmptyMessage(FAIL_MSG_DETAIL);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    super.onFailure(statusCode, headers, responseBody, error);
                    Logger.info(TAG, "getMsgDetailList:onFailure, statusCode="+statusCode);
                    if (mHandler != null) mHandler.sendEmptyMessage(FAIL_MSG_DETAIL);
                }
            });

            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
        }
    }

    class EventVerifyTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            if (mMessage == null) {
                Logger.info(TAG, "EventVerifyTask:mMessage == null");
                return false;
            }

            // The text box is read here, when the task runs, not when Send is tapped.
            String submitMsg = edtVerify.getText().toString().trim();
            mMsgBusiness.eventVerify(mMessage.getID(), submitMsg, new NetCallBack(mActivity) {
                @Override
                public void onSuccess(int status, Header[] headers, String responseString) {
                    Logger.info(TAG, "eventVerify:onSuccess response--->"+responseString);
                    super.onSuccess(status, headers, responseString);
                    MsgEventVerifyBody msgEventVerifyBody = AsyncHttpExecute.getIns().parser(responseString, MsgEventVerifyBody.class);
                    // As with the detail request, success needs both a parsed body and status 200;
                    // otherwise FAIL_EVENT_VERIFY posts and the screen does not change.
                    if (null != msgEventVerifyBody && 200 == msgEventVerifyBody.getStatus()) {
                        mEventVerifyParams = msgEventVerifyBody.getParams();
                        if (mHandler != null) mHandler.sendEmptyMessage(SUCCESS_EVENT_VERIFY);
                    } else {
                        Logger.info(TAG, (msgEventVerifyBody == null ? "msgEventVerifyBody is null" : "status = " + msgEventVerifyBody.getStatus()));
                        if (mHandler != null) mHandler.sendEmptyMessage(FAIL_EVENT_VERIFY);
                    }
                }
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
                    Logger.info(TAG, "eventVerify:onFailure response--->"+responseString);
                    if (mHandler != null) mHandler.sendEmptyMessage(FAIL_EVENT_VERIFY);
                }
            });
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);

        }
    }

    private class MyHandler extends Handler {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // Runs before the switch, so every code, failure codes included, closes the dialog
            // that the execute methods opened.
            ProgressDialogUtil.dismissProgress();
            switch (msg.what) {
                case SUCCESS_EVENT_VERIFY:
                    doEventVerifySuccess();
                    break;
                case SUCCESS_MSG_DETAIL:
                    updateView();
                break;
            }
        }
    }

    public void updateEventVerifyResult() {
        if (null == mEventVerifyParams) {
            Logger.info(TAG, "updateEventVerifyState:null == mEventVerifyParams");
            return;
        }
        // 事件处理成功，更新详细界面视图
        if (1 == mEventVerifyParams.getState()) {
            mTvStatus.setText(getResources().getString(R.string.msg_state_1));
            if (View.GONE == mlayoutEventVerify.getVisibility()) {
                mlayoutEventVerify.setVisibility(View.VISIBLE);
            }
            mTvVerifyInfo.setText(mEventVerifyParams.getSubmitMessage());
            mTvVerifyTimeAndName.setText(String.format("%s %s",
                    mEventVerifyParams.getSubmitUser(),
                    mEventVerifyParams.getSubmitTime()));
            layoutEventVerify.setVisibility(View.GONE);
        }
    }
}
