/*
 * Shows the detail of one store message and lets the user act on it. onCreate reads the message ID
 * from the intent and starts GetMsgDetailTask, which fetches the detail through StoreMsgBusiness
 * and fills mMessageDetail and mMessageExt. updateView then draws those fields and a thumbnail.
 * The operation button's meaning depends on the message sub-type. One sub-type posts an apply
 * request through ApplyTourStoreTask. Another opens live video, either through the city, store and
 * camera lists or straight from the camera's system code. Tapping the thumbnail shows
 * MsgDetailImgFragment, which reads images and context back through ImgFragmentInterface.
 */
package com.hikvision.ivms8720.msgcentre.shop;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.framework.base.BaseFragmentActivity;
import com.framework.base.ResultCallback;
import com.framework.base.ToastUtils;
import com.framework.utils.LogUtil2;
import com.framework.utils.Logger;
import com.framework.utils.ProgressDialogUtil;
import com.framework.utils.StringUtil2;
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
import com.hikvision.ivms8720.msgcentre.ImgFragmentInterface;
import com.hikvision.ivms8720.msgcentre.MsgBusiness;
import com.hikvision.ivms8720.msgcentre.bean.MessageExt;
import com.hikvision.ivms8720.msgcentre.bean.MsgDetail;
import com.hikvision.ivms8720.msgcentre.bean.MsgDetailBody;
import com.hikvision.ivms8720.msgcentre.bean.MsgEntity;
import com.hikvision.ivms8720.resource.bean.SubResourceNodeBean;
import com.hikvision.ivms8720.resource.newinterface.PreviewPlaybackHomeActivity;
import com.loopj.android.http.BinaryHttpResponseHandler;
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

/**
 * 门店消息详细信息
 *
 */
public class ShopDetailActivity extends BaseFragmentActivity implements View.OnClickListener, ImgFragmentInterface {
    private static final String TAG = ShopDetailActivity.class.getName();
    /**
     * Message ID taken from the "Message" intent extra and sent with both the detail request and
     * the apply request.
     */
    private String mMsgID;
    private MsgEntity mMessage;
    /**
     * Detail returned by the server, or null until a response with status 200 arrives. Every UI
     * and click path checks it first.
     */
    private MsgDetail mMessageDetail;
    /**
     * Parsed from the detail's JSON content string. It stays null when the content is blank, and
     * then updateView leaves the sponsor, store, comment and button untouched.
     */
    private MessageExt mMessageExt;

    private TextView mTvSponsor;
    private TextView mTvMsgType;
    private TextView mTvMsgTime;
    private TextView mTvComment;

    /**
     * A single ImageView that shows the first picture. Tapping it opens the image fragment.
     */
    private ImageView mImgGridView;
    private LinearLayout mImgFragmentView;
    private TextView mSendBtn;

    private TextView mTvStoreName;
    private MsgDetailImgFragment mImgFragment;

    /**
     * Kept so a second request is not started while one is running, and so finish() can cancel it.
     */
    private GetMsgDetailTask mGetMsgDetailTask;
    private ApplyTourStoreTask mApplyTourStoreTask;

