/*
 * Shows live video for the cameras of one store and lets the user control them. Each camera uses
 * one of two playback paths, chosen by its Ezviz flag: LiveControl when the flag is 0, and an
 * EZPlayer from EZOpenSDK otherwise. onCreate requests the store's camera list, and the response
 * fills the grid, picks the first camera and calls startLive, which opens the stream on a worker
 * thread. Both players report back through the shared ViewHandler, whose messages set the play
 * flags, re-enable clicks and trigger a thumbnail upload. Record, capture, talk, sound, zoom and
 * PTZ all branch on the same flag, and resetUI closes them before a camera switch, a stream-level
 * change or a pause.
 */
package com.hikvision.ivms8720.monitorvideo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.framework.base.BaseActivity;
import com.framework.base.PathUtil;
import com.framework.base.ResultCallback;
import com.framework.utils.LogUtil2;
import com.framework.utils.Logger;
import com.framework.utils.ProgressDialogUtil;
import com.framework.utils.StringUtil2;
import com.framework.utils.ToastUtil;
import com.framework.widget.CustomSurfaceView;
import com.framework.widget.PTZPopFrame;
import com.framework.widget.CustomRect;
import com.github.mikephil.charting.utils.Utils;
import com.google.gson.Gson;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.app.Constants;
import com.hikvision.ivms8720.common.asynchttp.NetCallBackJson;
import com.hikvision.ivms8720.common.component.ShotPicTranslateAnimation;
import com.hikvision.ivms8720.common.component.param.p.PCRect;
import com.hikvision.ivms8720.common.constant.CommonConstant;
import com.hikvision.ivms8720.common.data.Config;
import com.hikvision.ivms8720.common.entity.GearBean;
import com.hikvision.ivms8720.common.entity.StoreBean;
import com.hikvision.ivms8720.common.widget.LoadingView;
import com.hikvision.ivms8720.login.EzvizBussiness;
import com.hikvision.ivms8720.monitorvideo.bean.GearListBean;
import com.hikvision.ivms8720.monitorvideo.bean.ResultBean;
import com.hikvision.ivms8720.monitorvideo.business.LiveControl;
import com.hikvision.ivms8720.monitorvideo.business.LiveOrPlaybackBusiness;
import com.hikvision.ivms8720.monitorvideo.business.UtilAudioPlay;
import com.hikvision.ivms8720.monitorvideo.business.VideoVisitBusiness;
import com.hikvision.ivms8720.monitorvideo.players.IPlayer;
import com.hikvision.ivms8720.monitorvideo.ptz.EZPTZTask;
import com.hikvision.ivms8720.monitorvideo.ptz.EZVerticalPTZManager;
import com.hikvision.ivms8720.monitorvideo.ptz.HorizontalPTZManager;
import com.hikvision.ivms8720.monitorvideo.ptz.OnPTZAreaStateCallback;
import com.hikvision.ivms8720.monitorvideo.ptz.PTZBusiness;
import com.hikvision.ivms8720.monitorvideo.ptz.VerticalPTZManager;
import com.hikvision.ivms8720.resource.bean.Camera;
import com.hikvision.ivms8720.visit.offline.storesrating.bean.UploadImgsJson;
import com.hikvision.ivms8720.visit.remote.CheckHistoryActivity;
import com.hikvision.ivms8720.visit.remote.CheckStoreActivity;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.SpaceDecoration;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EZPlayer;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.util.EZOpenSDKUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;

/**
 * Registered as the click listener for every control layout, so onClick dispatches on view ids.
 * The fields below hold the play, record, PTZ, talk and permission state that the buttons, the
 * handler and the worker threads share, always indexed through gearList.get(gearIndex).
 */
