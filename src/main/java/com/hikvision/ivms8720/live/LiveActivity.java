/*
 * Shows live video for the Camera passed in the launching Intent, in a group of play windows. A
 * set of feature controls (record, capture, sound, PTZ, quality, alarm output, voice talk,
 * enlarge) shares one LiveViewAgent, and each selection change points every control at the chosen
 * window. onCreate must build the view, then the agent, then the controls, because every control
 * takes the agent and initData already calls windowSelectedAction. PTZ, quality and enlarge panels
 * exclude each other: opening one closes the others and swaps the title. Lifecycle callbacks and a
 * broadcast receiver start and stop the streams and enable or disable the toolbars.
 */
package com.hikvision.ivms8720.live;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.framework.utils.Logger;
import com.framework.utils.PointMath;
import com.framework.utils.ScreenInitializer;
import com.framework.utils.StringUtil2;
import com.framework.widget.PlayWindow;
import com.framework.widget.Toolbar.ItemType;
import com.framework.widget.WindowGroup;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.app.MyApplication;
import com.hikvision.ivms8720.common.component.play.PlayBusiness;
import com.hikvision.ivms8720.common.data.Config;
import com.hikvision.ivms8720.live.control.AlarmOutputControl;
import com.hikvision.ivms8720.live.control.EnlargeControl;
import com.hikvision.ivms8720.live.control.LiveViewCapturePicControl;
import com.hikvision.ivms8720.live.control.LiveViewControl;
import com.hikvision.ivms8720.live.control.PTZControl;
import com.hikvision.ivms8720.live.control.QualityControl;
import com.hikvision.ivms8720.live.control.RecordControl;
import com.hikvision.ivms8720.live.control.SoundControl;
import com.hikvision.ivms8720.live.control.VoiceTalkControl;
import com.hikvision.ivms8720.resource.bean.Camera;

/**
 * 实况类
 */
public class LiveActivity extends PlayBaseActivity {
    /**
     * Tag passed to every Logger call in this activity.
     */
    public static final String TAG = "LiveActivity";
    /**通道*/
    private Camera camera;
    /**
     * Same object as this, set in onCreate; configurationChangeAction uses it for window flags and
     * the app height computation.
     */
    private Activity mActivity;
    private LiveViewControl mLiveViewControl;
    /**
     * Kept as a field so the listener built in setListeners stays reachable after it is handed to
     * mLiveViewControl.
     */
    private LiveViewControl.DeleteLiveViewListener mDeleteLiveViewListener;
    private RecordControl mRecordControl;
    /**
     * Protected and replaceable through setCaptureControl; windowSelectedAction targets whichever
     * instance is stored here at that moment.
     */
    protected LiveViewCapturePicControl mCaptureControl;
    private PTZControl mPTZControl;
    private QualityControl mQualityControl;
    private AlarmOutputControl mAlarmControl;
    private VoiceTalkControl mVoiceTalkControl;
    private EnlargeControl mEnlargeControl;
    private SoundControl mSoundControl;
    /**
     * While true, liveViewVisibleAction(true) does not restart live video. The value is also
     * passed to reMeasureLiveWindows. Only the public setter changes it.
     */
    private boolean mIsWaittingResumeStatus = false;
    /**
     * Starts true and is cleared by the first onResume, which therefore skips the restart that
     * later resumes perform.
     */
    private boolean mIsFirstOnStart = true;
    /**
     * Created in onCreate before initData; every control constructor receives this same agent.
     */
    protected LiveViewAgent mLiveViewAgent;

    /**
     * Static so other code can read it through isHandleNewUI() without the instance. Each onCreate
     * overwrites it from its Intent, so it reflects the most recently created LiveActivity.
     */
    private static boolean isHandleNewUI = false;

