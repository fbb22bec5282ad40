/*
 * Plays back recorded video for one camera, passed in the launching intent as a GearBean, against
 * a day-long search window that starts on the current day. onCreate picks one of two backends from
 * the gear's Ezviz flag. If the flag is set, an EZOpenSDK file search fills ezDeviceRecordFiles
 * and a parallel recordSegments list; otherwise a platform query fills recordSegments and keeps
 * the RecordInfo for building RTSP URLs. Either query ends by posting UPDATE_LIST to ViewHandler,
 * which rebuilds the file grid and calls startAction. startAction starts the segment at
 * recordFileIndex on a worker thread, and player callbacks flow back through the same handler to
 * update isPlay and mIsPause. Pause, sound, capture, evaluation and local recording branch on the
 * same Ezviz flag and are gated by isPlay, with button state held in the child views' selected
 * flags.
 */
package com.hikvision.ivms8720.monitorvideo;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.framework.base.BaseActivity;
import com.framework.base.ResultCallback;
import com.framework.base.StoragePaths;
import com.framework.utils.DayRange;
import com.framework.utils.Logger;
import com.framework.utils.ProgressDialogUtil;
import com.framework.utils.TimeUtil;
import com.framework.utils.ToastUtil;
import com.framework.widget.CustomSurfaceView;
import com.github.mikephil.charting.utils.Utils;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.app.Constants;
import com.hikvision.ivms8720.chart.date.TimePickDialog;
import com.hikvision.ivms8720.common.component.ShotPicTranslateAnimation;
import com.hikvision.ivms8720.common.constant.CommonConstant;
import com.hikvision.ivms8720.common.data.Config;
import com.hikvision.ivms8720.common.entity.GearBean;
import com.hikvision.ivms8720.common.utils.DateTimeUtil;
import com.hikvision.ivms8720.common.widget.ConflictScrollView;
import com.hikvision.ivms8720.common.widget.LoadingView;
import com.hikvision.ivms8720.login.EzvizBussiness;
import com.hikvision.ivms8720.monitorvideo.business.LiveOrPlaybackBusiness;
import com.hikvision.ivms8720.monitorvideo.business.LiveUtil;
import com.hikvision.ivms8720.monitorvideo.business.PlayBackControl;
import com.hikvision.ivms8720.monitorvideo.business.UtilAudioPlay;
import com.hikvision.ivms8720.monitorvideo.business.VideoVisitBusiness;
import com.hikvision.ivms8720.playback.PlayBackParams;
import com.hikvision.ivms8720.playback.bean.RecordInfo;
import com.hikvision.ivms8720.playback.bean.RecordSegment;
import com.hikvision.ivms8720.resource.bean.Camera;
import com.hikvision.ivms8720.visit.remote.CheckStoreActivity;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.SpaceDecoration;
import com.videogo.exception.BaseException;
import com.videogo.exception.InnerException;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EZPlayer;
import com.videogo.openapi.bean.EZDeviceRecordFile;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MonitorPlaybackActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Message the record queries post to ViewHandler once recordSegments has been replaced, so the
     * file list is rebuilt on the main thread.
     */
    private static final int    UPDATE_LIST  = 141;
    private static final String TAG          = MonitorLiveActivity.class.getSimpleName();

    /**
     * True between a success message from the player and stopAction or a failure message; capture,
     * sound and evaluation clicks are ignored while it is false.
     */
    private Boolean             isPlay       = false;

    // 屏幕相关
    protected TextView          monitorNameText, recordNameText, recordStatusText;
    protected ImageView         flashView;
    protected FrameLayout       recordMarkLayout;
    private GearBean            gear;
    protected LinearLayout      headView;

    protected CustomSurfaceView surfaceView;

    protected FrameLayout       stopStartLayout, soundLayout, captureLayout, evaluateLayout, recordLayout, screenModeLayout;
    protected ConflictScrollView scrollView;

    protected ImageView         stopStartButton, soundButton, captureButton, evaluateButton, recordButton, screenModeButton;
    protected LoadingView       progressBar;

    // 竖屏的控制按钮
    protected LinearLayout      porPauseLayout, porCaptureLayout, porEvaluateLayout, porRecordLayout;

    protected ImageView         porPauseButton, porCaptureButton, porEvaluateButton, porRecordButton;

    protected TextView          porPauseText;

    // 控制相关
    /** 暂停按钮标志 */
    private boolean             mIsPause     = false;
    /** 是否已经开启声音 */
    private boolean             mIsAudioOpen = false;
    /** 是否正在录像 */
    private boolean             mIsRecord    = false;

    private boolean             isOpenLive   = false;                                    // 页面暂停后，返回时需要重新播放

    protected boolean           mIsEzvizDevice   = false;                                 // 记录当前通道是否萤石通道

    /**
     * Latest Ezviz search; a date change replaces it without cancelling the previous one, and
     * onDestroy cancels only this reference.
     */
    private SearchLocalRecordTask task;

    /**
     * Set once to the start of today and shown on the date button; later date picks update the
     * button text only.
     */
    protected Date              curDate;
    /**
     * Segments shown in the grid and indexed by recordFileIndex; null after a failed platform
     * query, empty after an empty Ezviz search.
     */
    protected ArrayList<RecordSegment> recordSegments;
    /**
     * Filled only for Ezviz channels, in the same order as recordSegments, so one index addresses
     * both lists.
     */
    protected ArrayList<EZDeviceRecordFile> ezDeviceRecordFiles;
    private int                 screenOrientation = Configuration.ORIENTATION_PORTRAIT; // 当前屏幕的朝向
    /**
     * Set only by the back button and the title back arrow, so onPause can tell leaving the screen
     * apart from going to the background.
     */
    private boolean isFinish;
    protected EasyRecyclerView  fileRecyclerView; // 录像文件索引列表
    protected MonitorRecordFilesAdapter filesAdapter; // 录像文件适配器
    /**
     * Also the index into ezDeviceRecordFiles on Ezviz channels; set by a grid click and reset to
     * 0 on each date pick.
     */
    protected int               recordFileIndex = 0;       // 将要播放的录像的文件的数组下标
    /**
     * Receives UPDATE_LIST from the queries and numeric status codes from PlayBackControl and
     * EZPlayer; created in initPlaybackParams.
     */
    protected Handler           mHandler;

    /**
     * Shared by two status codes in ViewHandler; selecting the stop/start layout's children marks
     * the button as playing, which onClick reads.
     */
    private void setLiveSuccessState() {
        isPlay = true;
        stopStartLayout.dispatchSetSelected(true);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Clears isPlay so later capture, sound and evaluate clicks are ignored until a success code
     * arrives again.
     */
    private void setLiveFailState() {
        isPlay = false;
        progressBar.setVisibility(View.GONE);
        stopStartLayout.dispatchSetSelected(false);
    }

    // ///////////////////////////////////通用方法///////////////////////////////////

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_monitor_playback);

        // Runs first because it reads gear and sets curDate and mIsEzvizDevice, which
        // initPortraitView uses for the title and the date text; the query it starts completes
        // later and posts to mHandler.
        initRecordList();
        // 初始化控件
         initPortraitView();            // 初始化竖屏控件

        initGearRecycleView();
        initPlaybackParams();       // 初始化视频播放参数

    }


    /**
     * AsyncTask.cancel makes the framework skip onPostExecute, so a pending search cannot post
     * UPDATE_LIST after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(task!=null){
            task.cancel(true);
        }
    }


    /**
     * Toggles between a full-screen landscape player and the portrait layout, and records the
     * result in screenOrientation for the back key and the screen-mode button.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.info(TAG, "onConfigurationChanged is" + newConfig.orientation);
        switch (newConfig.orientation) {
            // portrait
        case Configuration.ORIENTATION_PORTRAIT:
            showControlButton(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
            headView.setVisibility(View.VISIBLE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            screenModeButton.setSelected(false);
            screenOrientation = Configuration.ORIENTATION_PORTRAIT;
            break;

            // landscape
        case Configuration.ORIENTATION_LANDSCAPE:
            showControlButton(View.VISIBLE);
            scrollView.setVisibility(View.GONE);
            headView.setVisibility(View.GONE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

            screenModeButton.setSelected(true);
            screenOrientation = Configuration.ORIENTATION_LANDSCAPE;
            break;
        // Any orientation other than landscape is handled like portrait, so screenOrientation only
        // ever holds one of those two values.
        default:
            showControlButton(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
            headView.setVisibility(View.VISIBLE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            screenModeButton.setSelected(false);
            screenOrientation = Configuration.ORIENTATION_PORTRAIT;
            break;
        }
    }

    /**
     * 获取查询录像的基准时间，取今天的起止时间
     *
     * @return
     */
    protected long[] getBaseTime() {
        // Returns the start and end of today in milliseconds as [start, end], both ends inclusive;
        // initRecordList uses it as the first search range.
        long[] retTimes = new long[2];
        // 获取今天的时间
        retTimes[0] = DayRange.getDayBounds()[0].getTimeInMillis();
        // The end is one day of milliseconds minus one after the start, for example 00:00:00.000
        // to 23:59:59.999 on a 24-hour day.
        retTimes[1] = retTimes[0] + 1000 * 60 * 60 * 24 - 1;

        return retTimes;
    }

    /**
     * Reads the gear, builds today's range as two Calendars and starts the record search that
     * matches the channel type; the grid is filled later, when UPDATE_LIST arrives.
     */
    private void initRecordList() {
        gear = getIntent().getParcelableExtra("gear_bean");
        // 获取时间
        long baseTime = getBaseTime()[0];
        long endTime = getBaseTime()[1];
        // 包装成日历格式
        final Calendar basecal = Calendar.getInstance();
        basecal.setTimeInMillis(baseTime);
        final Calendar endcal = Calendar.getInstance();
        endcal.setTimeInMillis(endTime);

        // Without a gear extra, mIsEzvizDevice stays false and the platform query runs with a null
        // gear.
        curDate = new Date(baseTime);
        // 判断是不是萤石通道
        if(null != gear)
            mIsEzvizDevice = 1 == this.gear.getEzvizFlag();

        // An Ezviz channel needs both the device file search and an EZPlayer for that camera id;
        // the player is created only when the SDK instance exists and the id is not empty.
        if(mIsEzvizDevice){
            // 萤石通道，使用openSDK查询录像
            mEZOpenSDK = EZOpenSDK.getInstance();
            ProgressDialogUtil.showProgress(this,"加载中...");
            // The progress dialog shown here is dismissed in onPostExecute.
            task = new SearchLocalRecordTask(mEZOpenSDK, this.gear.getEzvizCameraID(), basecal, endcal);
            task.execute();
            // 创建播放器
            if (null != mEZOpenSDK && !TextUtils.isEmpty(this.gear.getEzvizCameraID()))
                mPlayer = mEZOpenSDK.createPlayer(this, this.gear.getEzvizCameraID());
        }else{
            // 非萤石通道，查询平台录像
            queryRecordSegment(basecal, endcal);
        }

    }

    // 初始化播放参数
    private void initPlaybackParams() {
        Calendar calendar = Calendar.getInstance();
        mYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so the stored month is 1 to 12, as TimePickDialog receives
        // it; for example March gives 2 + 1 = 3.
        mMonthOfYear = calendar.get(Calendar.MONTH) + 1;
        mDayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

        mParamsObj = new PlayBackParams();
        mPlayControl = new PlayBackControl();
        mHandler = new ViewHandler();
        // Every status code from PlayBackControl is forwarded unchanged as an empty message, so
        // ViewHandler handles it on the main thread.
        mPlayControl.setPlayBackCallBack(new PlayBackControl.PlayBackCallBack() {

            @Override
            public void onMessageCallback(int msg) {
                if ( mHandler != null)
                    mHandler.sendEmptyMessage(msg);
            }
        });

    }

    /**
     * These three buttons are the landscape overlay; portrait uses the separate por* controls in
     * the scroll view.
     */
    private void showControlButton(int visible) {
        captureLayout.setVisibility(visible);
        recordLayout.setVisibility(visible);
        evaluateLayout.setVisibility(visible);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // isOpenLive is false on the first resume, so playback only starts from UPDATE_LIST; after
        // a pause the current segment is started again.
        if(isOpenLive){
            startAction();
            // 自动滚到主界面
            mHandler.postDelayed(new Runnable() {

                public void run() {
                    // Math.pow gives Infinity, and casting Infinity to int yields
                    // Integer.MAX_VALUE, so scrollY is -2147483647, a far-negative offset meant to
                    // put the view back at its top.
                    int scrollY = 0 - (int) Math.pow(2, 2048);

                    scrollView.scrollTo(0, scrollY);
                }
            }, 500);

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // When the activity is only being hidden, recording and playback are stopped here and
        // isOpenLive tells onResume to restart them.
        if (!isFinish) {
            isOpenLive=true;
            refreshActionView();

        }


    }

    @Override
    public void onBackPressed() {
        // In landscape, back returns to portrait instead of leaving; otherwise playback is stopped
        // before the activity finishes.
        if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            isFinish = true;
            stopAction();
            super.onBackPressed();
        }
    }

    // ///////////////////////////////////竖屏///////////////////////////////////

    private void initPortraitView() {
        // Binds both the landscape overlay controls and the portrait controls to this activity's
        // onClick; gear and curDate must already be set.
        initActionBar();
        // 头控件，在全屏状态下需要隐藏
        headView = (LinearLayout) findViewById(R.id.playback_head_view);
        scrollView = (ConflictScrollView) findViewById(R.id.playback_land_layout);
        // 播放视图
        // 视频播放控件
        surfaceView = (CustomSurfaceView) findViewById(R.id.playback_surface_view);
        monitorNameText = (TextView) findViewById(R.id.monitor_name_text);
        recordNameText = (TextView) findViewById(R.id.record_file_name_text);
        recordStatusText = (TextView) findViewById(R.id.record_status_text);
        flashView = (ImageView) findViewById(R.id.flash_view);
        // 录像标识
        recordMarkLayout = (FrameLayout) findViewById(R.id.record_mark_layout);

        // 视频播放进度条
        progressBar = (LoadingView) findViewById(R.id.live_progress_bar);

        // 控制View
        // 开始暂停
        stopStartLayout = (FrameLayout) findViewById(R.id.stop_start_layout);
        stopStartButton = (ImageView) findViewById(R.id.stop_start_button);

        // 声音
        soundLayout = (FrameLayout) findViewById(R.id.sound_layout);
        soundButton = (ImageView) findViewById(R.id.sound_button);
        // 抓拍
        captureLayout = (FrameLayout) findViewById(R.id.capture_layout);
        captureButton = (ImageView) findViewById(R.id.capture_button);

        // 考评
        evaluateLayout = (FrameLayout) findViewById(R.id.evaluate_layout);
        evaluateButton = (ImageView) findViewById(R.id.evaluate_button);

        // 录像
        recordLayout = (FrameLayout) findViewById(R.id.record_layout);
        recordButton = (ImageView) findViewById(R.id.record_button);

        // 横竖屏切换
        screenModeLayout = (FrameLayout) findViewById(R.id.screen_mode_layout);
        screenModeButton = (ImageView) findViewById(R.id.screen_mode_button);

        // ========= 竖屏控制 ==========
        porPauseLayout = (LinearLayout) findViewById(R.id.portrait_pause_layout);
        porPauseButton = (ImageView) findViewById(R.id.portrait_pause_button);
        porPauseText = (TextView) findViewById(R.id.portrait_pause_text);
        // 抓拍
        porCaptureLayout = (LinearLayout) findViewById(R.id.portrait_capture_layout);
        porCaptureButton = (ImageView) findViewById(R.id.portrait_capture_button);

        // 考评
        porEvaluateLayout = (LinearLayout) findViewById(R.id.portrait_evaluate_layout);
        porEvaluateButton = (ImageView) findViewById(R.id.portrait_evaluate_button);

        // 录像
        porRecordLayout = (LinearLayout) findViewById(R.id.portrait_record_layout);
        porRecordButton = (ImageView) findViewById(R.id.portrait_record_button);

        // 选择时间
        selectDateButton = (TextView) findViewById(R.id.video_record_time_text);

        // 设置监听事件
        stopStartLayout.setOnClickListener(this);
        soundLayout.setOnClickListener(this);

        captureLayout.setOnClickListener(this);
        screenModeLayout.setOnClickListener(this);

        recordLayout.setOnClickListener(this);
        evaluateLayout.setOnClickListener(this);
        // 竖屏的控制按钮
        porPauseLayout.setOnClickListener(this);
        porCaptureLayout.setOnClickListener(this);
        porEvaluateLayout.setOnClickListener(this);
        porRecordLayout.setOnClickListener(this);
        selectDateButton.setOnClickListener(this);
        // 监听View加载完成
        surfaceView.getHolder().addCallback(new MySurfaceCallback());

        // The name is shown only when the intent carried a gear.
        if (gear != null) {
            monitorNameText.setText(gear.getName());
        }
        // Shows the start of the current search day; the date picker replaces this text later.
        selectDateButton.setText(DateTimeUtil.formatByyyyyMMdd11(curDate));
    }

    /**
     * Registered on the playback surface but does nothing; the holder is handed to the players
     * when playback starts.
     */
    private class MySurfaceCallback implements SurfaceHolder.Callback {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {

        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {

        }

    }

    /**
     * Resets transient playback state: stops any local recording first, clears the pause button
     * and then stops the stream if it is running. Used by pause, item clicks and the stop button.
     */
    private void refreshActionView() {

        // 重置录像
        if (mIsRecord) {
            closeRecord();
        }

        // 重置暂停按钮
        if (mIsPause) {
            porPauseLayout.dispatchSetSelected(false);
        }
        if (isPlay) {
            //如果当前未停止播放，则停止播放
            stopAction();
        }
    }

    /**
     * 初始化录像文件列表
     */
    private void initGearRecycleView() {
        fileRecyclerView = (EasyRecyclerView) findViewById(R.id.file_recycler_view);

        filesAdapter = new MonitorRecordFilesAdapter(this);
        // Three record segments per row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);

        // Ten dp of spacing, including the outer edges and the start of the grid.
        SpaceDecoration dividerItemDecoration = new SpaceDecoration((int)Utils.convertDpToPixel(10));
        dividerItemDecoration.setPaddingEdgeSide(true);
        dividerItemDecoration.setPaddingStart(true);

        fileRecyclerView.addItemDecoration(dividerItemDecoration);

        fileRecyclerView.setLayoutManager(layoutManager);

        filesAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Switching segments stops the current stream and recording before startAction
                // opens the clicked one.
                progressBar.setVisibility(View.VISIBLE);
                recordFileIndex = position;
                refreshActionView();


                startAction();
            }
        });

    }



    @Override
    public void onClick(View view) {
        // One handler for both control sets; landscape and portrait buttons for the same action
        // share the same method.
        switch (view.getId()) {
        case R.id.stop_start_layout:
            // The child button is selected only through dispatchSetSelected on its layout, so
            // selected and playing means a stop request.
            if (stopStartButton.isSelected() && isPlay) {
                //点击停止按钮
                refreshActionView();
            } else {
                // With no segments for the day, the surface is hidden and a no-files message is
                // shown instead of starting.
                if (recordSegments != null && recordSegments.size() > 0) {
                    startAction();
                } else {
                    surfaceView.setVisibility(View.INVISIBLE);
                    recordStatusText.setText("无录像文件");
                }

            }
            break;
        case R.id.record_layout:
            //点击录像按钮
            controlRecord();
            break;
        case R.id.evaluate_layout:
            // 开始考评
            if (isPlay) {
                // Evaluation needs both a running stream and plan-execution permission from
                // Config.
                if (Config.getIns().hasPlanExecution()) {
                    evaluateAction();
                } else {
                    ToastUtil.showShortToast(this, "没有考评权限");
                }
            }

            break;
        case R.id.sound_layout:
            //点击声音按钮
            if (isPlay) {
                // The button's selected state mirrors the audio state set by openSound and
                // closeSound, so a click toggles it.
                if (soundButton.isSelected()) {
                    closeSound();
                } else {
                    openSound();
                }
            }

            break;
        case R.id.screen_mode_layout:
            //点击屏幕模式按钮
            if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                // Only requests the rotation; the layout changes in onConfigurationChanged when
                // the new configuration arrives.
                screenModeButton.setSelected(false);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
                screenModeButton.setSelected(true);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            break;
        // ====== 竖屏
        case R.id.portrait_record_layout:
            //点击竖屏的录像按钮
            controlRecord();
            break;
        case R.id.portrait_evaluate_layout:
            //点击竖屏的考评按钮
            // 开始考评
            if (isPlay) {
                if (Config.getIns().hasPlanExecution()) {
                    evaluateAction();
                } else {
                    ToastUtil.showShortToast(this, "没有考评权限");
                }
            }
            break;
        case R.id.capture_layout:
            //点击抓拍按钮
            if (isPlay) {
                captureAction();
            }
            break;
        case R.id.portrait_pause_layout:
            //暂停/恢复
            controlPause();
            break;
        case R.id.portrait_capture_layout:
            if (isPlay) {
                captureAction();
            }
            break;

        case R.id.video_record_time_text:
            //选择日期
            showDatePickerDialog();
            break;
        default:
            break;
        }
    }


    // 播放的实现
    protected void startAction() {
        //有录像片段时才播放
        if (recordSegments != null && recordSegments.size() > 0) {

            // recordFileIndex must be within recordSegments; it comes from a grid position or is
            // reset to 0 on a date change.
            RecordSegment recordSegment = recordSegments.get(recordFileIndex);
            surfaceView.setVisibility(View.INVISIBLE);
            String timeStr = convertTime(recordSegment.getBeginTime()) + "-" + convertTime(recordSegment.getEndTime());
            recordNameText.setText(timeStr);
            recordStatusText.setVisibility(View.GONE);
            if (progressBar.getVisibility() != View.VISIBLE) {
                progressBar.setVisibility(View.VISIBLE);
            }
            surfaceView.setVisibility(View.VISIBLE);
            // The backend start call runs on a new thread; results come back as handler messages
            // that hide the progress bar.
            PlaybackRunnable runnable = new PlaybackRunnable(recordSegment);
            Thread videoLoadThread = new Thread(runnable);


            videoLoadThread.start();

            // Marks the playing cell in the grid.
            filesAdapter.updatePlaying(recordFileIndex);
            filesAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 播放录像的runnable
     */
    protected class PlaybackRunnable implements Runnable{
        /**
         * Used only on the platform path; the Ezviz path reads ezDeviceRecordFiles at
         * recordFileIndex when run executes.
         */
        private RecordSegment segment;

        public PlaybackRunnable(RecordSegment segment){
            this.segment = segment;
        }
        @Override
        public void run() {
            // Ezviz channels call getEzvizAccountInBackgroud first when Constants.ISEZVIZLOGIN is
            // false, then start the player on the activity's surface with mHandler as the status
            // target.
            if(mIsEzvizDevice){
                // 播放萤石设备
                if (!Constants.ISEZVIZLOGIN)
                    EzvizBussiness.getIns().getEzvizAccountInBackgroud();
                if (null != mPlayer) {
                    //萤石
                    mPlayer.setHandler(mHandler);
                    mPlayer.setSurfaceHold(surfaceView.getHolder());
                    // recordFileIndex is read here on the worker thread, not captured when the
                    // runnable was created.
                    mPlayer.startPlayback(ezDeviceRecordFiles.get(recordFileIndex));

                }
            }else{
                // 播放海康设备
                setParamsObj(segment);

                if ( mPlayControl != null) {
                    /** 开启回放 */
                    mPlayControl.startPlayBack(mParamsObj);
                }
            }
        }
    }

    /**
     * 设置回放的参数内容
     * @param recordSegment
     */
    protected void setParamsObj(RecordSegment recordSegment) {

        // Device credentials fall back to empty strings when the gear has no user name or
        // password.
        if (gear != null) {
            /** 设备用户名 */
            mParamsObj.name = gear.getDeviceUserName() == null ? "" : gear.getDeviceUserName();
            /** 设备密码 */
            mParamsObj.passwrod = gear.getDevicePassword() == null ? "" : gear.getDevicePassword();
        }

        // Times, URLs and the surface are set only after a platform query has stored a RecordInfo;
        // without one, the earlier parameters stay in mParamsObj.
        if(null != mRecordInfo){
            Calendar startTime = TimeUtil.parseCalendar(recordSegment.getBeginTime());
            Calendar endTime = TimeUtil.parseCalendar(recordSegment.getEndTime());
            String rtspUrl = null;
            String rtspUrlNew = null;
            if(null != gear){
                // Both URL forms are built from the RecordInfo's segment play URL and the
                // segment's time span; with a null gear both stay null.
                rtspUrl = LiveOrPlaybackBusiness.getInstance().getPlayBackRtspUrl(gear, mRecordInfo.getSegmentListPlayUrl(), startTime, endTime);
                rtspUrlNew = LiveOrPlaybackBusiness.getInstance().getPlayBackRtspUrlNew(mRecordInfo.getSegmentListPlayUrl(), startTime, endTime);
            }
            // The segment's ISO begin and end strings are parsed to Calendars and converted with
            // LiveUtil.calendarToABS for the player.
            mParamsObj.startTime = LiveUtil.calendarToABS(startTime);
            mParamsObj.endTime = LiveUtil.calendarToABS(endTime);
            mParamsObj.url = rtspUrl;
            mParamsObj.urlNew = rtspUrlNew;

            mParamsObj.surfaceView = surfaceView;
        }
    }

    /**
     * 停止录像播放
     */
    private void stopAction() {
        // The whole body depends on mPlayControl, which initPlaybackParams creates in onCreate,
        // even when the Ezviz player is the one being stopped.
        if (mPlayControl != null) {
            progressBar.setVisibility(View.GONE);
            // Exceptions from the Ezviz player are caught here, so a failed stop still resets the
            // play state below.
            if(mIsEzvizDevice){
                //萤石
                try{
                    if (null != mPlayer) {
                        mPlayer.stopPlayback();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }else{
                //海康
                if (mPlayControl != null) {
                        /** 停止拉流 */
                    mPlayControl.stopPlayBack();
                }
            }

            // The state is reset here instead of waiting for a player message, so the stop/start
            // button is deselected at once.
            isPlay = false;
            progressBar.setVisibility(View.GONE);
            stopStartLayout.dispatchSetSelected(false);
        }

    }

    private void controlPause() {
        // The portrait pause button's selected state holds the current mode: selected means
        // paused, so a click resumes.
        if (isPlay) {
            if (porPauseButton.isSelected()) {
                resumePlayback();
            } else {
                executePause();
            }
        }
    }

    /** 暂停回放 */
    private void executePause() {

        // The Ezviz player reports success, so mIsPause and the button change only when the pause
        // took; the platform call is treated as always succeeding.
        if(mIsEzvizDevice){
            //萤石回放
            if (null != mPlayer){
                if(mPlayer.pausePlayback()){
                    mIsPause = true;
                    // 更改控制按钮的样式
                    porPauseLayout.dispatchSetSelected(true);
                }else{
                    ToastUtil.showShortToast(this, "暂停失败");
                }
            }
        }else{
            //海康回放
            if ( mPlayControl != null) {
                // ViewHandler can later overwrite mIsPause and the pause label when the player
                // reports its status.
                mPlayControl.pausePlayBack();
                mIsPause = true;
                // 更改控制按钮的样式
                porPauseLayout.dispatchSetSelected(true);

            }
        }
    }

    /** 恢复播放 */
    private void resumePlayback() {
        // Mirror of executePause: on Ezviz, a false return keeps the paused state and shows a
        // toast.
        if(mIsEzvizDevice){
            //萤石回放
            if (null != mPlayer) {
                if(mPlayer.resumePlayback()){
                    mIsPause = false;
                    // 更改控制按钮的样式
                    porPauseLayout.dispatchSetSelected(false);
                }else{
                    ToastUtil.showShortToast(this, "恢复播放失败");
                }
            }
        }else {
            //海康回放
            if ( mPlayControl != null) {
                mPlayControl.resumePlayBack();
                mIsPause = false;
                // 更改控制按钮的样式
                porPauseLayout.dispatchSetSelected(false);

            }
        }
    }

    // ///////////////////////////////声音模块/////////////////////////////////


    /** 开启声音 */
    private void openSound() {
        // Sound is opened on whichever backend matches the channel; the sound button is selected
        // only when that call returns true.
        if(mIsEzvizDevice){
            if (null != mPlayer) {
                if(mPlayer.openSound()){
                    mIsAudioOpen = true;
                    soundLayout.dispatchSetSelected(true);
                }else {
                    mIsAudioOpen = false;
                    ToastUtil.showShortToast(this, "打开声音失败");
                }
            }
            }else{
        if (mPlayControl != null) {
            if (mPlayControl.startAudio()){
                mIsAudioOpen = true;
                soundLayout.dispatchSetSelected(true); // 等于true声音开启
            } else {
                mIsAudioOpen = false;
                ToastUtil.showShortToast(this, "打开声音失败");
            }
            }
        }
    }

    /** 关闭声音 */
    private void closeSound() {
        // On a failed close nothing changes, so the button stays selected and the next click tries
        // to close again.
        if(mIsEzvizDevice){
            if (null != mPlayer) {
                if(mPlayer.closeSound()){
                    mIsAudioOpen = false;
                    soundLayout.dispatchSetSelected(false);
                }
            }
        }else {
            if (mPlayControl != null) {
                if (mPlayControl.stopAudio()) {
                    mIsAudioOpen = false;
                    soundLayout.dispatchSetSelected(false);
                }
            }
        }
    }

    // ///////////////////////////////抓拍模块/////////////////////////////////

    /** 抓拍动作 */
    private void captureAction() {

        // Runs the capture on a worker thread; mPlayControl also saves the Ezviz bitmap, so it is
        // required for both channel types.
        if (mPlayControl != null) {

            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    boolean result = false;
                    // The gear name, made safe for file names, is the file name, so each capture
                    // of the same camera targets the same JPEG path.
                    String filePrefix = StoragePaths.toSafeName(gear.getName());
                    String saveCaptureDir = StoragePaths.getCaptureDir(true);
                    String thumbPath = StoragePaths.getThumbPath(filePrefix, true);
                    if(mIsEzvizDevice){
                        //萤石
                        if (null != mPlayer) {
                            // The Ezviz bitmap is written to the capture path and the thumbnail
                            // path; it is recycled in finally whether saving succeeds or throws
                            // InnerException.
                            Bitmap capturedPicture = mPlayer.capturePicture();
                            try{
                                if(null!=capturedPicture) {
                                    mPlayControl.saveCapturePicture(saveCaptureDir + filePrefix + ".jpg", thumbPath, capturedPicture);
                                    result = true;
                                }
                            }catch (InnerException e){
                                e.printStackTrace();
                            }finally {
                                if(capturedPicture != null){
                                    capturedPicture.recycle();
                                }
                            }
                        }
                    }else {
                        //海康
                        if (mPlayControl.createThumbnailsPicture(thumbPath)) {// 保存为缩略图

                            // On platform channels the full capture is attempted only after the
                            // thumbnail was created; both must succeed for result to be true.
                            result = mPlayControl.capture(saveCaptureDir, filePrefix + ".jpg");
                        }

                    }
                    // The flash animation and shutter sound must run on the UI thread, so they are
                    // posted with runOnUiThread.
                    if (result) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                takePictureFlash();
                                UtilAudioPlay.playAudioFile(MonitorPlaybackActivity.this, R.raw.paizhao);
                            }
                        });
                        ToastUtil.showShortToast(MonitorPlaybackActivity.this, "图片已保存");
                    } else {
                        ToastUtil.showShortToast(MonitorPlaybackActivity.this, "抓拍失败");
                        Log.e(TAG, "clickCaptureBtn():: 抓拍失败");

                    }
                }
            });
            thread.start();
        }
    }

    // /////////////////////////////////////考评/////////////////////////////////////

    private void evaluateAction() {
        // Same capture steps as captureAction, but a successful capture then opens
        // CheckStoreActivity with the saved JPEG path.
        if (mPlayControl != null) {

            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    boolean result = false;
                    String filePrefix = StoragePaths.toSafeName(gear.getName());
                    String saveCaptureDir = StoragePaths.getCaptureDir(true);
                    String thumbPath = StoragePaths.getThumbPath(filePrefix, true);
                    if(mIsEzvizDevice){
                        //萤石
                        if (null != mPlayer) {
                            Bitmap capturedPicture = mPlayer.capturePicture();
                            try{
                                if(null!=capturedPicture) {
                                    mPlayControl.saveCapturePicture(saveCaptureDir + filePrefix + ".jpg", thumbPath, capturedPicture);
                                    result = true;
                                }
                            }catch (InnerException e){
                                e.printStackTrace();
                            }finally {
                                if(capturedPicture != null){
                                    capturedPicture.recycle();
                                }
                            }
                        }
                    }else {
                        //海康
                        if (mPlayControl.createThumbnailsPicture(thumbPath)) {
                            result = mPlayControl.capture(saveCaptureDir, filePrefix + ".jpg");
                        }
                    }
                    if (result) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                takePictureFlash();
                                UtilAudioPlay.playAudioFile(MonitorPlaybackActivity.this, R.raw.paizhao);
                            }
                        });
                        // Only the sys code of the gear is carried to the check screen, inside a
                        // new Camera object.
                        Camera camera = new Camera();
                        camera.setSysCode(gear.getSysCode());
                        Intent intent = new Intent(MonitorPlaybackActivity.this, CheckStoreActivity.class);
                        intent.putExtra("capture_file_path", saveCaptureDir + filePrefix + ".jpg");
                        intent.putExtra("Camera", camera);
                        Logger.error(TAG, "路径为：" + saveCaptureDir + filePrefix + ".jpg");
                        startActivity(intent);

                    } else {
                        ToastUtil.showShortToast(MonitorPlaybackActivity.this, "抓拍失败");
                        Log.e(TAG, "clickCaptureBtn():: 抓拍失败");

                    }
                }
            });
            thread.start();
        }
    }

    private void controlRecord() {
        // Recording can start or stop only while the stream is playing and not paused; the record
        // button's selected state decides which.
        if (isPlay && !mIsPause) {
            if (recordButton.isSelected()) {
                closeRecord();
            } else {
                openRecord();
            }
        }
    }

    /** 开启录像 */
    private void openRecord() {
        // Runs on a worker thread and updates the UI only on success; on any failure the flags and
        // buttons stay as they were.
        if (mPlayControl != null) {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    String filePrefix = StoragePaths.toSafeName(gear.getName());

                    String saveCaptureDir = StoragePaths.getRecordDir(true);
                    // The recording thumbnail uses the camera prefix plus "_Video", so it does not
                    // share a name with a still capture's thumbnail.
                    final String thumbPath = StoragePaths.getThumbPath(filePrefix + "_Video", true);
                    if(mIsEzvizDevice){
                        //萤石
                        if (null != mPlayer) {
                            Bitmap capturedPicture = mPlayer.capturePicture();
                            try{
                                if(null!=capturedPicture) {
                                    // The captured frame is saved as the recording thumbnail only,
                                    // since the capture path is null, and the Ezviz player then
                                    // records into the record directory.
                                    mPlayControl.saveCapturePicture(null, thumbPath, capturedPicture);
                                    mPlayControl.startEZPlayerRecord(mPlayer, saveCaptureDir, filePrefix);
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            recordSuccessView();
                                        }
                                    });
                                }
                            }catch (InnerException e){
                                e.printStackTrace();
                            }finally {
                                if(capturedPicture != null){
                                    capturedPicture.recycle();
                                }
                            }
                        }
                    }else {
                        //海康
                        if (mPlayControl.startRecord(saveCaptureDir, filePrefix + "_Video.mp4") && mPlayControl.createThumbnailsPicture(thumbPath)) {
                            // 录像
                            // 设置所有标志位
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    recordSuccessView();
                                }
                            });
                        }
                    }
                }
            });
            thread.start();
        }
    }

    /**
     * Called on the UI thread after recording starts; it sets the flag that refreshActionView uses
     * to stop recording before playback stops.
     */
    private void recordSuccessView() {
        mIsRecord = true;// 正在录像
        recordMarkLayout.setVisibility(View.VISIBLE);
        // 按钮
        porRecordLayout.dispatchSetSelected(true);
        recordLayout.dispatchSetSelected(true);
    }

    /** 关闭录像 */
    private void closeRecord() {
        // If the backend object is missing, the method returns before touching the flags, so the
        // UI still shows recording.
        if(mIsEzvizDevice){
            //萤石
            if (null == mPlayer)
                return;
            mPlayer.stopLocalRecord();
        }else {
            if (mPlayControl == null) return;
            mPlayControl.stopRecord();
        }
        // The flags and buttons are cleared right after the stop call without checking its result.
        mIsRecord = false;
        // 设置所有标志位
        recordMarkLayout.setVisibility(View.GONE);
        // 按钮
        porRecordLayout.dispatchSetSelected(false);
        recordLayout.dispatchSetSelected(false);
    }


    /**
     * The last successful platform query; setParamsObj needs its segment play URL to build
     * playback URLs.
     */
    private RecordInfo mRecordInfo;// 录像查询相关类

    /**
     * Reused for every platform playback; setParamsObj overwrites its fields before each start.
     */
    protected PlayBackParams mParamsObj;
    /**
     * Created in initPlaybackParams and used for the platform stream and for saving files on both
     * channel types.
     */
    protected PlayBackControl mPlayControl;


    // 萤石
    protected EZPlayer mPlayer;
    /**
     * Set only for Ezviz channels in initRecordList; a later date search reuses it.
     */
    private EZOpenSDK mEZOpenSDK;


    /**
     ** 选择日期
     *
     ** 1、选择日期框弹出
     */
    private void showDatePickerDialog() {
        // Opens a bottom dialog preset to the last chosen date; confirming starts a new search for
        // that whole day.
        mTimePickDialog = new TimePickDialog(this,mYear,
                mMonthOfYear,
                mDayOfMonth);

        mTimePickDialog.setCanceledOnTouchOutside(true);
        mTimePickDialog.getWindow().setGravity(Gravity.BOTTOM);
        mTimePickDialog.show();
        mTimePickDialog.setOnOkClickListener(new TimePickDialog.OnOkClickListener() {
            @Override
            public void onOkClick(String currentDateTime, int year, int month, int day) {
                // The month from the dialog is 1 to 12, the same form as mMonthOfYear.
                mYear = year;
                mMonthOfYear = month;
                mDayOfMonth = day;
                // The dialog's date text is shown with slashes instead of dashes.
                String tempTime = currentDateTime.replaceAll("-", "/");
                selectDateButton.setText(tempTime);
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, year);
                // Converted back to Calendar's zero-based month; for example month 3 becomes
                // Calendar.MONTH 2, March.
                calendar.set(Calendar.MONTH, month - 1);
                calendar.set(Calendar.DAY_OF_MONTH, day);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                long baseTime = calendar.getTimeInMillis();

                // 所选日期的起止时间
                Calendar basecal = Calendar.getInstance();
                basecal.setTimeInMillis(baseTime);
                Calendar endcal = Calendar.getInstance();
                // The end is 86,400,000 - 1 ms after the start, so the range covers the chosen day.
                endcal.setTimeInMillis(baseTime + 60 * 60 * 24 * 1000 - 1);

                // Uses the same backend choice as initRecordList; the old segments stay in place
                // until the new query posts UPDATE_LIST.
                if (MonitorPlaybackActivity.this.mIsEzvizDevice) {
                    ProgressDialogUtil.showProgress(MonitorPlaybackActivity.this,"加载中...");
                    task = new SearchLocalRecordTask(MonitorPlaybackActivity.this.mEZOpenSDK, MonitorPlaybackActivity.this.gear.getEzvizCameraID(), basecal, endcal);
                    task.execute();
                } else {
                    queryRecordSegment(basecal, endcal);
                }
                // An AsyncTask's onPostExecute runs on the main thread after this listener
                // returns, so an Ezviz result always plays from the first segment of the new day.
                recordFileIndex = 0;

                mTimePickDialog.dismiss();
            }

        });
        mTimePickDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
    }

    /**
     * Date last chosen in the picker, month 1 to 12; starts as today in initPlaybackParams.
     */
    private int mYear;
    private int mMonthOfYear;
    private int mDayOfMonth;
    private TimePickDialog mTimePickDialog;
    private TextView selectDateButton;

    /**
     * 查询萤石设备上的录像文件
     */
    private class SearchLocalRecordTask extends AsyncTask<Void, Void, List<EZDeviceRecordFile>> {
        /**
         * Keeps its own copies of the SDK, camera id and range, so a later date pick does not
         * change a search already running.
         */
        private EZOpenSDK mEZOpenSDK;
        private String mCameraId = "";
        private Calendar startTime, endTime;

        SearchLocalRecordTask(EZOpenSDK ezOpenSDK, String cameraId, Calendar basecal, Calendar endcal) {
            mEZOpenSDK = ezOpenSDK;
            mCameraId = cameraId;
            this.startTime = basecal;
            this.endTime = endcal;
        }

        @Override
        protected List<EZDeviceRecordFile> doInBackground(Void... params) {
            // Returns null when the SDK is missing or the search throws BaseException;
            // onPostExecute treats null like an empty result.
            List<EZDeviceRecordFile> results = null;
            if (mEZOpenSDK != null) {
                try {
                    results = mEZOpenSDK.searchRecordFileFromDevice(mCameraId, startTime, endTime);
                } catch (BaseException e) {
                    e.printStackTrace();
                }
            }
            return results;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(List<EZDeviceRecordFile> ezDeviceRecordFiles) {
            super.onPostExecute(ezDeviceRecordFiles);
            // An empty or failed search empties recordSegments and ezDeviceRecordFiles.
            // UPDATE_LIST is still sent, so the list is rebuilt with no files.
            if (null != ezDeviceRecordFiles &&
                    ezDeviceRecordFiles.size() > 0) {

                // The device files are copied, and each one is converted to a RecordSegment in the
                // same order, keeping the two lists index-aligned.
                MonitorPlaybackActivity.this.ezDeviceRecordFiles = new ArrayList<EZDeviceRecordFile>();
                MonitorPlaybackActivity.this.ezDeviceRecordFiles.addAll(ezDeviceRecordFiles);
                MonitorPlaybackActivity.this.recordSegments = new ArrayList<RecordSegment>();
                for (EZDeviceRecordFile recordFile : ezDeviceRecordFiles) {
                    recordSegments.add(convertEZRecord2RecordSegment(recordFile));
                }
            } else {
                MonitorPlaybackActivity.this.ezDeviceRecordFiles = new ArrayList<EZDeviceRecordFile>();
                MonitorPlaybackActivity.this.recordSegments = new ArrayList<RecordSegment>();
            }
            ProgressDialogUtil.dismissProgress();
            mHandler.sendEmptyMessage(UPDATE_LIST);
        }

    }


    /**
     ** 查询回放的录像片段
     *
     ** 1、查询中，弹出进度框
     ** 2、查询完成，关闭进度框,更新RecylerView
     * @param basecal
     * @param endcal
     */
    protected void queryRecordSegment(Calendar basecal, Calendar endcal) {
        // Starts the platform record query for the gear and range; the callback dismisses the
        // progress dialog and, when there are segments, posts UPDATE_LIST.
        VideoVisitBusiness.getInstance().queryRecordInfo(gear, basecal, endcal,
                new ResultCallback<RecordInfo>() {
                    @Override
                    public void onFailure(CommonConstant.NetCallbackState callbackState) {
                        ProgressDialogUtil.dismissProgress();
                        fileRecyclerView.showEmpty();

                        // A null list makes the handler take its no-files branch and show the
                        // empty state.
                        MonitorPlaybackActivity.this.recordSegments = null;
                        mHandler.sendEmptyMessage(UPDATE_LIST);

                    }

                    @Override
                    public void onSuccess(RecordInfo recordInfo) {
                        ProgressDialogUtil.dismissProgress();
                        // Stored even when the segment list is empty, so later URL building uses
                        // this day's RecordInfo.
                        mRecordInfo = recordInfo;
                        // On an empty segment list no UPDATE_LIST is sent, so the file list and
                        // play state are left untouched. The failure path (no files for the day)
                        // empties the list before its update.
                        if (recordInfo.getSegmentList() != null && recordInfo.getSegmentList().size() > 0) {
                            // 更新到视图
                            MonitorPlaybackActivity.this.recordSegments = new ArrayList<>(recordInfo.getSegmentList());
                            mHandler.sendEmptyMessage(UPDATE_LIST);

                        }
                    }
                });

        // The dialog is shown after the query is started; both callbacks dismiss it.
        ProgressDialogUtil.showProgress(this,"加载中...");

    }


    /**
     * Runs on the thread that created it in initPlaybackParams, the main thread, so every branch
     * may touch views directly.
     */
    @SuppressLint("HandlerLeak")
    class ViewHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // 录像列表更新及播放状态回调的消息
            switch (msg.what) {

            case UPDATE_LIST:

                // Replaces the grid contents with the current recordSegments and reattaches the
                // adapter.
                filesAdapter.clear();
                filesAdapter.addAll(recordSegments);
                fileRecyclerView.setAdapter(filesAdapter);

                // Playback starts automatically at recordFileIndex whenever the refreshed list has
                // entries. A date change resets the index to the first segment.
                if (recordSegments != null && recordSegments.size() > 0) {

                    startAction();

                } else {
                    stopStartLayout.dispatchSetSelected(false);
                    surfaceView.setVisibility(View.INVISIBLE);
                    recordStatusText.setText("无录像文件");
                }
                break;

            // Status codes from the players; both 205 and 1007 mark playback as running.
            case 205:
                setLiveSuccessState();
                break;
            // These four codes only set the pause label and mIsPause; 1004 also clears isPlay and
            // 1005 sets it.
            case 1002:
                porPauseText.setText("暂停");
                mIsPause = false;
                break;
            case 1003:
                porPauseText.setText("恢复");
                mIsPause = true;
                break;
            case 1004:
                porPauseText.setText("恢复");
                mIsPause = true;
                isPlay = false;
                break;
            case 1005:
                porPauseText.setText("暂停");
                mIsPause = false;
                isPlay = true;
                break;
            // Any failure code resets the play state and shows a failure message in the status
            // text.
            case 1006:
                setLiveFailState();

                recordStatusText.setText("播放失败");
                break;
            case 1007:
                setLiveSuccessState();

                break;
            default:
                break;
            }
        }
    }

    /**
     * Shows the flash view and plays a 300 ms translate animation over it as feedback for a saved
     * capture.
     */
    private void takePictureFlash() {
        flashView.setVisibility(View.VISIBLE);
        ShotPicTranslateAnimation shotPicAnimation = new ShotPicTranslateAnimation(flashView, null);
        shotPicAnimation.setDuration(300);
        flashView.startAnimation(shotPicAnimation);
    }

    /**
     * @param ezDeviceRecordFile
     * @return 转成回放我们自己的RecordSegment
     */
    private RecordSegment convertEZRecord2RecordSegment(EZDeviceRecordFile ezDeviceRecordFile){
        // Carries only the start and stop times, as ISO strings; the SDK file itself stays in
        // ezDeviceRecordFiles for playback.
        RecordSegment segment = new RecordSegment();
        segment.setBeginTime(TimeUtil.toIsoString(ezDeviceRecordFile.getStartTime()));
        segment.setEndTime(TimeUtil.toIsoString(ezDeviceRecordFile.getStopTime()));
        return segment;
    }

    /**
     * @param segment
     * @return 转成萤石的recordFile
     */
    private EZDeviceRecordFile convertRecordSegment2EZRecord(RecordSegment segment){
        // Inverse of the method above, again with only the two times.
        EZDeviceRecordFile ezDeviceRecordFile = new EZDeviceRecordFile();
        ezDeviceRecordFile.setStartTime(TimeUtil.parseCalendar(segment.getBeginTime()));
        ezDeviceRecordFile.setStopTime(TimeUtil.parseCalendar(segment.getEndTime()));
        return ezDeviceRecordFile;
    }


    protected String convertTime(String time){
        // Turns an ISO time such as "yyyy-MM-ddTHH:mm:ss.000Z" into "yyyy-MM-dd HH:mm:ss" and
        // then, if DateTimeUtil can parse it, into hours and minutes for the segment label.
        time = time.replace("T"," ");
        time = time.replaceAll(".000Z", "");
        time = time.replaceAll(".000", "");
        time = String.format(time, "yyyy-MM-dd HH:mm:ss");
        // If parsing fails, the stripped date-time string is returned as it is.
        if (DateTimeUtil.parseLongTime(time) != null)
            time = DateTimeUtil.formatHHmm(DateTimeUtil.parseLongTime(time));
        return time;
    }

    private void initActionBar() {

        // Sets up the shared title bar with a fixed title, hides its right-hand operation area and
        // wires the back arrow.
        TextView title = (TextView) findViewById(R.id.title_title);
        final LinearLayout titleBackLayout = (LinearLayout) findViewById(R.id.title_back);

        LinearLayout titleOperationLayout = (LinearLayout) findViewById(R.id.title_operation);
        ImageView titleImage = (ImageView) findViewById(R.id.title_right_image);
        titleImage.setVisibility(View.VISIBLE);
        // The image ends up hidden because this second call overrides the first.
        titleImage.setVisibility(View.GONE);
        titleOperationLayout.setVisibility(View.GONE);

        title.setText("视频回放");
        //返回按钮
        titleBackLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Marks a real exit before stopping, so the onPause that follows does not set up a
                // restart.
                isFinish = true;
                stopAction();
                finish();

            }
        });
    }
}
