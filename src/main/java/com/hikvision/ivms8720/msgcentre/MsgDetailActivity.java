/*
 * Shows one message-centre message. The Message passed in the launching intent supplies an ID, a
 * background task fetches the detail through StoreMsgBusiness, and the JSON in the detail's
 * content is parsed into a MessageExt. That MessageExt fills the text fields, the thumbnail and
 * the action button. The button's behaviour depends on the extension's sub-type. The apply type
 * posts an applyTourStore request and, on status 200, finishes the screen, which then broadcasts a
 * list refresh. The visit type opens live video, either through a city, store and monitor lookup
 * chain or by looking up the camera by the message's source ID. Tapping the thumbnail shows a
 * fragment that reads imgList back through ImgFragmentInterface.
 */
package com.hikvision.ivms8720.msgcentre;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.framework.base.BaseFragmentActivity;
import com.framework.base.ResultCallback;
import com.framework.utils.ProgressDialogUtil;
import com.framework.utils.StringUtil2;
import com.framework.utils.ToastUtil;
import com.google.gson.Gson;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.app.Constants;
import com.hikvision.ivms8720.app.MyApplication;
import com.hikvision.ivms8720.common.asynchttp.AsyncHttpExecute;
import com.hikvision.ivms8720.common.asynchttp.NetCallBack;
import com.hikvision.ivms8720.common.asynchttp.NetCallBackJson;
import com.hikvision.ivms8720.common.constant.CommonConstant;
import com.hikvision.ivms8720.common.data.Config;
import com.hikvision.ivms8720.common.entity.GearBean;
import com.hikvision.ivms8720.common.entity.StoreBean;
import com.hikvision.ivms8720.images.bean.Image;
import com.hikvision.ivms8720.live.business.CameraInfo;
import com.hikvision.ivms8720.live.business.CameraInfoBody;
import com.hikvision.ivms8720.monitorvideo.MonitorLiveActivity;
import com.hikvision.ivms8720.monitorvideo.bean.GearListBean;
import com.hikvision.ivms8720.monitorvideo.bean.VideoVisitBean;
import com.hikvision.ivms8720.monitorvideo.business.VideoVisitBusiness;
import com.hikvision.ivms8720.msgcentre.bean.Message;
import com.hikvision.ivms8720.msgcentre.bean.MessageExt;
import com.hikvision.ivms8720.msgcentre.bean.MsgDetail;
import com.hikvision.ivms8720.msgcentre.bean.MsgDetailBody;
import com.hikvision.ivms8720.msgcentre.shop.MsgDetailImgFragment;
import com.hikvision.ivms8720.msgcentre.shop.StoreMsgBusiness;
import com.hikvision.ivms8720.resource.bean.SubResourceNodeBean;
import com.hikvision.ivms8720.resource.newinterface.PreviewPlaybackHomeActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MsgDetailActivity extends BaseFragmentActivity implements View.OnClickListener,ImgFragmentInterface{

    private static final String TAG = MsgDetailActivity.class.getName();

    /**
     * Taken from the intent's Message in initData. It stays null when no "Message" extra is
     * present and is then passed as it is to both the detail and the apply requests.
     */
    private String mMsgID;
    /**
     * Serializable extra read under the key "Message". Only its ID is used; everything shown comes
     * from the fetched detail.
     */
    private Message mMessage;
    private TextView mSendBtn;
    /**
     * Parsed from the detail's content JSON. It stays null when the content is blank or the detail
     * request failed; updateView then leaves the labels and button untouched, and onClick ignores
     * the button.
     */
    private MessageExt mMessageExt;
    private TextView mTvSponsor;
    private TextView mTvMsgType;
    private TextView mTvMsgTime;
    private TextView mTvStoreName;
    private TextView mTvComment;
    private ImageView mImgGridView;
    /**
     * Holds the fragment added by showImgVideoFragment so that hideImgVideoFragment can remove the
     * same instance.
     */
    private MsgDetailImgFragment mImgFragment;
    private LinearLayout mImgFragmentView;
    /**
     * Public because the image fragment reads it through getImageList. getImgList appends the
     * message's picture entry to it.
     */
    public ArrayList<Image> imgList = new ArrayList<Image>();
    /**
     * Set only when the apply request answers with status 200. onDestroy reads it to decide
     * whether to broadcast a refresh to the message list.
     */
    private boolean isEventVerified = false;
    /**
     * Flattened from the stores of every city of every province in the loadCities reply, then
     * searched for the message's store ID.
     */
    private ArrayList<StoreBean> storeList = new ArrayList<StoreBean>();
    /**
     * The store whose ID equals the extension's store ID. It is passed to MonitorLiveActivity
     * under "select_store_entity".
     */
    private StoreBean intentStore;
    private ArrayList<GearBean> gearList;
    /**
     * Position in gearList of the camera whose sys code equals the detail's source ID. It is sent
     * as "gear_list_index".
     */
    private int intentIndex = 0;
    /**
     * 消息详情异步请求
     */
    private GetMsgDetailTask mGetMsgDetailTask;

    /**
     * applyTourStore请求
     */
    private ApplyTourStoreTask mApplyTourStoreTask;

    /**
     * 消息详情
     */
    private MsgDetail mMessageDetail;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chain_msg_detail_activity);

        // initData must run before getMsgDetailTask so that mMsgID is set. initView must bind the
        // views before the task's onPostExecute calls updateView, which writes into them.
        initData();
        initTitleView();
        initView();

        getMsgDetailTask();
    }

    // 标题
    private void initTitleView() {
        View backView = findViewById(R.id.title_back);
        TextView titleName = (TextView) findViewById(R.id.title_title);
        titleName.setText(R.string.msg_detial);
        View operationView = findViewById(R.id.title_operation);
        // The title bar's operation area is hidden because this screen has no title action. Only
        // the back view gets a click listener.
        operationView.setVisibility(View.GONE);
        backView.setOnClickListener(this);
    }

    // 初始化控件
    private void initView() {
        mTvSponsor = (TextView) findViewById(R.id.tv_sponsor);
        mTvMsgType = (TextView) findViewById(R.id.tv_msg_type);
        mTvMsgTime = (TextView) findViewById(R.id.tv_creat_time);
        mTvStoreName = (TextView) findViewById(R.id.tv_store_name);
        mTvComment = (TextView) findViewById(R.id.tv_assessment);
        mImgGridView = (ImageView) findViewById(R.id.gridView_imgs);
        mImgFragmentView = (LinearLayout) findViewById(R.id.msg_detail_img_fragment);
        mSendBtn = (TextView) findViewById(R.id.event_operation);
        mSendBtn.setOnClickListener(this);

        /** 显示图片 **/
        mImgGridView.setOnClickListener(this);
    }

    // 初始化
    private void initData() {
        // Registers this activity with MyApplication's activity list.
        MyApplication.addActivity(this);

        mMessage = (Message) getIntent().getSerializableExtra("Message");
        if (mMessage != null) {
            this.mMsgID = mMessage.getID();
        }
    }

    /**
     * Part of ImgFragmentInterface. It returns the application context rather than the activity
     * itself.
     */
    @Override
    public Context getContext() {
        return this.getApplicationContext();
    }

    @Override
    public List<Image> getImageList() {
        return imgList;
    }

    // 更新界面
    private void updateView() {
        // Nothing is filled in until the detail has been parsed. A failed or non-200 reply leaves
        // mMessageDetail null, so the layout keeps its defaults.
        if (mMessageDetail != null) {

            /** 显示图片 **/
            showImgThumbnail(getImgList());
            // Locale.CHINA fixes the formatting regardless of the device locale. The creation time
            // is shown with a 24-hour clock down to seconds.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            mTvMsgTime.setText(format.format(mMessageDetail.getCreateTime()));
            mTvMsgType.setText(mMessageDetail.getSubTypeDescribe());

            if (mMessageExt != null) {
                mTvSponsor.setText(mMessageExt.getPersonName());
                mTvStoreName.setText(mMessageExt.getStoreName());
                mTvComment.setText(mMessageExt.getComment());

                // Three cases by sub-type: the apply type becomes an upload-assessment button, the
                // visit type a visit-stores button, and any other type hides the button.
                if (MsgBusiness.CHAIN_APPLER_TYPE == mMessageExt.getSubType()) {
                    mSendBtn.setText(R.string.upload_assessment);

                    // Enabled only when the detail state is 0 and Config reports the
                    // apply-review-store right. For example, state 1 disables it even with the
                    // right, and state 0 without the right disables it too.
                    if (mMessageDetail.getState() != 0 || !Config.getIns().hasApplyReviewStore()) {
                        mSendBtn.setEnabled(false);
                    } else {
                        mSendBtn.setEnabled(true);
                    }

                    // 巡店
                } else if (MsgBusiness.CHAIN_VISIT_TYPE == mMessageExt.getSubType()) {
                	mSendBtn.setEnabled(true);
                    mSendBtn.setText(R.string.visit_stores);
                } else {
                    // Hiding the button means onClick's event_operation case is never reached for
                    // other sub-types.
                    mSendBtn.setVisibility(View.GONE);
                }
            }

        }
    }

    // 根据消息扩展信息生成图片列表，无图片时返回null
    private ArrayList<Image> getImgList() {
        // This local shadows the field. The method returns null when there is no extension or the
        // picture URL is blank. Otherwise it returns the field list itself after appending the
        // single picture entry.
        ArrayList<Image> imgList = null;
        if (mMessageExt != null) {

            String imgUrl = mMessageExt.getPictureUrl();
            if (!StringUtil2.isBlank(imgUrl)) {
                Image image = new Image();
                image.setImagePath(imgUrl);
                image.setType(Image.ImageType.PICTURE);
                this.imgList.add(image);
                imgList = this.imgList;
            }
        }
        return imgList;
    }

    /**
     * 显示缩略图
     * @param mInfos
     */
    private void showImgThumbnail(List<Image> mInfos) {

        // A null or empty list loads nothing, and the ImageView keeps its layout default.
        if (mInfos != null && mInfos.size() > 0) {

            //只显示第一个图片
            Image info = mInfos.get(0);
			// The picture path is percent-encoded after "?url=", so a '&' or '#' in it stays in
			// the value.
			String url = String.format(Constants.URL.getPic, Constants.URL.getCommon_url())
					+ "?url=" + Uri.encode(info.getImagePath());
			Log.i(TAG,"url="+url);

            // Loads through the shared ImageLoader with the application's display options. Every
            // listener callback is empty, so success and failure add no behaviour beyond those
            // options.
            ImageLoader.getInstance().displayImage(url, mImgGridView, MyApplication.getInstance().getImageLoaderOptions(),new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        }
    }

    /**
     * 显示Image大图片界面
     */
    private void showImgVideoFragment() {
        // The container is made visible before the fragment is attached so the large image appears
        // over the detail.
        if (mImgFragmentView.getVisibility() == View.GONE) {
            mImgFragmentView.setVisibility(View.VISIBLE);
        }
        // A new fragment is created on each tap. replace swaps out whatever fragment the container
        // already holds, so only one is attached at a time.
        mImgFragment = new MsgDetailImgFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.msg_detail_img_fragment, mImgFragment).commit();
    }

    @Override
    public void hideImgVideoFragment() {
        // Called back by the image fragment when the user taps the large image. It hides the
        // container and removes the instance kept in mImgFragment.
        if (mImgFragmentView.getVisibility() == View.VISIBLE) {
            mImgFragmentView.setVisibility(View.GONE);
        }
        getSupportFragmentManager().beginTransaction().remove(mImgFragment).commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the shared ImageLoader's running display tasks when the screen goes away.
        ImageLoader.getInstance().stop();
        // Only after a successful apply does the list get the refresh broadcast, so it can reload
        // the message's changed state.
        if (isEventVerified) {
            Intent intent = new Intent("com.hikvi.ivms8700.MsgListRefreshReceiver:ACTION_MSG_LIST_REFRESH");
            sendBroadcast(intent);
        }
    }

    // 消息详情
    public void getMsgDetailTask() {
        // A new task is created only when none exists or the previous one is not running. An
        // AsyncTask can execute only once, so a finished task is replaced, and a running one is
        // left alone to avoid a second request.
        if (mGetMsgDetailTask == null || AsyncTask.Status.RUNNING != mGetMsgDetailTask.getStatus()) {
            mGetMsgDetailTask = new GetMsgDetailTask();
            mGetMsgDetailTask.execute();
        }
    }

    // 消息详情异步处理
    private class GetMsgDetailTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The request is started from the background thread. Its callback stores the parsed
            // detail and extension in the activity's fields, and updateView reads those fields in
            // onPostExecute.
            StoreMsgBusiness.getInstance().getMsgDetail(mMsgID, new NetCallBack(MsgDetailActivity.this) {

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                    super.onSuccess(statusCode, headers, responseBody);

                    MsgDetailBody mMsgDetailBody = AsyncHttpExecute.getIns().parser(responseBody, MsgDetailBody.class);
                    // Only a body with non-null params and status 200 sets mMessageDetail. Any
                    // other reply leaves both fields as they were.
                    if (mMsgDetailBody != null && mMsgDetailBody.getParams() != null) {
                        int status = mMsgDetailBody.getStatus();
                        if (status == 200) {
                            mMessageDetail = mMsgDetailBody.getParams().getMessageDetail();
                            // The detail's content is a JSON string. Gson maps it onto MessageExt,
                            // which supplies the person, store, comment, picture URL, store ID and
                            // sub-type.
                            String msgExt = mMessageDetail.getContent();
                            if (!StringUtil2.isBlank(msgExt)) {
                                Gson gson = new Gson();
                                mMessageExt = gson.fromJson(msgExt, MessageExt.class);
                            }
                        }
                    }
                }
            });
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Runs on the main thread, so updateView can touch the views directly.
            updateView();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // Clears the field so the next getMsgDetailTask call builds a fresh task.
            if (mGetMsgDetailTask != null) {
                mGetMsgDetailTask.cancel(true);
                mGetMsgDetailTask = null;

            }

        }
    }

    // applyTourStore请求
    public void applyTourStoreTask() {
        // Same guard as getMsgDetailTask: a running apply task blocks repeated button taps from
        // sending another request.
        if (mApplyTourStoreTask == null || AsyncTask.Status.RUNNING != mApplyTourStoreTask.getStatus()) {
            mApplyTourStoreTask = new ApplyTourStoreTask();
            mApplyTourStoreTask.execute();
        }
    }

    // applyTourStore异步处理
    private class ApplyTourStoreTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            StoreMsgBusiness.getInstance().applyTourStore(mMsgID, new NetCallBackJson(MsgDetailActivity.this) {

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                    super.onSuccess(statusCode, headers, responseBody);
                    try {
                        JSONObject json = new JSONObject(responseBody);
                        // Status defaults to -1 when the key is missing. Status 200 shows success
                        // and finishes the screen, 231 has its own failure toast, 206 shows
                        // nothing, and any other value, including -1, shows the generic failure
                        // toast.
                        int status = JSONUtil.getValue(json, "Status", -1);
                        if (status == 200) {
                            ToastUtil.showShortToast(MsgDetailActivity.this, R.string.apply_success);
                            isEventVerified = true;
                            // finish cancels both tasks. With isEventVerified set, onDestroy then
                            // sends the list-refresh broadcast.
                            finish();
                        } else if (status == 231) {
                            ToastUtil.showShortToast(MsgDetailActivity.this, R.string.apply_onfail_231);
                        } else if (status != 206) {
                            ToastUtil.showShortToast(MsgDetailActivity.this, R.string.apply_onfail);
                        }
                    } catch (JSONException e) {
                        // An unparsable body is only logged, and no toast is shown.
                        e.printStackTrace();
                    }
                }
            });
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            if (mApplyTourStoreTask != null) {
                mApplyTourStoreTask.cancel(true);
                mApplyTourStoreTask = null;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;

            case R.id.event_operation:

                // Both the detail and the extension must be loaded, so taps before the detail
                // reply arrives do nothing.
                if (mMessageDetail != null && mMessageExt != null) {
                    if (MsgBusiness.CHAIN_APPLER_TYPE == mMessageExt.getSubType()) {
                        applyTourStoreTask();
                    } else if (MsgBusiness.CHAIN_VISIT_TYPE == mMessageExt.getSubType() && mMessageDetail != null) {
                        // An empty source ID leaves no camera to open, so the tap is ignored. A
                        // null Constants.VERSION is ignored too.
                        if(!TextUtils.isEmpty(mMessageDetail.getSourceID())){
                            if(Constants.VERSION!=null) {
                                // The version is compared part by part with 2.5.2, so "2.5.10"
                                // counts as newer than "2.5.2".
                                // Newer versions outside complex-building mode go through store
                                // and camera lookup to the live screen. Otherwise the camera is
                                // opened straight from the message's source ID.
                                if (Constants.compareVersion(Constants.VERSION, 2, 5, 2) > 0&&!Config.getIns().isComplexBuilding()) {
                                    loadCities();
                                } else {
                                    this.loadResourceNode(mMessageDetail.getSourceID());
                                }
                            }
                        }
                    }
                }
                break;
            case R.id.gridView_imgs:
                showImgVideoFragment();
                break;
            default:
                break;
        }
    }

    /** 加载CameraInfo并预览 */
    public void loadResourceNode(String sysCode) {
        // The dialog is shown before the request. Every reply path dismisses it: onFailure, and
        // onSuccess before parsing.
        ProgressDialogUtil.showProgress(MsgDetailActivity.this, R.string.toast_load_camera_info, true);
        MsgBusiness.getInstance().getSubResourceNodeBeanBySysCode(sysCode, new NetCallBackJson(MsgDetailActivity.this, true) {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                ProgressDialogUtil.dismissProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                super.onSuccess(statusCode, headers, responseBody);
                ProgressDialogUtil.dismissProgress();
                try {
                    CameraInfoBody cameraInfoParents = AsyncHttpExecute.getIns().parser(responseBody, CameraInfoBody.class);
                    if (null == cameraInfoParents) {
                        ToastUtil.showShortToast(MsgDetailActivity.this, R.string.serverWrokConnectError);
                        return;
                    }
                    // Status 201 shows the no-camera toast. Status 200 with params builds a node
                    // and opens the preview. A null body, any other status or an exception while
                    // parsing shows the server-error toast.
                    if (cameraInfoParents.getStatus() == 201) {
                        ToastUtil.showShortToast(MsgDetailActivity.this, R.string.toast_no_camera2);
                        return;
                    } else if (cameraInfoParents.getStatus() == 200 && cameraInfoParents.getParams() != null) {

                        CameraInfo info = cameraInfoParents.getParams();
                        if (null != info) {
                            SubResourceNodeBean node = generateResourceNode(info);
                            // Opens the preview screen with the node built from the camera info.
                            PreviewPlaybackHomeActivity.actionStartRandom(MsgDetailActivity.this, node);
                        }

                    } else {
                        ToastUtil.showShortToast(MsgDetailActivity.this, R.string.serverWrokConnectError);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showShortToast(MsgDetailActivity.this, R.string.serverWrokConnectError);
                }
            }
        });
    }

    /**
     * Copies the camera fields into a resource node with a fixed node type of 3. Integer.parseInt
     * throws on a non-numeric ID; here that lands in onSuccess's catch and shows the server-error
     * toast.
     */
    private SubResourceNodeBean generateResourceNode(CameraInfo info) {
        SubResourceNodeBean node = new SubResourceNodeBean();
        node.setId(Integer.parseInt(info.getID()));
        node.setIsOnline(info.getIsOnline());
        node.setName(info.getName());
        node.setNodeType(3);
        node.setSysCode(info.getSysCode());
        node.setUserCapability(info.getUserCapability());
        node.setCascadeFlag(info.getCascadeFlag());
        return node;
    }

    @Override
    public void finish() {
        // Both tasks are cancelled and their fields cleared, so back navigation, the title back
        // button and a successful apply all stop pending work the same way.
        super.finish();
        if (mGetMsgDetailTask != null) {
            mGetMsgDetailTask.cancel(true);
            mGetMsgDetailTask = null;
        }

        if (mApplyTourStoreTask != null) {
            mApplyTourStoreTask.cancel(true);
            mApplyTourStoreTask = null;
        }
    }

    private void  loadCities(){
        // Each callback dismisses the dialog that is shown after this request is queued.
        VideoVisitBusiness.getInstance().getAllCitySubResourceInfo(this, 1000000, 1, new ResultCallback<VideoVisitBean>() {
            @Override
            public void onFailure(CommonConstant.NetCallbackState netCallbackState) {
                ProgressDialogUtil.dismissProgress();
            }

            @Override
            public void onSuccess(VideoVisitBean videoVisitBean) {

                List<VideoVisitBean.ProvincesBean> provincesBeans = videoVisitBean.getParams();
                storeList.clear();
                if (null != provincesBeans && provincesBeans.size() > 0) {
                    for (VideoVisitBean.ProvincesBean listBean : provincesBeans) {
                        if (null != listBean.getCities()) {
                            for (VideoVisitBean.ProvincesBean.CitiesBean resourceNodeBean : listBean.getCities()) {//cities
                                if (resourceNodeBean.getStores() != null) {
                                    // storeList is cleared on each reply before being refilled.
                                    // Each matching store starts its own monitor
                                    // lookup.
                                    storeList.addAll(resourceNodeBean.getStores());
                                }
                            }
                        }
                    }
                    // Stores are matched by comparing the store's ID value with the extension's
                    // store ID. Each match records intentStore and starts its own getMonitorList
                    // request.
                    if (null != storeList && storeList.size() > 0 && mMessageExt != null) {
                        for (StoreBean storeBean : storeList) {
                            if (storeBean.getIdValue() == mMessageExt.getStoreId()) {
                                intentStore = storeBean;
                                getMonitorList(storeBean);
                            }
                        }
                    }
                }
                // Dismisses the dialog shown at the end of loadCities. It runs whether or not any
                // store matched.
                ProgressDialogUtil.dismissProgress();

            }
        });
        // The dialog is shown after the call returns, because the reply arrives later through the
        // callback.
        ProgressDialogUtil.showProgress(this, "加载中...");
    }

    private void getMonitorList(StoreBean intentStore) {
        if(intentStore!=null) {
            // Looks up the monitors of the store's camera region. A null store sends nothing and
            // shows no dialog.
            VideoVisitBusiness.getInstance().getStoreMonitorList(this, intentStore.getCameraRegionSyscode(), 1, 1000, new ResultCallback<GearListBean>() {
                @Override
                public void onFailure(CommonConstant.NetCallbackState netCallbackState) {
                    ProgressDialogUtil.dismissProgress();
                }

                @Override
                public void onSuccess(GearListBean gearListBean) {
                    GearListBean.ParamsBean params = gearListBean.getParams();
                    // The reply's list is cast to ArrayList and kept in gearList for the index
                    // search below.
                    gearList = (ArrayList<GearBean>) params.getList();
                    if (null != gearList && gearList.size() > 0) {
                        int size = gearList.size();
                        for (int i = 0; i < size; i++) {
                            // Each camera's sys code is compared with the detail's source ID. For
                            // example, if the third entry matches, intentIndex becomes 2 and
                            // MonitorLiveActivity opens with the store and index 2. Every match
                            // starts an activity.
                            if (gearList.get(i).getSysCode().equals(mMessageDetail.getSourceID())) {
                                intentIndex = i;
                                Intent intent = new Intent(MsgDetailActivity.this, MonitorLiveActivity.class);
                                intent.putExtra("select_store_entity", MsgDetailActivity.this.intentStore);
                                intent.putExtra("gear_list_index", intentIndex);
                                startActivity(intent);
                            }
                        }
                    }
                    ProgressDialogUtil.dismissProgress();

                }
            });
            ProgressDialogUtil.showProgress(MsgDetailActivity.this, "加载中...");
        }
    }
}