    /**
     * Static like isHandleNewUI and overwritten in the same way, from the ShowChooseNotice extra.
     */
    private static boolean isNeedShowChooseNotice = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The steps below run in a fixed order: receivers, Intent extras, view, touch listener,
        // screen metrics, agent, controls, and then the toolbar disable. Each later step reads
        // what an earlier one set.
        super.onCreate(savedInstanceState);
        mActivity = this;
        Logger.info(TAG, "onCreate");
        setContentView(R.layout.liveview_fragment);
        // One receiver object is registered four times with a separate filter each, so it gets all
        // four actions; onReceive tells them apart by action string.
        registerReceiver(mPhoneBroadcastReceiver, new IntentFilter("com.hikvi.ivms8700.msg_unred_refresh"));
        registerReceiver(mPhoneBroadcastReceiver, new IntentFilter("com.hikvi.ivms8700.phone_state"));
        registerReceiver(mPhoneBroadcastReceiver, new IntentFilter("com.hikvi.ivms8700.live_toolbar_enable"));
        registerReceiver(mPhoneBroadcastReceiver, new IntentFilter("com.hikvi.ivms8700.live_toolbar_unable"));
        // Null when the extra is absent; finish checks for that before broadcasting.
        camera = (Camera)getIntent().getSerializableExtra("Camera");
        // Read before initView and before the agent is built, because both use the flag.
        isHandleNewUI = getIntent().getBooleanExtra("HandleNewLivePlaybackUI", false);
        isNeedShowChooseNotice = getIntent().getBooleanExtra("ShowChooseNotice", false);

        initView();
        setDispatchTouchEventListener(mDispatchTouchEventListener);