    /**
     * Shared with MsgDetailImgFragment through getImageList(). It is filled by getImgList() once
     * the detail has loaded.
     */
    public ArrayList<Image> imgList = new ArrayList<Image>();
    /**
     * Set only after a successful apply request. onDestroy reads it to decide whether to broadcast
     * a message-list refresh.
     */
    private boolean isEventVerified = false;
    /**
     * Flat list of every store from every province and city in the last loadCities response.
     */
    private ArrayList<StoreBean> storeList = new ArrayList<StoreBean>();
    private ArrayList<GearBean> gearList;
    /**
     * Store whose ID matches the message's store ID. It is passed to MonitorLiveActivity together
     * with the camera index.
     */
    private StoreBean intentStore;
    /**
     * Position, in gearList, of the camera whose system code equals the message's source ID.
     */
    private int intentIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chain_msg_detail_activity);
        initData();
        initTitleView();
        initView();
        // Runs after initData, because the request needs the mMsgID that initData reads from the
        // intent.
        getMsgDetailTask();
    }

    private void initTitleView() {
        View backView = findViewById(R.id.title_back);
        TextView titleV = (TextView) findViewById(R.id.title_title);
        titleV.setText(R.string.msg_detial);
        View moreOperateBtn = findViewById(R.id.title_operation);
        moreOperateBtn.setVisibility(View.GONE);
        backView.setOnClickListener(this);
    }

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
        mImgGridView.setOnClickListener(this);
    }

    private void initData() {
        MyApplication.addActivity(this);
        mMsgID = getIntent().getStringExtra("Message");
        LogUtil2.logInfo("ShopDetailActivity.id=" + mMsgID);
        if (mMessage == null) {
            return;
        }
    }

    /**
     * Called from GetMsgDetailTask.onPostExecute, after the request callback has stored its
     * results. If the detail is null, nothing is drawn.
     */
    private void updateView() {
        if (mMessageDetail != null) {
            showImgThumbnail(getImgList());
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            // The create time is parsed as a long count of milliseconds and formatted in the
            // device's time zone. A non-numeric value throws NumberFormatException here.
            mTvMsgTime.setText(sdf.format(Long.valueOf(mMessageDetail.getCreateTime())));
            mTvMsgType.setText(mMessageDetail.getSubTypeDescribe());
            if (mMessageExt != null) {
                mTvSponsor.setText(mMessageExt.getPersonName());
                mTvStoreName.setText(mMessageExt.getStoreName());
                mTvComment.setText("整改描述:" + mMessageExt.getComment());
                if (MsgBusiness.CHAIN_APPLER_TYPE == mMessageExt.getSubType()) {
                    mSendBtn.setText(R.string.upload_assessment);
                    // Enabled only when the detail state is 0 and the config reports
                    // hasApplyReviewStore. For example, state 0 with the flag true gives enabled,
                    // while state 1 gives disabled whatever the flag says.
                    boolean enabled = !(mMessageDetail.getState() != 0 || !Config.getIns().hasApplyReviewStore());
                    mSendBtn.setEnabled(enabled);
                } else if (MsgBusiness.CHAIN_VISIT_TYPE == mMessageExt.getSubType()) {
                    mSendBtn.setEnabled(true);
                    mSendBtn.setText(R.string.visit_stores);
                } else {
                    // Any other sub-type hides the button entirely.
                    mSendBtn.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Returns null when there is no MessageExt or its picture URL is blank. Otherwise it appends
     * one PICTURE image to the shared imgList field and returns that same list.
     */
    private ArrayList<Image> getImgList() {
        ArrayList<Image> imgList = null;
        if (mMessageExt != null) {
            String path = mMessageExt.getPictureUrl();
            if (!StringUtil2.isBlank(path)) {
                Image image = new Image();
                image.setImagePath(path);
                image.setType(Image.ImageType.PICTURE);
                imgList = this.imgList;
                imgList.add(image);
            }
        }
        return imgList;
    }

    /**
     * Only the first image is displayed. A null or empty list leaves the ImageView as it is.
     */
    private void showImgThumbnail(List<Image> urlList) {
        if (urlList != null && urlList.size() > 0) {
            Image imgpath = urlList.get(0);
            ImageLoader imageLoader = ImageLoader.getInstance();
            // 拼接图片完整url地址
            String getPicUrl = String.format(Constants.URL.getPic, Constants.URL.getCommon_url())
                    + "?url=" + Uri.encode(imgpath.getImagePath());
            // Uri.encode percent-encodes the stored path so it fits in one query parameter. For
            // example, "a/b c" becomes "a%2Fb%20c".
            String uri = getPicUrl;
            // Every listener callback only logs. Load failures show nothing beyond the loader's
            // own options.
            imageLoader.displayImage(uri, mImgGridView, MyApplication.getInstance().getImageLoaderOptions(),
                    new ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String string, View view) {
                            LogUtil2.logInfo("");
                        }

                        @Override
                        public void onLoadingFailed(String string, View view, FailReason fr) {
                            LogUtil2.logInfo("");
                        }

                        @Override
                        public void onLoadingComplete(String string, View view, Bitmap bitmap) {
                            LogUtil2.logInfo("");
                        }

                        @Override
                        public void onLoadingCancelled(String string, View view) {
                            LogUtil2.logInfo("");
                        }
                    }
            );
        }
    }

    /**
     * Makes the container visible and replaces whatever it holds with a new MsgDetailImgFragment
     * each time the thumbnail is tapped.
     */
    private void showImgVideoFragment() {
        if (mImgFragmentView.getVisibility() == View.GONE) {
            mImgFragmentView.setVisibility(View.VISIBLE);
        }
        mImgFragment = new MsgDetailImgFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.msg_detail_img_fragment, mImgFragment).commit();
    }

    /**
     * Called back by the fragment through ImgFragmentInterface. It removes the fragment stored by
     * the last showImgVideoFragment call, so it expects that call to have happened first.
     */
    @Override
    public void hideImgVideoFragment() {
        if (mImgFragmentView.getVisibility() == View.VISIBLE) {
            mImgFragmentView.setVisibility(View.GONE);
        }
        getSupportFragmentManager().beginTransaction().remove(mImgFragment).commit();
        Logger.info(TAG,"hideImgVideoFragment called");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the shared ImageLoader so pending thumbnail loads do not target this activity's
        // views.
        ImageLoader.getInstance().stop();
        if (isEventVerified) {
            sendBroadcast(new Intent("com.hikvi.ivms8700.MsgListRefreshReceiver:ACTION_MSG_LIST_REFRESH"));
        }
    }

    /**
     * An AsyncTask instance can run only once, so a new task is created whenever none exists or
     * the last one is no longer running. A tap during a running load is ignored.
     */
    public void getMsgDetailTask() {
        if (mGetMsgDetailTask == null || (AsyncTask.Status.RUNNING !=
                mGetMsgDetailTask.getStatus())) {
            mGetMsgDetailTask = new GetMsgDetailTask();
            mGetMsgDetailTask.execute();
        }
    }

    /**
     * Same guard as getMsgDetailTask: a second tap is ignored while an apply request is still
     * running.
     */
    public void applyTourStoreTask() {
        if (mApplyTourStoreTask == null || (AsyncTask.Status.RUNNING !=
                mApplyTourStoreTask.getStatus())) {
            mApplyTourStoreTask = new ApplyTourStoreTask();
            mApplyTourStoreTask.execute();
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.gridView_imgs:
                showImgVideoFragment();
                break;
            case R.id.event_operation:
                // Does nothing until the detail and its parsed content have both loaded.
                if (mMessageDetail == null || mMessageExt == null) {
                    break;
                }
                if (MsgBusiness.CHAIN_APPLER_TYPE == mMessageExt.getSubType()) {
                    applyTourStoreTask();
                } else if (MsgBusiness.CHAIN_VISIT_TYPE == mMessageExt.getSubType()) {
                    // The version is re-read from Config before each comparison, so the comparison
                    // uses the current server version.
                    Constants.VERSION = Config.getIns().getVersionNumber();
                    if (mMessageDetail != null && !TextUtils.isEmpty(mMessageDetail.getSourceID()) && Constants.VERSION != null) {
                        // Servers newer than 2.5.2 (compared part by part, so "2.5.10" is newer)
                        // that are not in complex-building mode use the store/camera list flow;
                        // all others open the camera directly by its system code.
                        if (Constants.compareVersion(Constants.VERSION, 2, 5, 2) > 0 && !Config.getIns().isComplexBuilding()) {
                            loadCities();
                        } else {
                            loadResourceNode(mMessageDetail.getSourceID());
                        }
                    }
                }
                break;
            case R.id.title_back:
                finish();
                break;
            default:
                break;
        }
    }


    /**
     * 加载资源节点
     */
    public void loadResourceNode(String sysCode) {
        // The progress dialog opened here is closed in both onFailure and onSuccess.
        ProgressDialogUtil.showProgress(this, R.string.toast_load_camera_info, true);
        MsgBusiness.getInstance().getSubResourceNodeBeanBySysCode(sysCode, new NetCallBackJson(this,
                true) {
            @Override
            public void onFailure(int status, Header[] headers, String res, Throwable t) {
                super.onFailure(status, headers, res, t);
                ProgressDialogUtil.dismissProgress();
            }

            @Override
            public void onSuccess(int status, Header[] headers, String res) {
                super.onSuccess(status, headers, res);
                ProgressDialogUtil.dismissProgress();
                try {
                    // A null body or an unlisted status shows the connection-error toast. Status
                    // 201 shows the no-camera toast. Status 200 with params opens preview or
                    // playback for the camera.
                    CameraInfoBody body = AsyncHttpExecute.getIns().parser(res, CameraInfoBody.class);
                    if (body == null) {
                        ToastUtils.show(ShopDetailActivity.this, R.string.serverWrokConnectError);
                    } else if (body.getStatus() == 201) {
                        // 无法查看资源
                        ToastUtils.show(ShopDetailActivity.this, R.string.toast_no_camera2);
                    } else if (body.getStatus() == 200 && body.getParams() != null) {
                        CameraInfo cameraInfo = body.getParams();
                        if (cameraInfo != null) {
                            // 跳转到预览or播放页面
                            SubResourceNodeBean srcNode = generateResourceNode(cameraInfo);
                            PreviewPlaybackHomeActivity.actionStartRandom(ShopDetailActivity.this, srcNode);
                        }
                    } else {
                        ToastUtils.show(ShopDetailActivity.this, R.string.serverWrokConnectError);
                    }
                } catch (Exception e) {
                    // This catch also receives a NumberFormatException from generateResourceNode
                    // when the camera ID is not numeric, so the user sees the connection-error
                    // toast.
                    Logger.debug(TAG, "loadResourceNode() occur Exception. Detail:"
                            + e.toString());
                    e.printStackTrace();
                    ToastUtils.show(ShopDetailActivity.this, R.string.serverWrokConnectError);
                }
            }
        });
    }

    /**
     * Copies the camera fields into a resource node for PreviewPlaybackHomeActivity. The string ID
     * must parse as an int.
     */
    private SubResourceNodeBean generateResourceNode(CameraInfo cameraInfo) {
        SubResourceNodeBean srcNode = new SubResourceNodeBean();
        srcNode.setId(Integer.parseInt(cameraInfo.getID()));
        srcNode.setIsOnline(cameraInfo.getIsOnline());
        srcNode.setName(cameraInfo.getName());
        srcNode.setNodeType(3);
        srcNode.setSysCode(cameraInfo.getSysCode());
        srcNode.setUserCapability(cameraInfo.getUserCapability());
        srcNode.setCascadeFlag(cameraInfo.getCascadeFlag());
        return srcNode;
    }


    @Override
    public void finish() {
        // The parent call comes first; the running tasks are then cancelled and cleared.
        // ApplyTourStoreTask also calls this after a successful apply.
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

    /**
     * 加载城市信息
     */
    private void loadCities() {
        // Flattens provinces, then cities, then stores into storeList. getMonitorList is called
        // for every store whose ID equals the message's store ID, and each match starts its own
        // camera-list request.
        VideoVisitBusiness.getInstance().getAllCitySubResourceInfo(this,
                1000000, 1, new ResultCallback<VideoVisitBean>() {
                    @Override
                    public void onSuccess(VideoVisitBean typeBean) {
                        storeList.clear();
                        List<VideoVisitBean.ProvincesBean> citiesBean = typeBean.getParams();
                        if (citiesBean != null && citiesBean.size() > 0) {
                            for (VideoVisitBean.ProvincesBean bean : citiesBean) {
                                if (bean.getCities() != null) {
                                    for (VideoVisitBean.ProvincesBean.CitiesBean citiesBean1 : bean.getCities()) {
                                        if (citiesBean1.getStores() != null) {
                                            // storeList is cleared at the start of each response,
                                            // so repeated taps do not accumulate duplicate stores.
                                            storeList.addAll(citiesBean1.getStores());
                                        }
                                    }
                                }
                            }
                            if (storeList != null && storeList.size() > 0 && mMessageExt != null) {
                                for (StoreBean storeBean : storeList) {
                                    if (storeBean.getIdValue() == mMessageExt.getStoreId()) {
                                        intentStore = storeBean;
                                        getMonitorList(storeBean);
                                    }
                                }
                            }
                        }

                        ProgressDialogUtil.dismissProgress();
                    }

                    @Override
                    public void onFailure(CommonConstant.NetCallbackState state) {
                        ProgressDialogUtil.dismissProgress();
                    }

                }
        );
        // The dialog is shown after the request is issued and is closed in both callbacks.
        ProgressDialogUtil.showProgress(ShopDetailActivity.this, "加载中...");
    }

    /**
     * 获取店铺监控信息
     * @param storeBean
     */
    private void getMonitorList(StoreBean storeBean) {
        // A null store returns without a request or a progress dialog.
        if (storeBean == null){
            return;
        }
        // The camera region system codes of the store select which cameras the server lists.
        List<String> sysCode = storeBean.getCameraRegionSyscode();
        VideoVisitBusiness.getInstance().getStoreMonitorList(this, sysCode, 1, 1000, new ResultCallback<GearListBean>() {
            @Override
            public void onSuccess(GearListBean typeBean) {
                GearListBean.ParamsBean bean = typeBean.getParams();
                gearList = (ArrayList<GearBean>) bean.getList();
                if (gearList != null && gearList.size()>0){
                    int intentSize = gearList.size();
                    // Finds the camera whose system code equals the message's source ID and opens
                    // MonitorLiveActivity at that index. For example, with cameras [A, B, C] and
                    // source ID B, the index is 1. Each match starts an activity.
                    for (int i=0; i<intentSize; i++){
                        if (gearList.get(i).getSysCode().equals(mMessageDetail.getSourceID())){
                            intentIndex = i;
                            Intent intent = new Intent(ShopDetailActivity.this, MonitorLiveActivity.class);
                            intent.putExtra("select_store_entity", intentStore);
                            intent.putExtra("gear_list_index", intentIndex);
                            startActivity(intent);
                        }
                    }
                }

                // Closes the dialog whether or not any camera matched. With no match, nothing else
                // happens.
                ProgressDialogUtil.dismissProgress();
            }

            @Override
            public void onFailure(CommonConstant.NetCallbackState state) {
                ProgressDialogUtil.dismissProgress();
            }

        });
        ProgressDialogUtil.showProgress(ShopDetailActivity.this, "加载中...");

    }

    /**
     * The application context is given to the image fragment rather than this activity.
     */
    @Override
    public Context getContext() {
        return getApplicationContext();
    }

    /**
     * Returns the same list object that getImgList fills. Before the detail loads, it is empty.
     */
    @Override
    public List<Image> getImageList() {
        return imgList;
    }

    /**
     * Issues the detail request from doInBackground. StoreMsgBusiness passes a SyncHttpClient, so
     * the callback's field writes are done before onPostExecute runs updateView.
     */
    private class GetMsgDetailTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            StoreMsgBusiness.getInstance().getMsgDetail(mMsgID, new NetCallBack(
                    ShopDetailActivity.this) {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String response) {
                    super.onSuccess(statusCode, headers, response);
                    Logger.info(TAG, "GetMsgDetailTask onSuccess response--->" + response);
                    MsgDetailBody entity
                            = AsyncHttpExecute.getIns().parser(response,
                            MsgDetailBody.class);
                    // Only a parsed body with params and status 200 updates the fields. Any other
                    // response leaves them as they were, so updateView draws nothing new.
                    if (entity != null && entity.getParams() != null) {
                        if (entity.getStatus() == 200) {
                            mMessageDetail = entity.getParams().getMessageDetail();
                            String context = mMessageDetail.getContent();
                            if (StringUtil2.isBlank(context)) {
                                Logger.info(TAG, "Context is null, or empty");
                            } else {
                                Gson gson = new Gson();
                                // The content string is itself JSON. Gson turns it into the
                                // MessageExt that holds the sponsor, store, picture URL, comment
                                // and sub-type.
                                mMessageExt = gson.fromJson(context, MessageExt.class);
                            }
                        } else {
                            Logger.info(TAG, "status = " + entity.getStatus());
                        }
                    }


                }
            });
            return null;

        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the UI thread once doInBackground returns, so the views can be set from the
            // loaded fields.
            updateView();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // Clearing the reference lets the next getMsgDetailTask call create a fresh task.
            if (mGetMsgDetailTask != null) {
                mGetMsgDetailTask.cancel(true);
                mGetMsgDetailTask = null;
            }
        }
    }

    /**
     * Posts the apply request for this message. The outcome is handled entirely inside the
     * response callback, so onPostExecute has nothing to do.
     */
    private class ApplyTourStoreTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            StoreMsgBusiness.getInstance().applyTourStore(mMsgID
                    , new NetCallBackJson(ShopDetailActivity.this) {
                @Override
                public void onSuccess(int status, Header[] headers, String res) {
                    super.onSuccess(status, headers, res);
                    Logger.info(TAG, "ApplyTourStoreTask onSuccess response--->" + res);
                    try {
                        JSONObject jsonObject = new JSONObject(res);
                        // A missing "Status" key yields -1, which is not 200, 231 or 206, so the
                        // generic failure toast is shown. Status 206 shows no toast at all.
                        int status1 = jsonObject.optInt("Status", -1);
                        if (status1 == 200) {
                            //申请成功.
                            ToastUtils.show(ShopDetailActivity.this, R.string.apply_success);
                            // Set before finish() so that onDestroy sends the list-refresh
                            // broadcast.
                            isEventVerified = true;
                            finish();
                        } else if (status1 == 231) {
                            ToastUtils.show(ShopDetailActivity.this, R.string.apply_onfail_231);
                        } else if (status1 != 206) {
                            ToastUtils.show(ShopDetailActivity.this, R.string.apply_onfail);
                        }
                    } catch (JSONException e) {
                        // A body that is not JSON is only printed. The user sees no toast and the
                        // screen stays open.
                        e.printStackTrace();
                    }
                }
            });
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // Clears the reference so a later tap can start a new apply task.
            if (mApplyTourStoreTask != null) {
                mApplyTourStoreTask.cancel(true);
                mApplyTourStoreTask = null;
            }
        }
    }

    /**
     * Decodes the downloaded bytes into a Bitmap and puts it in the thumbnail view. Data that
     * cannot be decoded gives a null bitmap, and the view is then left unchanged.
     */
    private BinaryHttpResponseHandler binaryHttpResponseHandler = new BinaryHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
            Bitmap bm = BitmapFactory.decodeByteArray(binaryData, 0, binaryData.length);
            if (bm != null) {
                mImgGridView.setImageBitmap(bm);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
            // A failed download is only logged.
            LogUtil2.logInfo("ssdsds");
        }
    };
}