public class MonitorLiveActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = MonitorLiveActivity.class.getSimpleName();
    //-----------------------------------------界面组件-----------------------------------
    private LinearLayout headView;
    /**
     * Overlay animated by invokeBlink after a capture succeeds, as visual feedback over the video.
     */
    private ImageView flashView;
    /**
     * ptzPanel and ezPtzPanel are the portrait PTZ panels for flag 0 and Ezviz cameras, and
     * ptzPanelHorizontal is the landscape one. landLayout is the lower portrait area that
     * onConfigurationChanged hides in landscape.
     */
    private View controlBar,landLayout,ptzPanel,ezPtzPanel,ptzPanelHorizontal;
    /**
     * The selected state of these images is the toggle state that onClick, controlTalk,
     * controlZoom and controlRecord read. It is changed through dispatchSetSelected on their
     * parent layouts, which passes the state down to the child images.
     */
    private ImageView stopStartButton,soundButton,recordButton,ptzButton,talkButton,enlargerButton,screenModeButton;
    /**
     * Each landscape layout here has a portrait twin in the next field list. Both are routed to
     * the same onClick case and are selected or unselected together.
     */
    private FrameLayout stopStartLayout,soundLayout,definitionLayout,screenModeLayout,recordLayout,evaluateLayout,
            evalHistoryLayout,ptzLayout,enlargeLayout,talkLayout,recordMarkLayout;
    private LinearLayout porRecordLayout,porEvaluateLayout,porHistoryLayout,porPtzLayout,porEnlargeLayout,porTalkLayout;
    /**
     * streamTypeBtn shows the label of the current stream level and opens the level popup while
     * video is playing.
     */
    private TextView gearStatusText,monitorNameText,streamTypeBtn;
    private ScrollView scrollView;
    private LoadingView progressBar;
    private EasyRecyclerView gearRecyclerView;
    //摄像机的视频信息
    private ArrayList<GearBean> gearList;
    //布局适配器
    private MonitorGearListAdapter gearAdapter;
    //标题存储点的信息
    private StoreBean storeBean;
    //视频的底层播放， 播放控制类
    private CustomSurfaceView surfaceView;
    private IPlayer iPlayer;
    /**
     * Player for cameras whose flag is 0. The Ezviz branches also use it to save captured bitmaps,
     * and openSound and closeSound need it non-null in both branches.
     */
    private LiveControl mLiveControl;
    //----------------------------------------------平移-------------------------------------------
    //垂直PTZ控制
    private VerticalPTZManager verticalPtzManager;
    //水平PTZ控制
    private HorizontalPTZManager horizontalPTZManager;
    /**
     * Portrait PTZ panel for Ezviz cameras. controlPTZ shows or hides it only while in portrait.
     */
    private EZVerticalPTZManager ezVerticalPTZManager;
    /**
     * Arrow control drawn over the video. Its arrow events go to onArrawAction with a position
     * from 0 to 7 and a stop flag.
     */
    private PTZPopFrame mPTZPopFrame; // 中央的上下左右箭头控件
    //this arrow animation
    private RelativeLayout mAllArrowContainer;
    private RelativeLayout mArrowAddFocalLength;
    private RelativeLayout mArrowSubFocalLength;
    /**
     * Indexed 0 up, 1 down, 2 left, 3 right, 4 left-up, 5 left-down, 6 right-up, 7 right-down.
     * showArrowAnimation takes a 1-based arrow number into this array.
     */
    private ImageView[] mImageViewArray = new ImageView[8];
    /**
     * Four corner arrows that showFocalLengthAnimation animates for command 11.
     * mSubFocalLengthArray is used for any other command.
     */
    private ImageView[] mAddFocalLengthArray = new ImageView[4];
    private ImageView[] mSubFocalLengthArray = new ImageView[4];

    //萤石窗口
    private SurfaceHolder mRealPlaySh = null;

    /**
     * Created on the thread that constructs the activity, its main thread. Messages from
     * LiveControl, from EZPlayer and from the talk timeout are therefore all handled on the UI
     * thread.
     */
    private Handler mHandler = new ViewHandler();
    /**
     * Recreated for each Ezviz start in startLive, which first releases the previous player. It
     * stays null until the first Ezviz camera is played.
     */
    private EZPlayer mEZPlayer = null;
    private EZOpenSDK mEZOpenSDK = EZOpenSDK.getInstance();
    /**
     * Ezviz direction last set by getCommandIDByPosition. Only even positions assign it, so after
     * a diagonal arrow it still holds the direction of the earlier straight arrow.
     */
    private EZConstants.EZPTZCommand ezptzCommand;
    //角度/倍率
    private int mPtzCommand;

    /**
     * Set true only by setLiveSuccessState, and false by setLiveFailState and stopLive. Sound,
     * talk, zoom, record, PTZ, capture and the level popup all do nothing while it is false.
     */
    private Boolean isPlay = false;
    /**
     * Kept across a pause so that checkSoundStatus can restore the user's audio choice after
     * onResume restarts the stream.
     */
    private boolean mIsAudioOpen = false;
    private boolean mIsZoom = false;            //是否开启局部电子放大
    private boolean mIsRecord = false;
    /**
     * Set by openPTZ and the panels' onAreaShow, and cleared by closePTZStatus and
     * onAreaDisappear. resetUI and switchPTZMode read it to decide whether a PTZ panel must be
     * closed or moved.
     */
    private boolean isPtzStart = false;            //是否正在PTZ控制
    private boolean isTalkStart = false;            //是否正在对讲
    //权限
    private Boolean isHavePreview  = false;
    /**
     * Both flags, like isHavePreview, are written only by analystUserCapability from the current
     * camera's capability text.
     */
    private Boolean isHavePlayback = false;
    private Boolean isHavePtzAction = false;
    //是否可以开启直播
    private boolean isCanOpenLive = true;
    //直播已经被开启
    private boolean isOpenLive = false;
    /**
     * True only for the first stream start after onResume. Messages 102, 1005 and 1006 clear it
     * once checkSoundStatus has used it.
     */
    private boolean isOnResume = false;
    //是否可以点击
    private boolean canClick = false;
    //当前位置
    private int gearIndex = 0;
    /**
     * Holds the Configuration orientation values, 1 for portrait and 2 for landscape, as updated
     * in onConfigurationChanged.
     */
    private int screenOrientation = Configuration.ORIENTATION_PORTRAIT;
    //视频流类型
    private EZConstants.EZVideoLevel mEZStreamType;
    /**
     * Platform stream level, where 1 is high definition, 2 is fluent and 3 is standard.
     * initPortraitView maps it to mEZStreamType, and the level popup changes both.
     */
    private int mStreamType = Config.getIns().getStreamType();
    /**
     * Created again on every showStreamTypePopupWindow call. It is kept here so that the popup's
     * click listener can dismiss it.
     */
    private PopupWindow streamTypePopupWindow;
    //外部指定的监控点编号
    private String cameraSysCode = "";
    //对讲开启超时计时器
    private Timer voiceTalkTimer = null;
    // region Override method
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The store entity is expected in the intent: initActionBar reads its name, and
        // getMonitorList needs it to request the cameras. Without it, no camera list is fetched.
        storeBean = getIntent().getParcelableExtra("select_store_entity");
        // Start position in the camera list. updateDeviceList replaces it when cameraSysCode
        // matches a camera.
        gearIndex = getIntent().getIntExtra("gear_list_index", 0);
        cameraSysCode = getIntent().getStringExtra("camera_sys_code");
        // The response arrives through a callback that calls updateDeviceList. That method uses
        // the adapter and views created by the calls below.
        getMonitorList(storeBean);
        setContentView(R.layout.activity_monitor_live);
        initPortraitView();
        initGearRecycleView();
        // The three PTZ managers are built before any camera list arrives, so that resetUI,
        // showUnEZPTZ and controlPTZ can always reach them.
        verticalPtzManager = new VerticalPTZManager.PTZBuilder()
                .view(ptzPanel).context(this).build();
        verticalPtzManager.setOnPTZActionListener(onPTZActionListener);
        horizontalPTZManager = new HorizontalPTZManager.PTZBuilder()
                .view(ptzPanelHorizontal).context(this)
                .build();
        ezVerticalPTZManager = new EZVerticalPTZManager.PTZBuilder()
                .view(ezPtzPanel).context(this).build();
        ezVerticalPTZManager.setOnPTZActionListener(onPTZActionListener);
        mLiveControl = new LiveControl();
        // LiveControl reports its state as integer codes. They are forwarded to mHandler so that
        // ViewHandler handles them on the UI thread, the same way EZPlayer messages arrive.
        mLiveControl.setLiveCallBack(new LiveControl.CallBack() {
            @Override
            public void onMessageCallback(int typeCall) {
                if (null != mHandler) {
                    mHandler.sendEmptyMessage(typeCall);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // isOpenLive is false on the first resume after onCreate, where updateDeviceList starts
        // the stream instead. After any pause it is true, so the stream stopped in onPause is
        // restarted with isOnResume set for checkSoundStatus.
        if(isOpenLive){
            isOnResume = true;
            if (null != gearList && gearList.size() > 0) {
                startLive(gearList.get(gearIndex));
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Marks that the next onResume must restart playback. resetUI then stops recording, PTZ,
        // zoom, the live stream and talk for the current camera.
        isOpenLive = true;
        resetUI();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending delayed PTZ commands, the delayed thumbnail upload and player messages, so
        // none of them touch views after destruction.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onBackPressed() {
        // In landscape, back only returns to portrait and the stream keeps running. In portrait it
        // stops the stream before the activity closes.
        if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            screenModeButton.setSelected(false);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            stopLive();
            super.onBackPressed();
        }
    }
    //------------按钮操作----------------
    private void setLiveSuccessState() {
        // Called by ViewHandler when a start succeeds. It lets startLive accept a new request and
        // marks the play state that the controls check.
        isCanOpenLive = true;
        isPlay = true;
        // dispatchSetSelected selects the children, so stopStartButton shows playing and onClick
        // later reads that state from it.
        stopStartLayout.dispatchSetSelected(true);
        progressBar.setVisibility(View.GONE);
    }

    private void setLiveFailState() {
        // Failure counterpart of setLiveSuccessState. It also frees startLive for another attempt,
        // so a retry from the start button is possible.
        isCanOpenLive = true;
        isPlay = false;
        progressBar.setVisibility(View.GONE);
        stopStartLayout.dispatchSetSelected(false);
    }

    private void checkSoundStatus() {
        // Right after a resume-triggered restart, the earlier audio choice is restored; on any
        // other start, sound is opened. For example, if the user muted, paused and resumed,
        // message 102 arrives with isOnResume true and mIsAudioOpen false, so closeSound runs.
        if (isOnResume) {
            if (mIsAudioOpen) {
                openSound();
            } else {
                closeSound();
            }
        } else {
            openSound();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // This method is only reached when the activity handles orientation changes itself rather
        // than being recreated. The orientation requests come from the screen-mode button and
        // onBackPressed.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT: //竖屏
                // Portrait hides the landscape overlay buttons, shows the lower layout and the
                // header, and leaves fullscreen.
                showControlButton(View.GONE);
                landLayout.setVisibility(View.VISIBLE);
                headView.setVisibility(View.VISIBLE);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                screenModeButton.setSelected(false);
                // 1 equals ORIENTATION_PORTRAIT. switchPTZMode then moves an open standard PTZ
                // panel to the panel for the new orientation.
                screenOrientation = 1;
                switchPTZMode();
                break;
            case Configuration.ORIENTATION_LANDSCAPE: //横屏
                // Landscape shows the overlay buttons over the video and hides the portrait areas,
                // going fullscreen.
                showControlButton(View.VISIBLE);
                landLayout.setVisibility(View.GONE);
                headView.setVisibility(View.GONE);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                screenModeButton.setSelected(true);
                screenOrientation = 2;
                switchPTZMode();
                break;
            default:
                break;
        }
    }

    // endregion

    // region Business method
    private class MySurfaceCallback implements SurfaceHolder.Callback {
        @Override
        public void surfaceCreated(SurfaceHolder surfaceHolder) {
            // The holder is kept when the list is not loaded yet or the current camera is an Ezviz
            // one. startLive hands mRealPlaySh to each new EZPlayer, while LiveControl is given
            // the surface view directly.
            if (null == gearList || gearList.get(gearIndex).getEzvizFlag() == 1) {
                if (null != mEZPlayer) {
                    mEZPlayer.setSurfaceHold(surfaceHolder);
                }
                mRealPlaySh = surfaceHolder;
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
            // Clears the holder both on the live EZPlayer and in the field. The next startLive
            // therefore passes whatever holder the next surfaceCreated stores.
            if (null == gearList || gearList.get(gearIndex).getEzvizFlag() == 1) {
                if (null != mEZPlayer) {
                    mEZPlayer.setSurfaceHold(null);
                }
                mRealPlaySh = null;
            }
        }
    }

    //竖屏布局
    private void initPortraitView() {
        // Sets the title from storeBean, so the store entity must already be read from the intent.
        initActionBar();
        //初始化子控件
        controlBar = $(R.id.control_bar);
        flashView = $(R.id.flash_view);
        gearStatusText = $(R.id.gear_status_text);
        headView = $(R.id.live_head_view);
        landLayout = $(R.id.land_layout);
        monitorNameText = $(R.id.monitor_name_text);
        progressBar = $(R.id.live_progress_bar);
        ptzPanel  = $(R.id.ptz_panel);
        // On platforms below version 2.55, the menu area of the standard panel is hidden. The
        // Ezviz panel always hides its menu area.
        if (Constants.getPlatformVersion() < 2.55) {
            ptzPanel.findViewById(R.id.menuLayout).setVisibility(View.INVISIBLE);
        }
        ezPtzPanel = $(R.id.ez_ptz_panel);
        ezPtzPanel.findViewById(R.id.menuLayout).setVisibility(View.INVISIBLE);
        ptzPanelHorizontal = $(R.id.ptz_panel_horizontal);
        recordMarkLayout = $(R.id.record_frame_layout);
        scrollView = $(R.id.scrollView);
        surfaceView = $(R.id.surface_view);
        //获取PTZ控制板的控件====================================
        mPTZPopFrame = (PTZPopFrame) findViewById(R.id.ptz_control_frame);
        mAllArrowContainer = (RelativeLayout) findViewById(R.id.liveview_arrow_all_container);
        mArrowAddFocalLength = (RelativeLayout) findViewById(R.id.arrow_add_frame);
        mArrowSubFocalLength = (RelativeLayout) findViewById(R.id.arrow_sub_frame);
        mImageViewArray[0] = (ImageView) findViewById(R.id.arrow_up);
        mImageViewArray[1] = (ImageView) findViewById(R.id.arrow_down);
        mImageViewArray[2] = (ImageView) findViewById(R.id.arrow_left);
        mImageViewArray[3] = (ImageView) findViewById(R.id.arrow_right);
        mImageViewArray[4] = (ImageView) findViewById(R.id.arrow_left_up);
        mImageViewArray[5] = (ImageView) findViewById(R.id.arrow_left_down);
        mImageViewArray[6] = (ImageView) findViewById(R.id.arrow_right_up);
        mImageViewArray[7] = (ImageView) findViewById(R.id.arrow_right_down);
        mAddFocalLengthArray[0] = (ImageView) findViewById(R.id.arrow_add_left_down);
        mAddFocalLengthArray[1] = (ImageView) findViewById(R.id.arrow_add_left_up);
        mAddFocalLengthArray[2] = (ImageView) findViewById(R.id.arrow_add_right_down);
        mAddFocalLengthArray[3] = (ImageView) findViewById(R.id.arrow_add_right_up);
        mSubFocalLengthArray[0] = (ImageView) findViewById(R.id.arrow_sub_left_down);
        mSubFocalLengthArray[1] = (ImageView) findViewById(R.id.arrow_sub_left_up);
        mSubFocalLengthArray[2] = (ImageView) findViewById(R.id.arrow_sub_right_down);
        mSubFocalLengthArray[3] = (ImageView) findViewById(R.id.arrow_sub_right_up);
        //功能按钮==============================================
        stopStartLayout = (FrameLayout) findViewById(R.id.stop_start_layout);
        stopStartButton = (ImageView) findViewById(R.id.stop_start_button);
        soundLayout = (FrameLayout) findViewById(R.id.sound_layout);
        soundButton = (ImageView) findViewById(R.id.sound_button);
        definitionLayout = (FrameLayout) findViewById(R.id.definition_layout);
        streamTypeBtn = (TextView) findViewById(R.id.definition_button);
        screenModeLayout = (FrameLayout) findViewById(R.id.screen_mode_layout);
        screenModeButton = (ImageView) findViewById(R.id.screen_mode_button);
        recordLayout = (FrameLayout) findViewById(R.id.record_layout);
        recordButton = (ImageView) findViewById(R.id.record_button);
        evaluateLayout = (FrameLayout) findViewById(R.id.evaluate_layout);
        evalHistoryLayout = (FrameLayout) findViewById(R.id.evaluate_history_layout);
        ptzLayout = (FrameLayout) findViewById(R.id.ptz_layout);
        ptzButton = (ImageView) findViewById(R.id.ptz_button);
        enlargeLayout = (FrameLayout) findViewById(R.id.enlarge_layout);
        enlargerButton = (ImageView) findViewById(R.id.enlarge_button);
        porTalkLayout = $(R.id.portrait_talk_layout);
        talkLayout = $(R.id.talk_layout);
        talkButton = $(R.id.talk_button);
        // PortraitView LinearLayout
        porRecordLayout = (LinearLayout) findViewById(R.id.portrait_record_layout);
        porEvaluateLayout = (LinearLayout) findViewById(R.id.portrait_evaluate_layout);
        porHistoryLayout = (LinearLayout) findViewById(R.id.portrait_evaluate_history_layout);
        porPtzLayout = (LinearLayout) findViewById(R.id.portrait_ptz_layout);
        porEnlargeLayout = (LinearLayout) findViewById(R.id.portrait_enlarge_layout);
        gearRecyclerView = (EasyRecyclerView) findViewById(R.id.gear_recycler_view);
        //绑定响应事件
        talkLayout.setOnClickListener(this);
        porTalkLayout.setOnClickListener(this);
        stopStartLayout.setOnClickListener(this);
        soundLayout.setOnClickListener(this);
        definitionLayout.setOnClickListener(this);
        screenModeLayout.setOnClickListener(this);
        recordLayout.setOnClickListener(this);
        evaluateLayout.setOnClickListener(this);
        evalHistoryLayout.setOnClickListener(this);
        ptzLayout.setOnClickListener(this);
        enlargeLayout.setOnClickListener(this);
        porRecordLayout.setOnClickListener(this);
        porEvaluateLayout.setOnClickListener(this);
        porHistoryLayout.setOnClickListener(this);
        porPtzLayout.setOnClickListener(this);
        porEnlargeLayout.setOnClickListener(this);
        $(R.id.video_playback_layout).setOnClickListener(this);
        //回调
        surfaceView.getHolder().addCallback(new MySurfaceCallback());
        // Maps the saved platform level to an Ezviz level and a label: 1 gives high, 2 gives
        // fluent, and 3 or any other value gives balanced.
        switch (mStreamType) {
            case 1:
                mEZStreamType = EZConstants.EZVideoLevel.VIDEO_LEVEL_HD;
                streamTypeBtn.setText("高清");
                break;
            case 2:
                mEZStreamType = EZConstants.EZVideoLevel.VIDEO_LEVEL_FLUNET;
                streamTypeBtn.setText("流畅");
                break;
            case 3:
                mEZStreamType = EZConstants.EZVideoLevel.VIDEO_LEVEL_BALANCED;
                streamTypeBtn.setText("标清");
                break;
            default:
                mEZStreamType = EZConstants.EZVideoLevel.VIDEO_LEVEL_BALANCED;
                streamTypeBtn.setText("标清");
                break;
        }
        mPTZPopFrame.setOnArrowActionListener(new PTZPopFrame.OnArrowActionListener() {
            @Override
            public void onArrawAction(final int position, final int speed, final boolean iStopFlag, final boolean isOverTime) {
                // The control's position becomes a platform command id, which also updates
                // ezptzCommand for straight directions. The arrows are animated before any request
                // is sent.
                mPtzCommand = getCommandIDByPosition(position);
                ptzActionAnimation(mPtzCommand, iStopFlag);
                // Flag 0 cameras get a platform PTZ request, posted 10 ms later through mHandler.
                // START or STOP follows iStopFlag.
                if (gearList.get(gearIndex).getEzvizFlag() == 0) {
                    // The list holds just this one command; the runnable sends its last element
                    // and then clears it.
                    final List<Integer> ptzCmdList = new ArrayList<>();
                    ptzCmdList.add(mPtzCommand);
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            String action = iStopFlag ? "STOP" : "START";
                            PTZBusiness.getInstance().ptzCtrl(MonitorLiveActivity.this,
                                    gearList.get(gearIndex),
                                    action,
                                    ptzCmdList.get(ptzCmdList.size() - 1));
                            ptzCmdList.clear();
                        }
                    }, 10);
                } else {
                    // An Ezviz request is sent only when ezptzCommand is set. It is null before
                    // any straight arrow is used, and a diagonal reuses the last straight
                    // direction.
                    if (null != ezptzCommand) {
                        EZConstants.EZPTZAction action = iStopFlag ? EZConstants.EZPTZAction.EZPTZActionSTOP
                                : EZConstants.EZPTZAction.EZPTZActionSTART;
                        new EZPTZTask(gearList.get(gearIndex).getEzvizCameraID(), ezptzCommand, action).execute();
                    }
                }
            }
        });

        mPTZPopFrame.setOnZoomActionListener(new PTZPopFrame.OnZoomActionListener() {
            @Override
            public void onZoomAction(boolean b) {
                // The zoom flag b is not read. The animation for the last mPtzCommand is started.
                ptzActionAnimation(mPtzCommand, false);
            }
        });
    }

    //初始化标题栏
    private void initActionBar() {
        TextView titleTitle = (TextView) findViewById(R.id.title_title);
        final LinearLayout backIcon = (LinearLayout) findViewById(R.id.title_back);
        final LinearLayout layoutBack = (LinearLayout) findViewById(R.id.title_operation);
        LinearLayout layoutContainer = (LinearLayout) findViewById(R.id.title_container);
        ImageView rightImage = (ImageView) findViewById(R.id.title_right_image);
        rightImage.setVisibility(View.VISIBLE);
        titleTitle.setText(storeBean.getName());
        layoutBack.setVisibility(View.GONE);
        // Both the back icon and the whole title container stop live video before finishing the
        // activity.
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopLive();
                finish();
            }
        });
        layoutContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopLive();
                finish();
            }
        });
    }

    /**
     * Toggles only the landscape overlay buttons. Their portrait twins sit inside landLayout,
     * which onConfigurationChanged shows or hides as a whole.
     */
    private void showControlButton(int visibility) {
        recordLayout.setVisibility(visibility);
        evaluateLayout.setVisibility(visibility);
        evalHistoryLayout.setVisibility(visibility);
        ptzLayout.setVisibility(visibility);
        enlargeLayout.setVisibility(visibility);
        talkLayout.setVisibility(visibility);
    }
    //初始化适配器
    private void initGearRecycleView() {
        // Grid of two columns with 8 dp spacing, including the outer edges.
        final SpaceDecoration itemDecoration = new SpaceDecoration((int) Utils.convertDpToPixel(8));
        itemDecoration.setPaddingEdgeSide(true);
        itemDecoration.setPaddingStart(true);
        gearRecyclerView.addItemDecoration(itemDecoration);
        gearRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        gearAdapter = new MonitorGearListAdapter(this);
        gearAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // canClick is false from the start of a camera load until ViewHandler reports an
                // outcome, so taps made while a camera is loading are dropped.
                if (canClick) {
                    canClick = false;
                    progressBar.setVisibility(View.VISIBLE);
                    gearIndex = position;
                    resetUI();
                    // Permissions are read again for the tapped camera. An empty capability text
                    // leaves the previous camera's flags in place.
                    analystUserCapability(gearList.get(position).getUserCapability());
                    if (isHavePreview) {
                        startLive(gearList.get(position));
                    } else {
                        // Without preview permission, the surface is hidden and a notice is shown.
                        // Clicks are re-enabled at once because no start message will follow.
                        surfaceView.setVisibility(View.INVISIBLE);
                        gearStatusText.setText("没有权限");
                        progressBar.setVisibility(View.GONE);
                        canClick = true;
                    }
                }
            }
        });
    }

    /**
     * Runs for both network outcomes, so on failure the adapter is refilled with whatever gearList
     * holds.
     */
    private void updateDeviceList() {
        gearAdapter.clear();
        gearAdapter.addAll(gearList);
        gearRecyclerView.setAdapter(gearAdapter);
        if (gearList != null && gearList.size() > 0) {
            // An explicit camera code overrides the intent index. For example, a list with codes
            // A, B and C and cameraSysCode B sets gearIndex to 1. Without a match, the intent
            // index is kept.
            if (StringUtil2.isNotEmpty(cameraSysCode)) {
                for (int i = 0; i < gearList.size(); i++) {
                    if (gearList.get(i).getSysCode().equals(cameraSysCode)) {
                        gearIndex = i;
                        break;
                    }
                }
            }
            analystUserCapability(gearList.get(gearIndex).getUserCapability());
            if (isHavePreview) {
                startLive(gearList.get(gearIndex));
            } else {
                surfaceView.setVisibility(View.INVISIBLE);
                gearStatusText.setText("没有权限");
                canClick = true;
            }
        } else {
            // With no cameras, canClick stays false and the start control shows not playing.
            setLiveFailState();
        }
    }
    //点击事件的回调
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.stop_start_layout: //启动或暂停播放
                // A tap counts as stop only when both the button's selected state and isPlay are
                // true. resetUI then also closes recording, PTZ, zoom and talk.
                if (stopStartButton.isSelected() && isPlay) {//当正在播放的时候
                    resetUI();
                } else {//没有在播放的时候
                    if (isHavePreview && null != gearList && gearList.size() > 0) {
                        startLive(gearList.get(gearIndex));
                    } else {
                        surfaceView.setVisibility(View.INVISIBLE);
                        gearStatusText.setText("没有权限");
                    }
                }
                break;
            case R.id.record_layout: //点击录像
            case R.id.portrait_record_layout:
                controlRecord();
                break;
            case R.id.ptz_layout:        //平移控制
            case R.id.portrait_ptz_layout:
                // Flag 0 cameras use the vertical or horizontal manager panels. Ezviz cameras use
                // the arrow frame together with the Ezviz portrait panel.
                if (null != gearList && gearList.size() > 0) {
                    if (gearList.get(gearIndex).getEzvizFlag() == 0) {
                        showUnEZPTZ();
                    } else {
                        controlPTZ();
                    }
                }
                break;
            case R.id.talk_layout:      //点击对讲按钮
            case R.id.portrait_talk_layout:
                controlTalk();
                break;
            case R.id.enlarge_layout:
            case R.id.portrait_enlarge_layout:
                controlZoom();
                break;
            case R.id.evaluate_layout:
            case R.id.portrait_evaluate_layout: {
                controlEvaluate();
            }
            break;
            case R.id.evaluate_history_layout:
            case R.id.portrait_evaluate_history_layout: {
                Intent it = new Intent(MonitorLiveActivity.this, CheckHistoryActivity.class);
                startActivity(it);
            }
            break;
            case R.id.sound_layout: {
                if (this.isPlay) {
                    if (this.soundButton.isSelected()) {
                        this.closeSound();
                    } else {
                        this.openSound();
                    }
                }
            }
            break;
            case R.id.screen_mode_layout: {
                // Only requests the new orientation. The layout is rearranged when
                // onConfigurationChanged is delivered.
                if (this.screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                    this.screenModeButton.setSelected(false);
                    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else if (this.screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
                    this.screenModeButton.setSelected(true);
                    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }
            break;
            case R.id.video_playback_layout: {
                // Playback needs the '2' right from the capability text and a non-blank guid on
                // the current camera.
                if (isHavePlayback) {
                    //添加监测点回放界面
                    if (null != gearList && gearList.size() > 0) {
                        GearBean gearBean = gearList.get(gearIndex);
                        if (StringUtil2.isBlank(gearBean.getGuid())) {
                            ToastUtil.showShortToast(curActivityInstance, "无录像计划");
                            return;
                        }
                        Intent intent = new Intent(this, MonitorPlaybackActivity.class);
                        intent.putExtra("gear_bean", gearBean);
                        startActivity(intent);
                    }
                } else {
                    ToastUtil.showShortToast(this, "您没有视频回放权限");
                }

            }
            break;
            case R.id.definition_layout: {
                // The level popup opens only while a stream is playing, because choosing a level
                // restarts that stream.
                if (this.isPlay) {
                    this.showStreamTypePopupWindow(view);
                }
            }
            break;
            default:
                break;
        }
    }
    //操作对讲
    private void controlTalk() {
        // Talk toggles on the talk button's selected state and is ignored while nothing is
        // playing.
        if (this.isPlay) {
            if (talkButton.isSelected()) {
                this.closeTalk();
            } else {
                this.openTalk();
            }
        }
    }

    private void openTalk() {
        // Talk exists only on the Ezviz path; flag 0 cameras just get a notice.
        if (gearList.get(gearIndex).getEzvizFlag() == 0) {
            ToastUtil.showShortToast(this, "非萤石设备不支持对讲");
        } else {
            // The talk flag and both buttons are set before the SDK confirms, so resetUI closes
            // talk even if it never started.
            this.isTalkStart = true;
            talkLayout.dispatchSetSelected(true);
            porTalkLayout.dispatchSetSelected(true);
            if (mEZPlayer != null) {
                // A 10000 ms daemon timer is armed before startVoiceTalk. Messages 113, 114 and
                // 115 cancel it; otherwise the timeout is posted to mHandler so that the toast and
                // closeTalk run on the UI thread.
                voiceTalkTimer = new Timer(true);
                voiceTalkTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showLongToast(curActivityInstance, "开启对讲超时");
                                closeTalk();
                            }
                        });
                    }
                }, 10 * 1000);
                mEZPlayer.startVoiceTalk();
                LogUtil2.logInfo("startVoiceTalk");
            }
        }
    }

    private void closeTalk() {
        // Resets the talk state and buttons and asks the player to stop. The resulting message 115
        // then cancels any pending timeout.
        if (gearList.get(gearIndex).getEzvizFlag() == 0) {
            ToastUtil.showShortToast(this, "非萤石设备不支持对讲");
        } else {
            this.isTalkStart = false;
            talkLayout.dispatchSetSelected(false);
            porTalkLayout.dispatchSetSelected(false);
            if (mEZPlayer != null) {
                mEZPlayer.stopVoiceTalk();
                LogUtil2.logInfo("stopVoiceTalk");
            }
        }
    }
    //移动切换时，重置功能按钮
    private void resetUI() {
        // Recording, PTZ and zoom are closed before stopLive while the player is still running.
        // Every step acts on the camera at the current gearIndex.
        if (this.mIsRecord) {
            this.closeRecord();
        }
        if (this.isPtzStart) {
            // For flag 0, the vertical panel is only hidden and no stop request is sent. The Ezviz
            // path goes through closePTZ.
            if (gearList.get(gearIndex).getEzvizFlag() == 0) {
                verticalPtzManager.hidePTZControlPanel();
            } else {
                this.closePTZ();
            }
        }
        if (this.mIsZoom) {
            this.closeZoom();
        }
        if (this.isPlay) {
            //停止播放视频
            stopLive();
        }
        if (this.isTalkStart) {
            this.closeTalk();
        }
    }

    @SuppressLint("HandlerLeak")
    private class ViewHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // Codes come from LiveControl through onMessageCallback and from EZPlayer through
            // setHandler. Only the cases below change state; any other code is just logged.
            LogUtil2.logInfo("handleMessage,msg.what=" + msg.what + ",msg.arg1=" + msg.arg1);
            switch (msg.what) {
                // 102 is handled as a started stream: play state, sound restore and clicks
                // enabled. After 400 ms, a thumbnail is uploaded if the camera has no cover
                // picture URL.
                case 102: //播放
                    setLiveSuccessState();
                    checkSoundStatus();
                    isOnResume = false;
                    canClick = true;
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (TextUtils.isEmpty(gearList.get(gearIndex).getCoverPicUrl())) {
                                uploadImgTask();
                            }
                        }
                    }, 400);
                    break;
                // 103 is also sent by startLive itself, with the reason in msg.obj. For example,
                // an offline device produces the text 播放失败，设备不在线, and the surface is hidden.
                case 103:
                    canClick = true;
                    setLiveFailState();
                    String errorMsg = "播放失败" + (msg.obj != null ? "，" + msg.obj : "");
                    gearStatusText.setText(errorMsg);
                    surfaceView.setVisibility(View.INVISIBLE);
                    break;
                // 107 and 108 switch the recording state and mark on and off from the player side.
                case 107:
                    recordSuccessView();
                    break;
                case 108:
                    closeRecord();
                    break;
                // 113, 114 and 115 all cancel the talk timeout. 114 also resets the talk buttons
                // through closeTalk.
                case 113:
                    LogUtil2.logInfo("对讲已开启");
                    if (null != voiceTalkTimer) {
                        voiceTalkTimer.cancel();
                        voiceTalkTimer = null;
                    }
                    ToastUtil.showShortToast(curActivityInstance, "对讲开启成功，可以开始说话了");
                    break;
                case 114:
                    LogUtil2.logInfo("对讲开启失败");
                    if (null != voiceTalkTimer) {
                        voiceTalkTimer.cancel();
                        voiceTalkTimer = null;
                    }
                    ToastUtil.showShortToast(curActivityInstance, "对讲开启失败");
                    closeTalk();
                    break;
                case 115:
                    LogUtil2.logInfo("对讲已关闭");
                    if (null != voiceTalkTimer) {
                        voiceTalkTimer.cancel();
                        voiceTalkTimer = null;
                    }
                    ToastUtil.showShortToast(curActivityInstance, "对讲已关闭");
                    break;
                // 1004 fails like 103, but with fixed text and no reason.
                case 1004:
                    setLiveFailState();
                    surfaceView.setVisibility(View.INVISIBLE);
                    gearStatusText.setText("播放失败");
                    canClick = true;
                    break;
                // 1005 and 1006 behave the same: success state and a thumbnail upload. Unlike 102,
                // they do not check the cover URL first.
                case 1005:
                    canClick = true;
                    setLiveSuccessState();
                    uploadImgTask();
                    checkSoundStatus();
                    isOnResume = false;
                    break;
                case 1006:
                    canClick = true;
                    setLiveSuccessState();
                    uploadImgTask();
                    checkSoundStatus();
                    isOnResume = false;
                    break;
                // 1007 only re-enables clicks, while 1008 also lets startLive accept a new
                // request.
                case 1007:
                    canClick = true;
                    break;
                case 1008:
                    isCanOpenLive = true;
                    canClick = true;
                    break;
            }
        }
    }

    //启动直播
    private void startLive(final GearBean gear) {
        // Only one start runs at a time. isCanOpenLive stays false until setLiveSuccessState,
        // setLiveFailState or message 1008 restores it.
        if (!isCanOpenLive) {
            ToastUtil.showShortToast(this, "加载视频中，请稍后再试");
            return;
        }
        if (gear != null && mLiveControl != null) {
            isCanOpenLive = false;
            surfaceView.setVisibility(View.INVISIBLE);
            if (progressBar.getVisibility() != View.VISIBLE) {
                progressBar.setVisibility(View.VISIBLE);
            }
            surfaceView.setVisibility(View.VISIBLE);
            monitorNameText.setText(gearList.get(gearIndex).getName());
            // The player work runs on a new thread. Results come back only as mHandler messages,
            // and this thread does not touch views.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Flag 0: any Ezviz stream is stopped, the platform URL is built for
                    // mStreamType, and the URL and device credentials, blank when missing, are
                    // passed to LiveControl with the surface view.
                    if (gear.getEzvizFlag() == 0) {
                        LogUtil2.logInfo("非萤石设备");
                        if (mEZOpenSDK != null && mEZPlayer != null) {
                            mEZPlayer.stopRealPlay();
                        }
                        String playUrl = LiveOrPlaybackBusiness.getInstance().getPlayUrl(gear, mStreamType);
                        LogUtil2.logInfo("liveUrl=" + playUrl);
                        String deviceUserName = TextUtils.isEmpty(gear.getDeviceUserName()) ? "" : gear.getDeviceUserName();
                        String devicePassword = TextUtils.isEmpty(gear.getDevicePassword()) ? "" : gear.getDevicePassword();
                        mLiveControl.setLiveParams(playUrl, deviceUserName, devicePassword);
                        mLiveControl.startLive(surfaceView);
                    } else {    //开启播放
                        LogUtil2.logInfo("萤石设备");
                        // Ezviz path: LiveControl is stopped, the Ezviz account is fetched in the
                        // background if not yet logged in, and the camera info is looked up by its
                        // Ezviz id.
                        if (null != mLiveControl) {
                            mLiveControl.stop();
                        }
                        if (null != mEZOpenSDK && !TextUtils.isEmpty(gear.getEzvizCameraID())) {
                            if (!Constants.ISEZVIZLOGIN) {
                                EzvizBussiness.getIns().getEzvizAccountInBackgroud();
                            }
                            LogUtil2.logInfo("EzvizCameraID=" + gear.getEzvizCameraID());
                            EZCameraInfo cameraInfo = null;
                            cameraInfo = EZOpenSDKUtils.getEZCameraInfoFromCameraId(gear.getEzvizCameraID());
                            // A missing camera info sends 103 with a reason and returns without
                            // creating a player.
                            if (cameraInfo == null) {
                                LogUtil2.logInfo("EZCameraInfo == null");
                                //通道不存在
                                android.os.Message msg = mHandler.obtainMessage();
                                msg.what = 103;
                                msg.obj = "通道不存在";
                                mHandler.sendMessage(msg);
                                return;
                            }
                            //检测设备是否在线,建议播放之前检查
                            if (null != cameraInfo && cameraInfo.getOnlineStatus() == 0) {
                                LogUtil2.logInfo("设备不在线");
                                android.os.Message msg = mHandler.obtainMessage();
                                msg.what = 103;
                                msg.obj = "设备不在线";
                                mHandler.sendMessage(msg);
                                return;
                            } else {
                                // The previous player is released before a new one is created for
                                // this camera id. Level, handler and surface holder are set before
                                // startRealPlay, so the stream draws on the current surface and
                                // reports to ViewHandler.
                                if (null != mEZPlayer) {
                                    mEZOpenSDK.releasePlayer(mEZPlayer);
                                }
                                mEZPlayer = mEZOpenSDK.createPlayer(MonitorLiveActivity.this, gear.getEzvizCameraID());
                                if (mEZPlayer != null) {
                                    try {
                                        // A failing level change is only logged, and play still
                                        // starts.
                                        mEZPlayer.setVideoLevel(mEZStreamType);
                                    } catch (BaseException e) {
                                        e.printStackTrace();
                                    }
                                    mEZPlayer.setHandler(mHandler);
                                    mEZPlayer.setSurfaceHold(mRealPlaySh);
                                    mEZPlayer.startRealPlay();
                                }
                            }
                        } else {
                            // If the SDK is missing or the Ezviz id is empty, the start fails with
                            // 103 and no reason text.
                            mHandler.sendEmptyMessage(103);
                        }
                    }
                }
            }).start();
        }
    }
    //停止直播
    private void stopLive() {
        if (null != mLiveControl) {
            // Chooses the backend by the current camera's flag. With no list loaded, the Ezviz
            // player is stopped. Play flags and buttons are reset only when mLiveControl exists.
            if (null != gearList && null != gearList.get(gearIndex) && gearList.get(gearIndex).getEzvizFlag() == 0) {
                mLiveControl.stop();
            } else {
                if (null != mEZPlayer) {
                    mEZPlayer.stopRealPlay();
                }
            }
            isPlay = false;
            surfaceView.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.GONE);
            stopStartLayout.dispatchSetSelected(false);
        }
    }

    private void controlZoom() {
        // Zoom toggles on the zoom button's selected state and is ignored while nothing is
        // playing.
        if (this.isPlay) {
            if (this.enlargerButton.isSelected()) {
                this.closeZoom();
            } else {
                this.openZoom();
            }
        }
    }
    //开启电子放大
    private void openZoom() {
        // Electronic zoom exists only for flag 0. The surface view reports two rectangles, which
        // are copied into PCRect objects and passed to LiveControl as the display region.
        if (gearList.get(gearIndex).getEzvizFlag() == 0) {
            this.surfaceView.setOnZoomListener(new CustomSurfaceView.OnZoomListener() {
                @Override
                public void onZoomChange(CustomRect left, CustomRect right) {
                    if (mLiveControl != null) {
                        PCRect pcLeft = new PCRect(left.getLeft(), left.getTop(), left.getRight(), left.getBottom());
                        PCRect pcRight = new PCRect(right.getLeft(), right.getTop(), right.getRight(), right.getBottom());
                        mLiveControl.setDisplayRegion(true, pcLeft, pcRight);
                    }
                }
            });
            this.mIsZoom = true;
            this.enlargeLayout.dispatchSetSelected(true);
            this.porEnlargeLayout.dispatchSetSelected(true);
        } else {
            ToastUtil.showShortToast(this, "萤石设备不支持电子放大功能");
        }
    }

    private void closeZoom() {
        //底层关闭局部电子放大
        this.surfaceView.setOnZoomListener(null);
        if (mLiveControl != null) {
            mLiveControl.setDisplayRegion(false, null, null);
        }
        //更新按钮
        this.mIsZoom = false;
        this.enlargeLayout.dispatchSetSelected(false);
        this.porEnlargeLayout.dispatchSetSelected(false);
    }

    private void controlEvaluate() {
        if (isPlay) {
            // Needs a playing stream and plan execution rights from Config. The capture is named
            // after the current camera.
            if (Config.getIns().hasPlanExecution()) {
                captureAction(gearList.get(gearIndex).getName());
            } else {
                ToastUtil.showShortToast(MonitorLiveActivity.this, "没有考评权限");
            }
        }
    }
    //监测点拍照
    private void captureAction(final String gearName) {
        // The capture thread starts only when LiveControl exists and the camera has a name, even
        // for Ezviz cameras.
        if (mLiveControl != null && !TextUtils.isEmpty(gearName)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    boolean isSuccess = false;
                    String replacePhoto = null;
                    String fileName = PathUtil.getFileName(gearName);
                    // The name returned by PathUtil.getFileName has every '/' removed, and the
                    // result names both the thumbnail and the .jpg file.
                    replacePhoto = fileName.replace("/", "");
                    String filePath = PathUtil.getCapturePath(true);
                    String thumbPath = PathUtil.getThumbnailPath(replacePhoto, true);
                    // Flag 0: the thumbnail is made first, and the full capture runs only if that
                    // succeeded. Ezviz: one captured bitmap is saved to both paths and recycled in
                    // finally, whether or not saving threw.
                    if (gearList.get(gearIndex).getEzvizFlag() == 0) {
                        if (mLiveControl.createThumbnailsPicture(thumbPath)) {
                            isSuccess = mLiveControl.capture(filePath, replacePhoto + ".jpg");
                        }
                    } else {
                        if (mEZPlayer != null) {
                            Bitmap bitmap = mEZPlayer.capturePicture();
                            try {
                                if (bitmap != null) {
                                    mLiveControl.saveCapturePicture(filePath + replacePhoto + ".jpg", thumbPath, bitmap);
                                    isSuccess = true;
                                }
                            } catch (com.videogo.exception.InnerException e) {
                                e.printStackTrace();
                            } finally {
                                if (bitmap != null) {
                                    bitmap.recycle();
                                    bitmap = null;
                                }
                            }
                        }
                    }
                    // On success, the flash and the shutter sound run on the UI thread. The
                    // evaluation screen then opens with the full image path and a Camera carrying
                    // only the sys code.
                    if(isSuccess) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                invokeBlink();
                                UtilAudioPlay.playAudioFile(MonitorLiveActivity.this, R.raw.paizhao);
                            }
                        });
                        Camera camera = new Camera();
                        camera.setSysCode(gearList.get(gearIndex).getSysCode());
                        Intent intent = new Intent(MonitorLiveActivity.this, CheckStoreActivity.class);
                        intent.putExtra("capture_file_path", filePath + replacePhoto + ".jpg");
                        intent.putExtra("Camera", camera);
                        Logger.error(TAG, "路径为：" + filePath + replacePhoto + ".jpg");
                        startActivity(intent);
                    } else  {
                        ToastUtil.showShortToast(MonitorLiveActivity.this, "抓拍失败");
                        Log.e(TAG, "clickCaptureBtn():: 抓拍失败");
                    }
                }
            }).start();
        }
    }

    private void controlRecord() {

        // Record toggles on the record button's selected state, and starts only while a stream is
        // playing.
        if (this.isPlay) {
            if (this.recordButton.isSelected()) {
                this.closeRecord();
            } else {
                this.openRecord(gearList.get(gearIndex).getName());
            }
        }
    }
    //录像
    private void openRecord(final String gearName) {
        if (mLiveControl != null && !TextUtils.isEmpty(gearName)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Video is written to the record path as <name>_Video.mp4 with the thumbnail
                    // named <name>_Video. For flag 0, recordSuccessView runs only if both steps
                    // succeed.
                    String fileName = PathUtil.getFileName(gearName);
                    String filePath = PathUtil.getRecordPath(true);
                    final String thumbPath = PathUtil.getThumbnailPath(fileName + "_Video", true);
                    if (gearList.get(gearIndex).getEzvizFlag() == 0) {
                        if (mLiveControl.startRecord(filePath, fileName + "_Video.mp4")) {
                            if (mLiveControl.createThumbnailsPicture(thumbPath)) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        recordSuccessView();
                                    }
                                });
                            }
                        }
                    } else {
                        // Ezviz recording needs a frame first: a captured bitmap is saved as the
                        // thumbnail, and only then does recording start. With no bitmap, nothing
                        // is recorded and the button stays off.
                        if (mEZPlayer == null) {
                            return;
                        }
                        Bitmap bitmap = mEZPlayer.capturePicture();

                        try {
                            if (bitmap != null) {
                                mLiveControl.saveCapturePicture(null, thumbPath, bitmap);
                                // Receives the name without the .mp4 suffix, unlike the flag 0
                                // call above.
                                mLiveControl.startEZPlayerRecord(mEZPlayer, filePath, fileName);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        recordSuccessView();
                                    }
                                });
                            }
                        } catch (com.videogo.exception.InnerException e) {
                            e.printStackTrace();
                        } finally {
                            if (bitmap != null) {
                                bitmap.recycle();
                                bitmap = null;
                            }
                        }
                    }
                }
            }).start();
        }
    }
    //录制成功的效果
    private void recordSuccessView() {
        // Shared by the recording threads, through runOnUiThread, and by message 107. It changes
        // only mIsRecord and the record UI.
        mIsRecord = true;
        recordMarkLayout.setVisibility(View.VISIBLE);
        porRecordLayout.dispatchSetSelected(true);
        recordLayout.dispatchSetSelected(true);
    }

    //关闭录像
    private void closeRecord() {
        // If the matching player is null, it returns before clearing mIsRecord, so the record mark
        // stays visible.
        if (gearList.get(gearIndex).getEzvizFlag() == 0) {
            if (mLiveControl == null) return;
            mLiveControl.stopRecord();
        } else {
            if (mEZPlayer == null) return;
            mEZPlayer.stopLocalRecord();
        }
        mIsRecord = false;
        recordMarkLayout.setVisibility(View.GONE);
        porRecordLayout.dispatchSetSelected(false);
        recordLayout.dispatchSetSelected(false);
    }

    private void openSound() {
        // Both branches need mLiveControl. Audio state and the button change only on success, and
        // a failed open also forces mIsAudioOpen to false.
        if (mLiveControl != null) {
            if (gearList.get(gearIndex).getEzvizFlag() == 0) {
                if (mLiveControl.startAudio()) {
                    mIsAudioOpen = true;
                    this.soundLayout.dispatchSetSelected(true);
                } else {
                    mIsAudioOpen = false;
                    ToastUtil.showShortToast(this, "打开声音失败");
                }
            } else {
                if (mEZPlayer != null) {
                    if (mEZPlayer.openSound()) {
                        mIsAudioOpen = true;
                        this.soundLayout.dispatchSetSelected(true);
                    } else {
                        mIsAudioOpen = false;
                        ToastUtil.showShortToast(this, "打开声音失败");
                    }
                }
            }
        }
    }

    private void closeSound() {
        // A failed close leaves mIsAudioOpen and the sound button as they were.
        if (mLiveControl != null) {
            if (gearList.get(gearIndex).getEzvizFlag() == 0) {
                if (mLiveControl.stopAudio()) {
                    mIsAudioOpen = false;
                    this.soundLayout.dispatchSetSelected(false);
                }
            } else {
                if (mEZPlayer != null) {
                    if (mEZPlayer.closeSound()) {
                        mIsAudioOpen = false;
                        this.soundLayout.dispatchSetSelected(false);
                    }
                }
            }
        }
    }
    //横竖屏切换时切换平移面板
    private void switchPTZMode() {
        // Only standard PTZ panels are swapped on rotation. The Ezviz arrow frame is left as it
        // is.
        if (this.isPtzStart && gearList.get(gearIndex).getEzvizFlag() != 1) {
            this.showUnEZPTZ();
        }
    }
    //常规平移控制
    private void showUnEZPTZ() {
        // Needs a playing stream and the '4' right. Only the panel that matches screenOrientation
        // is shown, each with its own area callback, after the other panel is hidden.
        if (this.isPlay && this.isHavePtzAction) {
            if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                verticalPtzManager.hidePTZControlPanel();
                horizontalPTZManager.showPTZControlPanel(gearList.get(gearIndex), horizontalCallback);
            } else {
                horizontalPTZManager.hidePTZControlPanel();
                verticalPtzManager.showPTZControlPanel(gearList.get(gearIndex), verticalCallback);
            }
        }
    }

    private void controlPTZ() {
        // Toggle driven by the PTZ button's selected state. The Ezviz portrait panel changes only
        // in portrait, while the arrow frame changes in both orientations.
        if (this.isPlay && this.isHavePtzAction) {
            if (this.ptzButton.isSelected()) {
                this.closePTZ();
                if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
                    ezVerticalPTZManager.hidePTZControlPanel();
                }
            } else {
                this.openPTZ();
                if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
                    ezVerticalPTZManager.showPTZControlPanel(gearList.get(gearIndex), verticalCallback);
                }
            }
        }
    }

    private void openPTZ() {
        // Shows the arrow frame and its arrow container, and marks PTZ active on both PTZ buttons.
        mPTZPopFrame.setVisibility(View.VISIBLE);
        this.mAllArrowContainer.setVisibility(View.VISIBLE);
        isPtzStart = true;
        ptzLayout.dispatchSetSelected(true);
        porPtzLayout.dispatchSetSelected(true);
    }
    //关闭平移
    private void closePTZ() {
        // For flag 0, the visible state is cleared only if the STOP request reports success, so a
        // failed stop leaves the panel open. For Ezviz, a STOP with the Up command is sent in the
        // background and the state is cleared at once.
        if (gearList.get(gearIndex).getEzvizFlag() == 0) {
            if (PTZBusiness.getInstance().ptzCtrl(this, gearList.get(gearIndex), "STOP", mPtzCommand)) {
                closePTZStatus();
            }
        } else {
            new EZPTZTask(gearList.get(gearIndex).getEzvizCameraID(),
                    EZConstants.EZPTZCommand.EZPTZCommandUp, EZConstants.EZPTZAction.EZPTZActionSTOP).execute();
            closePTZStatus();
        }
    }

    /**
     * Hides the frame, all arrows and both focal groups, and unselects the two PTZ buttons.
     */
    private void closePTZStatus() {
        this.mPTZPopFrame.setVisibility(View.GONE);
        this.mAllArrowContainer.setVisibility(View.GONE);
        this.mArrowAddFocalLength.setVisibility(View.GONE);
        this.mArrowSubFocalLength.setVisibility(View.GONE);
        this.isPtzStart = false;
        this.ptzLayout.dispatchSetSelected(false);
        this.porPtzLayout.dispatchSetSelected(false);
    }

    /**
     * Shared by both vertical managers. A start shows the arrow container and animates the arrow
     * for the command; a stop hides the container and stops that animation.
     */
    private VerticalPTZManager.OnPTZActionListener onPTZActionListener = new VerticalPTZManager.OnPTZActionListener() {

        @Override
        public void onPTZActionStart(int command) {
            mAllArrowContainer.setVisibility(View.VISIBLE);
            ptzActionAnimation(command, false);
        }

        @Override
        public void onPTZActionStop(int command) {
            mAllArrowContainer.setVisibility(View.INVISIBLE);
            ptzActionAnimation(command, true);
        }
    };
    //权限分析
    private void analystUserCapability(String userCapability) {
        // Each right is a substring test on the capability text: '1' for preview, '2' for
        // playback, '4' for PTZ. For example, '1,4' grants preview and PTZ but not playback. Empty
        // text keeps the previous camera's flags.
        if (!TextUtils.isEmpty(userCapability)) {
            try {
                this.isHavePreview = userCapability.contains("1");
                this.isHavePlayback = userCapability.contains("2");
                isHavePtzAction = userCapability.contains("4");
            } catch (Exception e) {
                e.printStackTrace();
                Logger.error(TAG, "analystUserCapability==>>发生错误[" + e.getMessage() + "]");
            }
        }
    }

    private void invokeBlink() {
        // The view is made visible before the 300 ms animation starts on it.
        flashView.setVisibility(View.VISIBLE);
        ShotPicTranslateAnimation flashAnimation = new ShotPicTranslateAnimation(flashView, null);
        flashAnimation.setDuration(300);
        flashView.startAnimation(flashAnimation);
    }

    private void getMonitorList(final StoreBean storeBean) {
        if (null != storeBean) {
            // Requests page 1 with up to 1000 cameras of the store's region. Both outcomes dismiss
            // the dialog shown below and call updateDeviceList; on failure, gearList keeps its
            // previous value.
            VideoVisitBusiness.getInstance().getStoreMonitorList(this, storeBean.getCameraRegionSyscode(), 1, 1000, new ResultCallback<GearListBean>() {
                @Override
                public void onFailure(CommonConstant.NetCallbackState state) {
                    ProgressDialogUtil.dismissProgress();
                    updateDeviceList();
                }

                @Override
                public void onSuccess(GearListBean result) {
                    ProgressDialogUtil.dismissProgress();
                    GearListBean.ParamsBean params = result.getParams();
                    // The response list becomes the GearBean list that every method reads through
                    // gearIndex.
                    gearList = (ArrayList) params.getList();
                    updateDeviceList();
                }
            });
            ProgressDialogUtil.showProgress(this, "加载中...");
        }
    }

    private View.OnClickListener onPopupBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Sets both the Ezviz level and the platform code: high is 1, standard is 3 and fluent
            // is 2.
            switch (view.getId()) {
                case R.id.hint_stream_button: // 高清
                    mEZStreamType = EZConstants.EZVideoLevel.VIDEO_LEVEL_HD;
                    mStreamType = 1;
                    break;
                case R.id.standard_stream_button:    // 标清
                    mEZStreamType = EZConstants.EZVideoLevel.VIDEO_LEVEL_BALANCED;
                    mStreamType = 3;
                    break;
                case R.id.low_stream_button:    // 流畅
                    mEZStreamType = EZConstants.EZVideoLevel.VIDEO_LEVEL_FLUNET;
                    mStreamType = 2;
                    break;
                default:
                    break;
            }
            // The stream is stopped and started again so that the new level takes effect. The
            // label copies the text of the tapped button.
            resetUI();
            streamTypeBtn.setText(((TextView) view).getText());
            streamTypePopupWindow.dismiss();
            startLive(gearList.get(gearIndex));
        }
    };

    //码流选择弹出窗
    private void showStreamTypePopupWindow(View anchorView) {
        // A new content view and popup are built on each call, and all three level buttons share
        // onPopupBtnClickListener.
        View contentView = LayoutInflater.from(this).inflate(R.layout.layout_live_screen_mode_pop, null);
        contentView.findViewById(R.id.hint_stream_button).setOnClickListener(onPopupBtnClickListener);
        contentView.findViewById(R.id.standard_stream_button).setOnClickListener(onPopupBtnClickListener);
        contentView.findViewById(R.id.low_stream_button).setOnClickListener(onPopupBtnClickListener);

        streamTypePopupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        streamTypePopupWindow.setTouchable(true);
        streamTypePopupWindow.setAnimationStyle(R.style.popup_animation);
        streamTypePopupWindow.setOutsideTouchable(true);
        // 设置一个透明的背景，不然无法实现点击弹框外，弹框消失
        streamTypePopupWindow.setBackgroundDrawable(new BitmapDrawable());

        // Placed at the anchor's screen x and 140 dp above its top. For example, an anchor at y
        // 1500 px on a density-3 screen gives 1500 - 420 = 1080.
        int[] position = new int[2];
        anchorView.getLocationOnScreen(position);

        streamTypePopupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY,
                position[0],
                position[1] - (int) Utils.convertDpToPixel(140));
    }

    //上传缩略图
    public void uploadImgTask() {
        // Runs on the UI thread from ViewHandler. The thumbnail is written from the current frame
        // and then uploaded by UploadImgTask. LiveControl writes it for flag 0; for Ezviz, a
        // captured bitmap is saved and recycled in finally.
        final String gearName = gearList.get(gearIndex).getName();
        String replacePhoto = PathUtil.getFileName(gearName);
        final String thumbPath = PathUtil.getThumbnailPath(replacePhoto, true);
        if (gearList.get(gearIndex).getEzvizFlag() == 0) {
            if (mLiveControl != null) {
                if (mLiveControl.createThumbnailsPicture(thumbPath)) {
                    new UploadImgTask(thumbPath).execute();
                }
            }
        } else {
            if (mEZPlayer == null) {
                return;
            }
            Bitmap bitmap = mEZPlayer.capturePicture();
            try {
                if (bitmap != null) {
                    mLiveControl.saveThumbPicture(thumbPath, bitmap);
                    new UploadImgTask(thumbPath).execute();
                }
            } catch (com.videogo.exception.InnerException e) {
                e.printStackTrace();
            } finally {
                if (bitmap != null) {
                    bitmap.recycle();
                    bitmap = null;
                }
            }
        }
    }
    //图片上传
    private class UploadImgTask extends AsyncTask<Void, Void, Void> {

        /**
         * Local thumbnail path, which uploadMonitorThumb deletes after the server answers.
         */
        private String mFilePath;
        private String imgUrl;

        /**
         * Upload callback. On a 200 status with at least one URL, the first URL is registered as
         * the camera's thumbnail; otherwise imgUrl is set to empty, and parsing errors are only
         * logged.
         */
        private NetCallBackJson netCallBackJson = new NetCallBackJson(MonitorLiveActivity.this) {
            @Override
            public void onFailure(int arg0, Header[] agr1, String agr2, Throwable agr3) {
                imgUrl = "";
            }

            @Override
            public void onSuccess(int arg0, Header[] agr1, String agr2) {
                try {
                    super.onSuccess(arg0, agr1, agr2);
                    Logger.info(TAG, "onSuccess》》》》上传图片成功返回：" + agr2);
                    UploadImgsJson uploadImgsJson = new Gson().fromJson(agr2, UploadImgsJson.class);
                    if (uploadImgsJson.getStatus() == 200) {
                        List<String> urls = uploadImgsJson.getParams().getUrl();
                        if (urls != null && !urls.isEmpty()) {
                            imgUrl = urls.get(0);
                            // Uses the camera at gearIndex when the answer arrives, so the camera
                            // current at that moment receives the URL.
                            uploadMonitorThumb(gearList.get(gearIndex), imgUrl, mFilePath);
                            return;
                        }
                    }
                    imgUrl = "";
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        UploadImgTask(String path) {
            this.mFilePath = path;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Starts the upload from the background thread. The outcome arrives through
            // netCallBackJson, and the task's own result is always null.
            VideoVisitBusiness.getInstance().uploadingBitmap(mFilePath, netCallBackJson);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }
    //监测点的缩略图
    private void uploadMonitorThumb(GearBean gearBean, String url, final String mFilePath) {
        // Links the uploaded URL to the camera's sys code. The local thumbnail is deleted on
        // success and on failure alike, and a failed delete is only printed.
        VideoVisitBusiness.getInstance().uploadMonitorThumbnail(this, gearBean.getSysCode(), url, new ResultCallback<ResultBean>() {
            @Override
            public void onFailure(CommonConstant.NetCallbackState state) {
                File file = new File(mFilePath);
                if (file.exists()) {
                    boolean flag = file.delete();
                    if (!flag) {
                        System.out.println("delete failed");
                    }
                }
            }

            @Override
            public void onSuccess(ResultBean bean) {
                File file = new File(mFilePath);
                if (file.exists()) {
                    boolean flag = file.delete();
                    if (!flag) {
                        System.out.println("delete failed");
                    }
                }
            }
        });
    }
    //竖屏平移面板显示状态回调
    private OnPTZAreaStateCallback verticalCallback = new OnPTZAreaStateCallback(){
        // Showing the portrait panel hides the scroll view it covers.
        @Override
        public void onAreaShow() {
            isPtzStart = true;
            scrollView.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onAreaDisappear() {
            // When the panel disappears, the scroll view returns and both PTZ buttons are
            // unselected.
            isPtzStart = false;
            scrollView.setVisibility(View.VISIBLE);
            // ScrollView clamps the target, so -1000 scrolls to the top.
            scrollView.scrollTo(0, -1000);
            ptzLayout.dispatchSetSelected(false);
            porPtzLayout.dispatchSetSelected(false);
        }
    };
    //横屏平移面板显示状态回调
    private OnPTZAreaStateCallback horizontalCallback = new OnPTZAreaStateCallback() {
        // In landscape, the camera name and control bar are hidden while the arrow frame is shown
        // over the video. onAreaDisappear reverses each step.
        @Override
        public void onAreaShow() {
            isPtzStart = true;
            monitorNameText.setVisibility(View.GONE);
            controlBar.setVisibility(View.GONE);
            mPTZPopFrame.setVisibility(View.VISIBLE);
            mAllArrowContainer.setVisibility(View.VISIBLE);

        }

        @Override
        public void onAreaDisappear() {
            isPtzStart = false;
            monitorNameText.setVisibility(View.VISIBLE);
            controlBar.setVisibility(View.VISIBLE);
            mPTZPopFrame.setVisibility(View.GONE);
            mAllArrowContainer.setVisibility(View.GONE);
        }
    };

    //箭头图标动画播放
    public void showArrowAnimation(boolean flag, int arrow) {
        // With flag false, arrow number arrow (1-based) is started and the others are stopped and
        // hidden; with flag true, all are stopped and hidden. Each background must be an
        // AnimationDrawable. For example, arrow 4 starts mImageViewArray[3], the right arrow.
        int length = mImageViewArray.length;
        if (!flag) {
            for (int i = 0; i <= length - 1; i++) {
                // An arrow number outside 1 to 8 matches no index, so every arrow is hidden.
                if (i == arrow - 1) {
                    mImageViewArray[i].setVisibility(View.VISIBLE);
                    ((AnimationDrawable) mImageViewArray[i].getBackground()).start();
                } else {
                    ((AnimationDrawable) mImageViewArray[i].getBackground()).stop();
                    mImageViewArray[i].setVisibility(View.INVISIBLE);
                }
            }
        } else {
            for (int i = 0; i <= length - 1; i++) {
                ((AnimationDrawable) mImageViewArray[i].getBackground()).stop();
                mImageViewArray[i].setVisibility(View.INVISIBLE);
            }
        }
    }
    //变焦动画
    public void showFocalLengthAnimation(boolean flag, int command) {
        // Command 11 is the add direction and any other command the sub direction. Starting one
        // direction first stops and hides the other's four arrows and frame; stopping hides only
        // the given direction.
        if (!flag) {
            if (11 == command) {//放大
                for (ImageView imageView : mSubFocalLengthArray) {
                    ((AnimationDrawable) imageView.getBackground()).stop();
                    imageView.setVisibility(View.INVISIBLE);
                }
                mArrowSubFocalLength.setVisibility(View.INVISIBLE);
                mArrowAddFocalLength.setVisibility(View.VISIBLE);
                for (ImageView imageView : mAddFocalLengthArray) {
                    imageView.setVisibility(View.VISIBLE);
                    ((AnimationDrawable) imageView.getBackground()).start();
                }
            } else {//缩小
                for (ImageView imageView : mAddFocalLengthArray) {
                    ((AnimationDrawable) imageView.getBackground()).stop();
                    imageView.setVisibility(View.INVISIBLE);
                }
                mArrowAddFocalLength.setVisibility(View.INVISIBLE);
                mArrowSubFocalLength.setVisibility(View.VISIBLE);
                for (ImageView imageView : mSubFocalLengthArray) {
                    imageView.setVisibility(View.VISIBLE);
                    ((AnimationDrawable) imageView.getBackground()).start();
                }
            }
        } else {
            if (11 == command) {
                for (ImageView imageView : mAddFocalLengthArray) {
                    ((AnimationDrawable) imageView.getBackground()).stop();
                    imageView.setVisibility(View.INVISIBLE);
                }
                mArrowAddFocalLength.setVisibility(View.INVISIBLE);
            } else {
                for (ImageView imageView : mSubFocalLengthArray) {
                    ((AnimationDrawable) imageView.getBackground()).stop();
                    imageView.setVisibility(View.INVISIBLE);
                }
                mArrowSubFocalLength.setVisibility(View.INVISIBLE);
            }
        }

    }

    //根据方向位置获取云台命令
    private int getCommandIDByPosition(int position) {
        // Positions 0 to 7 go round the control starting at the right: 0 right 24, 1 right-down
        // 28, 2 down 22, 3 left-down 27, 4 left 23, 5 left-up 25, 6 up 21, 7 right-up 26. Other
        // positions return -1 and set ezptzCommand to null.
        int commandId;
        switch (position) {
            case 0:
                commandId = 24;
                ezptzCommand = EZConstants.EZPTZCommand.EZPTZCommandRight;
                break;
            case 1:
                commandId = 28;
                break;
            case 2:
                commandId = 22;
                ezptzCommand = EZConstants.EZPTZCommand.EZPTZCommandDown;
                break;
            case 3:
                commandId = 27;
                break;
            case 4:
                commandId = 23;
                ezptzCommand = EZConstants.EZPTZCommand.EZPTZCommandLeft;
                break;
            case 5:
                commandId = 25;
                break;
            case 6:
                commandId = 21;
                ezptzCommand = EZConstants.EZPTZCommand.EZPTZCommandUp;
                break;
            case 7:
                commandId = 26;
                break;
            default:
                commandId = -1;
                ezptzCommand = null;
                break;
        }
        return commandId;
    }
    /**
     * Public copy of the same position mapping. It also overwrites ezptzCommand the same way.
     */
    public int CommandIDByPosition(int position) {
        int commandId;
        switch (position) {
            case 0:
                commandId = 24;
                ezptzCommand = EZConstants.EZPTZCommand.EZPTZCommandRight;
                break;
            case 1:
                commandId = 28;
                break;
            case 2:
                commandId = 22;
                ezptzCommand = EZConstants.EZPTZCommand.EZPTZCommandDown;
                break;
            case 3:
                commandId = 27;
                break;
            case 4:
                commandId = 23;
                ezptzCommand = EZConstants.EZPTZCommand.EZPTZCommandLeft;
                break;
            case 5:
                commandId = 25;
                break;
            case 6:
                commandId = 21;
                ezptzCommand = EZConstants.EZPTZCommand.EZPTZCommandUp;
                break;
            case 7:
                commandId = 26;
                break;
            default:
                commandId = -1;
                ezptzCommand = null;
                break;
        }
        return commandId;
    }
    //云台动作动画
    private void ptzActionAnimation(int nCommand, boolean isStopPtz) {
        // Maps command ids to arrow numbers: 21 up is 1, 22 down is 2, 23 left is 3, 24 right is
        // 4. The diagonals 25 to 5, 27 to 6, 26 to 7 and 28 to 8 animate only for flag 0 cameras.
        // 11 and 12 go to the focal animation, and -1 shows nothing.
        switch (nCommand) {
            case 21:
                showArrowAnimation(isStopPtz, 1);
                break;
            case 22:
                showArrowAnimation(isStopPtz, 2);
                break;
            case 23:
                showArrowAnimation(isStopPtz, 3);
                break;
            case 24:
                showArrowAnimation(isStopPtz, 4);
                break;
            case 25:
                if (gearList.get(gearIndex).getEzvizFlag() == 0) {
                    showArrowAnimation(isStopPtz, 5);
                }
                break;
            case 26:
                if (gearList.get(gearIndex).getEzvizFlag() == 0) {
                    showArrowAnimation(isStopPtz, 7);
                }
                break;
            case 27:
                if (gearList.get(gearIndex).getEzvizFlag() == 0) {
                    showArrowAnimation(isStopPtz, 6);
                }
                break;
            case 28:
                if (gearList.get(gearIndex).getEzvizFlag() == 0) {
                    showArrowAnimation(isStopPtz, 8);
                }
                break;
            case 11:
                showFocalLengthAnimation(isStopPtz, nCommand);
            case 12:
                showFocalLengthAnimation(isStopPtz, nCommand);
                break;

        }
    }
}