        ScreenInitializer.applyScreenMetrics(this, false);
        // Must come before initData, whose control constructors all take this agent.
        mLiveViewAgent = new LiveViewAgent(this,isHandleNewUI);
        initData();
        // Toolbar items start disabled; the live_toolbar_enable broadcast turns them back on
        // through updateEnableState.
        allToolBarButtonUnable();
    }

    /**
     * With the new live/playback UI flag set, the title frame is hidden entirely.
     */
    private void initView(){
        ViewGroup live_title_view = (ViewGroup)findViewById(R.id.liveview_title_framelayout);
        if (isHandleNewUI){
            live_title_view.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStart() {
        Logger.info(TAG, "onStart");
        super.onStart();
    }

    @Override
    public void onResume() {
        Logger.info(TAG, "onResume");
        super.onResume();

        // On the first resume after creation only the flag is cleared and no live view is started
        // here; every later resume restarts live through liveViewVisibleAction(true).
        if (isFirstOnStart()) {
            setIsFirstOnStart(false);
            Logger.info(TAG, "isFirstOnStart true");
        } else {
            liveViewVisibleAction(true);
        }
    }

    @Override
    public void onPause() {
        Logger.info(TAG, "onPause");
        super.onPause();
        // Stops every stream. onStop calls the same thing, so stopping after a pause calls
        // stopAllLive twice.
        liveViewVisibleAction(false);
    }

    @Override
    public void onStop() {
        Logger.info(TAG, "onStop");
        // Streams are stopped before the superclass stop runs.
        liveViewVisibleAction(false);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Logger.info(TAG, "onDestroy");
        super.onDestroy();
        // Releases the live view control after the superclass teardown.
        mLiveViewControl.onDestroy();
        // A single unregister removes this receiver from all four filters it was registered with.
        unregisterReceiver(mPhoneBroadcastReceiver);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-lays out windows and panels for the orientation now reported by the screen
        // controller.
        configurationChangeAction(false);
    }

    @Override
    protected void showLandscapebar() {
        // Outside landscape this does nothing, so the agent's landscape control frame and the base
        // bar only appear in landscape.
        if(MyApplication.getInstance().getScreenInitControl().isLandScape()) {
            if (mLiveViewAgent != null){
                mLiveViewAgent.showLandscapeControlFrame();
            }
            super.showLandscapebar();
        }
    }

    @Override
    protected void hideLandscapebar() {
        if (MyApplication.getInstance().getScreenInitControl().isLandScape()) {
            // The landscape bar stays visible while any PTZ sub-panel (aperture, zoom, focus or
            // preset point) is open, so those panels are not hidden with it.
            if (!mPTZControl.isApertureOpen() && !mPTZControl.isZoomOpen()
                    && !mPTZControl.isFocusOpen() && !mPTZControl.isPresetPointOpen()) {
                if (mLiveViewAgent != null){
                    mLiveViewAgent.hideLandscapeControlFrame();
                }
                super.hideLandscapebar();
            }
        }
    }

    private void initData() {
        // Copies the configured stream type into ConstantLive before any control is built.
        ConstantLive.STREAM_TYPE = Config.getIns().getStreamType();
        mLiveViewControl = new LiveViewControl(this,mLiveViewAgent);
        mRecordControl = new RecordControl(mLiveViewAgent);
        mCaptureControl = new LiveViewCapturePicControl(mLiveViewAgent);
        mSoundControl = new SoundControl(mLiveViewAgent);
        mPTZControl = new PTZControl(this,mLiveViewAgent);
        mQualityControl = new QualityControl(mLiveViewAgent);
        mAlarmControl = new AlarmOutputControl(mLiveViewAgent);
        mVoiceTalkControl = new VoiceTalkControl(mLiveViewAgent);
        mEnlargeControl = new EnlargeControl(mLiveViewAgent);
        // Listeners are attached only after all controls exist, because they call across several
        // controls.
        setListeners();
        // Points every control at the window that is current at start-up and gives it the selected
        // colours.
        windowSelectedAction(true, mLiveViewControl.getCurrentWindow());
    }

    private void setListeners(){
        // Runs when a window is removed. It clears the recording state if the channel records and
        // closes voice talk if the window plays. If the removed window is the current one, it also
        // closes the quality, PTZ and enlarge panels, which are bound to that window.
        mDeleteLiveViewListener = new LiveViewControl.DeleteLiveViewListener(){
            @Override
            public void onDeleteLiveView(PlayWindow window) {
                if (window != null){
                    if (window.getChannel() != null){
                        if (window.getChannel().isRecording()){
                            closeRecordControl(window);
                        }
                    }
                    if (window.isPlaying()){
                        closeVoiceTalkControl(window);
                    }
                    if (window == mLiveViewControl.getCurrentWindow()){
                        closeQualityControl();
                        closePTZControl();
                        closeEnlargeControl();
                    }
                }
            }
        };
        mLiveViewControl.setDeleteLiveViewListener(mDeleteLiveViewListener);

        // Each window's PTZ pop frame gets its own GestureDetector. A confirmed single tap toggles
        // the landscape bar, so a tap that turns out to start a double tap does not toggle it.
        for(PlayWindow pw:mLiveViewControl.getWindowStructList()){
            GestureDetector ptzPopFrameGD = new GestureDetector(new GestureDetector.SimpleOnGestureListener(){
                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    showOrHideLandscapeBar();
                    return super.onSingleTapConfirmed(e);
                }
            });

            pw.getContainer().getPTZPopFrame().setGestureDetector(ptzPopFrameGD);
        }

        // Each window's surface view gets a separate detector of the same kind, so taps on the
        // video also toggle the landscape bar.
        for(PlayWindow pw:mLiveViewControl.getWindowStructList()){
            GestureDetector svGD = new GestureDetector(new GestureDetector.SimpleOnGestureListener(){
                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    showOrHideLandscapeBar();
                    return super.onSingleTapConfirmed(e);
                }
            });
            pw.getContainer().getSurfaceView().setGestureDetector(svGD);
        }
        // Tapping the already selected window toggles the landscape bar instead of changing
        // selection.
        mLiveViewControl.setOnCurrentSelectedWindowListener(new WindowGroup.SingleClickListener() {
            @Override
            public void onWindowSingleClick() {
                showOrHideLandscapeBar();
            }
        });
        // Recolours the window and, if it is selected, retargets all controls to it. It also
        // retargets the open quality panel again when the newly selected window is PLAYING.
        mLiveViewControl.setOnWindowSelectedListener(new PlayWindow.WindowSelectListener() {
            @Override
            public void onWindowSelected(PlayWindow window, boolean isSelected) {
                windowSelectedAction(isSelected, window);
                if(isSelected && window.getStatus() == PlayWindow.WindowStatus.PLAYING){
                    if(mQualityControl.isQuaityOpen()){
                        mQualityControl.setCurrentWindow(window);
                    }
                }
            }
        });
        // Keeps the window's recording indicator in step with the record control.
        mRecordControl.setRecordListener(new RecordControl.OnRecordListener() {
            @Override
            public void onRecordStatusChanged(PlayWindow window) {
                mLiveViewControl.setWindowRecordStatus(window);

            }
        });
        // Sound control delegates every action to the live view control; the start and stop
        // methods return its boolean result unchanged.
        mSoundControl.setSoundControlListener(new SoundControl.OnSoundControlListener() {
            @Override
            public boolean onStopSound(PlayWindow playWindow) {
                return mLiveViewControl.closeSound(playWindow);
            }

            @Override
            public boolean onStartSound(PlayWindow playWindow) {
                return mLiveViewControl.openSound(playWindow);
            }

            @Override
            public void onStopAllSound() {
                mLiveViewControl.closeAllSound();
            }
        });
        // Opening PTZ shows the pop frame and arrows on the current window and closes enlarge and
        // quality if they are open. It then hides the split-page bar and shows the PTZ title.
        // Closing hides both frames and restores the live view title.
        mPTZControl.setOnPTZControlListener(new PTZControl.OnPTZControlListener() {
            @Override
            public void onOpenPTZ(PlayWindow currentWindow) {
                currentWindow.getContainer().getPTZPopFrame().setVisibility(View.VISIBLE);
                currentWindow.getContainer().getAllArrowFrame().setVisibility(View.VISIBLE);
                if (mEnlargeControl.isEnlargeOpen()) {
                    mEnlargeControl.closeEnlarge();
                }
                if (mQualityControl.isQuaityOpen()) {
                    mQualityControl.closeQuality();
                }
                mLiveViewAgent.showOrHideSplitePageBar(false);
                updateTitle(false, R.string.kPtzControl);
            }

            @Override
            public void onClosePTZ(PlayWindow currentWindow) {
                currentWindow.getContainer().getPTZPopFrame().setVisibility(View.GONE);
                currentWindow.getContainer().getAllArrowFrame().setVisibility(View.GONE);
                mLiveViewAgent.showOrHideSplitePageBar(false);
                updateTitle(true, R.string.kLiveView);
            }
        });
        // Opening quality closes enlarge and PTZ first, which keeps the three panels exclusive. A
        // stream type change restarts the current window through configurationStreamType.
        mQualityControl.setOnQuaityControlListener(new QualityControl.OnQuaityControlListener() {
            @Override
            public void onOpenQuaity(PlayWindow currentWindow) {
                if (mEnlargeControl.isEnlargeOpen()) {
                    mEnlargeControl.closeEnlarge();
                }
                if (mPTZControl.isPTZOpen()) {
                    mPTZControl.closePTZ();
                }
                mLiveViewAgent.showOrHideSplitePageBar(false);
                updateTitle(false, R.string.kImageQuality);
            }

            @Override
            public void onCloseQuaity(PlayWindow currentWindow) {
                mLiveViewAgent.showOrHideSplitePageBar(false);
                updateTitle(true, R.string.kLiveView);
            }

            @Override
            public void onStreamTypeChanged() {
                configurationStreamType();
            }
        });
        // Opening enlarge closes PTZ and quality. Both open and close pass false to
        // showOrHideSplitePageBar and differ only in the title they set.
        mEnlargeControl.setOnEnlargeControlListener(new EnlargeControl.OnEnlargeControlListener() {
            @Override
            public void onOpenEnlarge() {
                if (mPTZControl.isPTZOpen()) {
                    mPTZControl.closePTZ();
                }
                if (mQualityControl.isQuaityOpen()) {
                    mQualityControl.closeQuality();
                }
                mLiveViewAgent.showOrHideSplitePageBar(false);
                updateTitle(false, R.string.kDigitalZooming);
            }

            @Override
            public void onCloseEnlarge() {
                mLiveViewAgent.showOrHideSplitePageBar(false);
                updateTitle(true, R.string.kLiveView);
            }
        });
    }

    /**
     * When selected, sets the highlight colours and points all eight controls at fw. When
     * unselected, only restores the plain colours; the controls keep their previous target until
     * another window is selected.
     */
    public void windowSelectedAction(boolean isSelected, PlayWindow fw) {
        if(isSelected){
            int selectedColor = getResources().getColor(R.color.window_selected_bg);
            int selectedTvColor = getResources().getColor(R.color.window_tv_selected_bg);
            fw.getContainer().getWindowSurfaceViewBG().setBackgroundColor(selectedColor);
            fw.getContainer().getWindowInfoText().setBackgroundColor(selectedTvColor);
            mCaptureControl.setCurrentWindow(fw);
            mRecordControl.setCurrentWindow(fw);
            mSoundControl.setCurrentWindow(fw);
            mPTZControl.setCurrentWindow(fw);
            mQualityControl.setCurrentWindow(fw);
            mAlarmControl.setCurrentWindow(fw);
            mVoiceTalkControl.setCurrentWindow(fw);
            mEnlargeControl.setCurrentWindow(fw);
        }else{
            int unSelectedColor = getResources().getColor(R.color.window_unselected_bg);
            int unSelectedTvColor = getResources().getColor(R.color.window_tv_bg);
            fw.getContainer().getWindowSurfaceViewBG().setBackgroundColor(unSelectedColor);
            fw.getContainer().getWindowInfoText().setBackgroundColor(unSelectedTvColor);
        }
    }

    /**
     * Recomputes window sizes after a rotation or resize.
     */
    private void configurationChangeAction(boolean forceChange){
        boolean isLandScape = MyApplication.getInstance().getScreenInitControl().isLandScape();
        // With enlarge open, the current window's display region is reset through PlayBusiness
        // before the layout is rebuilt.
        if(mEnlargeControl.isEnlargeOpen()){
            PlayBusiness.getLiveViewInstance().setDisplayRegion(mLiveViewControl.getCurrentWindow().getContainer().getSurfaceView(), false, null, null);
        }

        boolean m_bIsTablet = MyApplication.getInstance().getScreenInitControl().isTablet();
        final int iTiTleCustomTitleHeight = MyApplication.getInstance().getScreenInitControl().getTitlebarHeight();
        final int iControlBarHeight = MyApplication.getInstance().getScreenInitControl().getControlbarHeight();
        final int iToolBarHeight = MyApplication.getInstance().getScreenInitControl().getToolbarHeight();
        int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        // Full application height for the current orientation, stored in the screen controller as
        // computed before any portrait adjustment.
        int appHeight = PointMath.computeAppHeight(mActivity, m_bIsTablet, MyApplication.getInstance().getScreenInitControl().isLandScape());
        MyApplication.getInstance().getScreenInitControl().setScreenWidth(screenWidth);
        MyApplication.getInstance().getScreenInitControl().setAppHeight(appHeight);

        // Landscape switches to the landscape delete view, sets full-screen flags and reloads the
        // landscape layout. Portrait does the reverse and reloads the portrait layout.
        if(isLandScape){
            mLiveViewControl.setDeleteImageView(mLiveViewAgent.getLandDeleteImageView());
            mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            mLiveViewAgent.reLoadLandscapeLayout();
        }else{
            mLiveViewControl.setDeleteImageView(mLiveViewAgent.getDeleteImageView());
            mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // Portrait windows share the height left after the title, toolbar and control bar. For
            // example, 1000 minus 80, 100 and 60 leaves 760 for the window containers.
            appHeight = appHeight - iTiTleCustomTitleHeight - iToolBarHeight  - iControlBarHeight;

            mLiveViewAgent.reLoadPortiaitLayout();
        }
        mLiveViewAgent.showLandscapeToolBar();
        mLiveViewAgent.updateSplitePageMode();
        // Landscape passes the full appHeight here and portrait the reduced value from above.
        MyApplication.getInstance().getScreenInitControl().setAllWindowContainerHeight(appHeight);
        // Window sizes must be re-measured after the container height is set; the result drives
        // the page indicator.
        mLiveViewAgent.updatePageIndicator(mLiveViewControl.reMeasureLiveWindows(mIsWaittingResumeStatus));
        // Restores whichever panel was open, then adjusts the PTZ panel margin and the quality
        // stream selection for the new layout.
        showConfigChangeControlViews();
        mPTZControl.updatePTZPanelMargin();
        mQualityControl.mainStreamSelected();

    }

    /**
     * Restores one panel after a layout change, checked in the order PTZ, quality, enlarge, none.
     * The first open one wins, and quality is closed or reopened to match.
     */
    private void showConfigChangeControlViews(){
        if(mPTZControl.isPTZOpen()){
            mPTZControl.showOrHidePTZBar(true);
            mPTZControl.showAutoButton(mPTZControl.isAutoOpen());
            boolean isZoomOpen = mPTZControl.isZoomOpen();
            boolean isFocusOpen = mPTZControl.isFocusOpen();
            boolean isApertureOpen = mPTZControl.isApertureOpen();
            boolean isPresetPointOpen = mPTZControl.isPresetPointOpen();

            mPTZControl.showZoom(isZoomOpen);
            mPTZControl.showFocus(isFocusOpen);
            mPTZControl.showAperture(isApertureOpen);
            mPTZControl.showPresetPoint(isPresetPointOpen);
            // If PTZ is open but none of its four sub-panels is, the pop frame is hidden.
            if(!(isZoomOpen || isFocusOpen || isApertureOpen || isPresetPointOpen)){
                mPTZControl.hidePTZPopFrame();
            }
            mQualityControl.closeQuality();
            mLiveViewAgent.showOrHideSplitePageBar(false);
            updateTitle(false, R.string.kPtzControl);
        }else if(mQualityControl.isQuaityOpen()){
            mQualityControl.openQuality();
            mPTZControl.showOrHidePTZBar(false);
            mLiveViewAgent.showOrHideSplitePageBar(false);
            updateTitle(false, R.string.kImageQuality);
        }else if(mEnlargeControl.isEnlargeOpen()){
            mQualityControl.closeQuality();
            mPTZControl.showOrHidePTZBar(false);
            mLiveViewAgent.showOrHideSplitePageBar(false);
            updateTitle(false, R.string.kDigitalZooming);
        }else{
            mPTZControl.showOrHidePTZBar(false);
            mQualityControl.closeQuality();
            mLiveViewAgent.showOrHideSplitePageBar(false);
            updateTitle(true, R.string.kLiveView);
        }
    }
    @Override
    public void finish(){
        // The superclass finish runs first. Then live view is stopped, all streams are stopped
        // with BG, and a camera status refresh broadcast carries the camera when one was given.
        super.finish();
        liveViewVisibleAction(false);
        stopAllLiveWithBG();
        if(camera != null){
            Intent intent = new Intent("com.hikvi.ivms8700.camera_status_refresh");
            intent.putExtra("Camera", camera);
            sendBroadcast(intent);
        }
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each ACTION_DOWN calls resetTimeLand on the inherited touch listener before the event is
        // dispatched normally.
        if (mDispatchTouchEventListener != null && ev.getAction() == MotionEvent.ACTION_DOWN) {
            mDispatchTouchEventListener.resetTimeLand();
        }
        return super.dispatchTouchEvent(ev);
    }
    /**
     * Used after a stream type change. An active recording on the current window is closed before
     * the window is restarted, and the quality panel is reopened afterwards. The current window is
     * expected to have a channel.
     */
    private void configurationStreamType(){
        PlayWindow window = mLiveViewControl.getCurrentWindow();
        if (window.getChannel().isRecording()){
            mLiveViewAgent.closeRecordControl(window);
        }
        mLiveViewControl.startUnitLive(window, false);
        mQualityControl.openQuality();
    }
    /**
     * Cleared by the first onResume; public so other code can reset it.
     */
    public void setIsFirstOnStart(boolean mIsFirstOnStart) {
        this.mIsFirstOnStart = mIsFirstOnStart;
    }

    public boolean isFirstOnStart(){
        return mIsFirstOnStart;
    }


    /**
     * The null check allows a call before initData has built the live view control.
     */
    public void stopAllLiveWithBG(){
        if(mLiveViewControl != null){
            mLiveViewControl.stopAllLiveWithBG();
        }
    }
    /**
     * Showing restarts live unless waiting for resume. It refreshes the split-page mode, selects
     * window 0, re-measures, re-reads the Camera from the Intent and starts live in window 0.
     * Hiding stops all live video.
     */
    public void liveViewVisibleAction(boolean isShow) {
        if(isShow){
            if(!isWaittingResumeStatus()){
                mLiveViewAgent.updateSplitePageMode();
                mLiveViewControl.resetSelectedWindow(0);
                // In this branch mIsWaittingResumeStatus is false, so false is what is passed to
                // reMeasureLiveWindows.
                mLiveViewAgent.updatePageIndicator(mLiveViewControl.reMeasureLiveWindows(mIsWaittingResumeStatus));
                mLiveViewControl.setCamera((Camera)getIntent().getSerializableExtra("Camera"));
                mLiveViewControl.startLiveView(0);
            }
        }else{
            mLiveViewControl.stopAllLive();
        }
    }
    /**
     * When set true, later calls to liveViewVisibleAction(true) do nothing until it is cleared.
     */
    public void setWaittingResumeStatus(boolean isWaitting) {
        mIsWaittingResumeStatus = isWaitting;
    }

    public boolean isWaittingResumeStatus() {
        return mIsWaittingResumeStatus;
    }
    /**
     * Null until initData has run in onCreate.
     */
    public LiveViewControl getLiveViewControl(){
        return mLiveViewControl;
    }


    /**
     * Intents with a blank action are ignored. phone_state closes all sound. live_toolbar_enable
     * re-enables the toolbars. live_toolbar_unable acts only when a device is bound and its ID
     * equals the DEVICE_ID extra; it then disables the toolbars and stops live view. Any other
     * action falls through with no effect.
     */
    private BroadcastReceiver mPhoneBroadcastReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            if(!StringUtil2.isBlank(intent.getAction())){
                if(intent.getAction().equals("com.hikvi.ivms8700.phone_state")){
                    if(mLiveViewControl != null){
                        mLiveViewControl.closeAllSound();
                    }
                } else if(intent.getAction().equals("com.hikvi.ivms8700.live_toolbar_enable")) {
                    updateEnableState();
                } else if(intent.getAction().equals("com.hikvi.ivms8700.live_toolbar_unable")) {
                    if(mLiveViewControl.getDevice() != null) {
                        if(intent.getStringExtra("DEVICE_ID").equals(mLiveViewControl.getDevice().getDeviceID())){
                            allToolBarButtonUnable();
                            mLiveViewControl.stopLiveView();
                        }
                    }
                }
            }
        }
    };



    /**
     * Closes the quality panel only if it is open; closePTZControl and closeEnlargeControl below
     * follow the same check.
     */
    public void closeQualityControl(){
        if(mQualityControl.isQuaityOpen()){
            mQualityControl.closeQuality();
        }
    }

    public void closePTZControl(){
        if(mPTZControl.isPTZOpen()){
            mPTZControl.closePTZ();
        }
    }

    public void closeEnlargeControl(){
        if(mEnlargeControl.isEnlargeOpen()){
            mEnlargeControl.closeEnlarge();
        }
    }
    /**
     * Clears the channel's recording flag, refreshes the window's indicator and unselects the
     * record item on both the portrait and landscape toolbars.
     */
    public void closeRecordControl(PlayWindow window){
        window.getChannel().setRecording(false);
        mLiveViewControl.setWindowRecordStatus(window);

        mLiveViewAgent.getToolBar().setItemSelected(ItemType.RECORD, false);
        mLiveViewAgent.getLandToolBar().setItemSelected(ItemType.RECORD, false);
    }
    /**
     * Ends two-way talk on the given window through the voice talk control.
     */
    public void closeVoiceTalkControl(PlayWindow window){
        mVoiceTalkControl.closeTwoWayTalkBackground(window);
    }

    /**
     * Hides the PTZ and quality bars in both orientations. On each toolbar that exists it disables
     * six items: capture, record, PTZ, quality, sound and enlarge.
     */
    public void allToolBarButtonUnable() {
        mLiveViewAgent.getPTZControlBar().setVisibility(View.GONE);
        mLiveViewAgent.getLandPTZControlBar().setVisibility(View.GONE);
        mLiveViewAgent.getQualityControlBar().setVisibility(View.GONE);
        mLiveViewAgent.getLandQualityControlBar().setVisibility(View.GONE);

        if(mLiveViewAgent.getToolBar() != null) {
            mLiveViewAgent.getToolBar().setItemEnabled(ItemType.CAPTURE_PIC, false);
            mLiveViewAgent.getToolBar().setItemEnabled(ItemType.RECORD, false);
            mLiveViewAgent.getToolBar().setItemEnabled(ItemType.PTZ, false);
            mLiveViewAgent.getToolBar().setItemEnabled(ItemType.QUALITY, false);
            mLiveViewAgent.getToolBar().setItemEnabled(ItemType.SOUND, false);
            mLiveViewAgent.getToolBar().setItemEnabled(ItemType.ENLARGE, false);
        }
        if(mLiveViewAgent.getLandToolBar() != null) {
            mLiveViewAgent.getLandToolBar().setItemEnabled(ItemType.CAPTURE_PIC, false);
            mLiveViewAgent.getLandToolBar().setItemEnabled(ItemType.RECORD, false);
            mLiveViewAgent.getLandToolBar().setItemEnabled(ItemType.PTZ, false);
            mLiveViewAgent.getLandToolBar().setItemEnabled(ItemType.QUALITY, false);
            mLiveViewAgent.getLandToolBar().setItemEnabled(ItemType.SOUND, false);
            mLiveViewAgent.getLandToolBar().setItemEnabled(ItemType.ENLARGE, false);
        }
    }

    /**
     * Re-enables the same six items that allToolBarButtonUnable disables and also clears their
     * selected state on each existing toolbar.
     */
    public void updateEnableState(){
        if(mLiveViewAgent.getToolBar() != null) {
            mLiveViewAgent.getToolBar().setItemEnabled(ItemType.CAPTURE_PIC, true);
            mLiveViewAgent.getToolBar().setItemSelected(ItemType.CAPTURE_PIC, false);
            mLiveViewAgent.getToolBar().setItemEnabled(ItemType.RECORD, true);
            mLiveViewAgent.getToolBar().setItemSelected(ItemType.RECORD, false);
            mLiveViewAgent.getToolBar().setItemEnabled(ItemType.PTZ, true);
            mLiveViewAgent.getToolBar().setItemSelected(ItemType.PTZ, false);
            mLiveViewAgent.getToolBar().setItemEnabled(ItemType.QUALITY, true);
            mLiveViewAgent.getToolBar().setItemSelected(ItemType.QUALITY, false);
            mLiveViewAgent.getToolBar().setItemEnabled(ItemType.SOUND, true);
            mLiveViewAgent.getToolBar().setItemSelected(ItemType.SOUND, false);
            mLiveViewAgent.getToolBar().setItemEnabled(ItemType.ENLARGE, true);
            mLiveViewAgent.getToolBar().setItemSelected(ItemType.ENLARGE, false);
        }
        if(mLiveViewAgent.getLandToolBar() != null) {
            mLiveViewAgent.getLandToolBar().setItemEnabled(ItemType.CAPTURE_PIC, true);
            mLiveViewAgent.getLandToolBar().setItemSelected(ItemType.CAPTURE_PIC, false);
            mLiveViewAgent.getLandToolBar().setItemEnabled(ItemType.RECORD, true);
            mLiveViewAgent.getLandToolBar().setItemSelected(ItemType.RECORD, false);
            mLiveViewAgent.getLandToolBar().setItemEnabled(ItemType.PTZ, true);
            mLiveViewAgent.getLandToolBar().setItemSelected(ItemType.PTZ, false);
            mLiveViewAgent.getLandToolBar().setItemEnabled(ItemType.QUALITY, true);
            mLiveViewAgent.getLandToolBar().setItemSelected(ItemType.QUALITY, false);
            mLiveViewAgent.getLandToolBar().setItemEnabled(ItemType.SOUND, true);
            mLiveViewAgent.getLandToolBar().setItemSelected(ItemType.SOUND, false);
            mLiveViewAgent.getLandToolBar().setItemEnabled(ItemType.ENLARGE, true);
            mLiveViewAgent.getLandToolBar().setItemSelected(ItemType.ENLARGE, false);
        }
    }

    /**
     * Writes the title into the landscape or the portrait title view, chosen by the orientation at
     * the time of the call.
     */
    public void updateTitle(boolean isLiveView, int resid){
        if(MyApplication.getInstance().getScreenInitControl().isLandScape()){
            mLiveViewAgent.getLandTitleTextView().setText(resid);
        }else{
            mLiveViewAgent.getMenuTitleTextView().setText(resid);
        }

    }

    /**
     * The new control is only pointed at a window on the next windowSelectedAction.
     */
    public void setCaptureControl(LiveViewCapturePicControl mCaptureControl) {
        this.mCaptureControl = mCaptureControl;
    }

    /**
     * Value from the most recent onCreate's HandleNewLivePlaybackUI extra, false when absent.
     */
    public static boolean isHandleNewUI(){
        return isHandleNewUI;
    }

    /**
     * Value from the most recent onCreate's ShowChooseNotice extra, false when absent.
     */
    public static boolean isNeedShowChooseNotice() {
        return isNeedShowChooseNotice;
    }
}
