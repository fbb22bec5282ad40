/*
 * Runs the playback screen's grid of video windows. It builds one PlayWindow per child container
 * of the group layout and wires tap, selection and channel-action listeners. It also reacts to
 * status callbacks from the shared playback PlayBusiness instance. A start goes from
 * startUnitPlayback, through either the cached video and segments in TempData or an asynchronous
 * VideoResourceBusiness lookup, to openPlayback, which hands the window's SurfaceView to
 * PlayBusiness.startPlayback. Status callbacks find their window again by comparing SurfaceView
 * references, and they refresh the activity's time bar and toolbar only when that window is the
 * current one. mRecordPos is written by each lookup and read through getRecordPos.
 */
package com.hikvision.ivms8720.playback;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.framework.utils.DayRange;
import com.framework.utils.PointMath;
import com.framework.widget.ChannelActionListener;
import com.framework.widget.PlayItemContainer;
import com.framework.widget.PlayWindow;
import com.framework.widget.Toolbar;
import com.framework.widget.WindowGroup;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.app.MyApplication;
import com.hikvision.ivms8720.common.component.error.ErrorsManager;
import com.hikvision.ivms8720.common.component.play.BasePCReceiver;
import com.hikvision.ivms8720.common.component.play.IPlayBusiness;
import com.hikvision.ivms8720.common.component.play.PlayBusiness;
import com.hikvision.ivms8720.common.data.TempData;
import com.hikvision.ivms8720.live.WindowGroupControl;
import com.hikvision.ivms8720.live.base.BaseChannel;
import com.hikvision.ivms8720.live.base.BaseDevice;
import com.hikvision.ivms8720.live.base.LocalChannel;
import com.hikvision.ivms8720.live.base.LocalVideo;
import com.hikvision.ivms8720.live.business.CameraInfo;
import com.hikvision.ivms8720.live.business.VideoResourceBusiness;
import com.hikvision.ivms8720.playback.bean.RecordSegment;
import com.hikvision.ivms8720.resource.bean.Camera;

import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

/**
 * Fields used here but not declared, such as mWindowGroup, mWindowStructList, mWindowViewMode and
 * mDeleteImageView, come from WindowGroupControl; this class fills them in during initLayout.
 */
public class PlaybackWindowGroupControl extends WindowGroupControl {
    private View mWindowGroupLayout;
    private PlayBackActivity mPalyBackActivity;
    private IPlayBusiness.OnPlayStatusListener mOnWindowListener;
    private VideoResourceBusiness mVideoResourceBusiness;
    /**
     * Record position from the last LocalVideo or CameraInfo lookup; it stays null until a lookup
     * sets it.
     */
    private String mRecordPos;

    private static final String TAG = "PlaybackWindowGroupControl";

    /**
     * The "Camera" serializable extra of the activity's intent supplies the domain and camera
     * codes; when the extra is absent, VideoResourceBusiness receives two empty strings.
     */
    public PlaybackWindowGroupControl(PlayBackActivity activity, View windowGroup) {
        super(false);
        mPalyBackActivity = activity;
        Camera mCamera = (Camera)(activity.getIntent().getSerializableExtra("Camera"));
        String mDomainCode ="";
        String mCameraCode = "";
        if(null!=mCamera){
            mDomainCode =mCamera.getSysCode();
            mCameraCode =mCamera.getID();
        }
        mVideoResourceBusiness = new VideoResourceBusiness(mDomainCode, mCameraCode, mPalyBackActivity);
        
        mWindowGroupLayout = windowGroup;
        
        // initLayout must run first because it assigns mWindowGroup and fills mWindowStructList,
        // which the next lines and setListeners dereference.
        initLayout();
        // Mode 1 is written as both the current and the last mode, then the windows are remeasured
        // so the layout matches that mode.
        mWindowViewMode = 1;
        mWindowGroup.setWindowMode(mWindowViewMode);
        mWindowGroup.setLastWindowMode(mWindowViewMode);
        reMeasureWindows();
        // Runs last because it loops over the windows built in initLayout and registers the status
        // listener, after which playback callbacks can reach these windows.
        setListeners();
    }

    
    /**
     * Reads the mode back from the group before measuring, so a mode changed on the group
     * elsewhere is picked up.
     */
    public void reMeasureWindows(){
    	mWindowViewMode = mWindowGroup.getWindowMode();
        measureWindows(mWindowGroup, mWindowStructList);
    }
    

    /**
     * Every child of the group is cast to PlayItemContainer, so any other child type throws
     * ClassCastException. Clearing the list first keeps a repeated call from duplicating windows.
     */
    private void initLayout() {
        mWindowGroup = (WindowGroup) mWindowGroupLayout.findViewById(R.id.playback_window_group);
        mWindowGroup.setAllowScorll(false);
        mWindowStructList.clear();
        for (int i = 0; i < mWindowGroup.getChildCount(); i++) {
            PlayItemContainer windowItemContainer = (PlayItemContainer) mWindowGroup.getChildAt(i);
            windowItemContainer.reset();
            PlayWindow window = new PlayWindow(windowItemContainer);
            window.getContainer().setVisibility(View.VISIBLE);
            mWindowStructList.add(window);
            // Only the first container gets the selected flag; getCurrentWindow is then painted
            // with the selected colors below.
            if (i == 0) {
                windowItemContainer.getWindowLayout().setViewSelected(true);
            }
            // The serial equals the child index; openSingleChannel passes it back to
            // resetSelectedWindow.
            window.getContainer().setWindowSerial(i);
            window.getContainer().setHavePlayingChannel(false);
        }
        changeWindowSelectedAction(true, getCurrentWindow());
        // Taken from the activity's top layout control, so getTopLayoutControl must already return
        // a value when this control is constructed.
        mDeleteImageView = mPalyBackActivity.getTopLayoutControl().getDeleteImageView();
    }

    private void setListeners() {
        mWindowGroup.setOnWindowLongClickListener(new WindowGroup.LongClickListener() {

            @Override
            public void onLongPress(PlayItemContainer windowItemContainer) {
                if (windowItemContainer.isEditable()) {
                }
            }

            @Override
            public void onDoubleClick(int downRow, PlayItemContainer downItemContainer, int tx, int ty) {
            }

            @Override
            public void onLongPressEnd() {
            }

            @Override
            public void onLongPressedMoveY(PlayItemContainer downItemContainer,
                    PlayItemContainer overItemContainer) {
            }

        });

        // A single click anywhere on the group toggles the activity's landscape bar.
        mWindowGroup.setOnCurrentSelectedWindowListener(new WindowGroup.SingleClickListener() {

            @Override
            public void onWindowSingleClick() {
                mPalyBackActivity.showOrHideLandscapeBar();
            }
        });
        
        // Each SurfaceView gets its own GestureDetector so taps on the video itself also toggle
        // the bar. onSingleTapConfirmed fires only once a double tap is ruled out, so a double tap
        // does not toggle it.
        for(PlayWindow window : mWindowStructList){
            window.getContainer().getSurfaceView().setGestureDetector(new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    mPalyBackActivity.showOrHideLandscapeBar();
                    return super.onSingleTapConfirmed(e);
                }
            }));
        }

        mWindowGroup.setOnPageChangeListener(new WindowGroup.PageChangeListener() {

            @Override
            public void onPageChange(int currentPageSerial, int pageCount) {
            }
        });


        for (final PlayWindow window : mWindowStructList) {
            window.setWindowSelectListener(new PlayWindow.WindowSelectListener() {

                @Override
                public void onWindowSelected(PlayWindow selectedWindow, boolean isNowSelected) {
                    // Colors change on both selection and deselection, while the time bar and
                    // toolbar are updated only for the newly selected window.
                    changeWindowSelectedAction(isNowSelected, selectedWindow);
                    if (isNowSelected) {
                        if (selectedWindow.getStatus() != PlayWindow.WindowStatus.IDLE) {
                            BaseChannel channel = selectedWindow.getChannel();
                            // A non-idle window without a channel returns here, so the time bar
                            // and toolbar keep showing the previous window's state.
                            if (channel == null) {
                                return;
                            }
                            // The time bar receives a clone of the channel's segment list.
                            LinkedList<RecordSegment> list = channel.getRemoteFileListWithClone();
                            mPalyBackActivity.getTimeBarControl().updateFileInfoList(list);
                            long date = channel.getCurrentPlaybackTime();
                            // A current time of 0 means no position is known yet. The time bar
                            // then moves to the first bound from DayRange.getDayBounds(), the same
                            // default start that startUnitPlayback uses.
                            if (0 == date) {
                                date = DayRange.getDayBounds()[0].getTimeInMillis();
                            }
                            mPalyBackActivity.getTimeBarControl().updateTimeBar(date);
                        } else {
                            mPalyBackActivity.getTimeBarControl().resetTimeBar();
                        }
                        mPalyBackActivity.getToolbarControl().updateToolbarState(selectedWindow);
                    }
                }
            });
            window.setChannelActionListener((new ChannelActionListener() {
                @Override
                public void onRefresh(
                        PlayWindow window) {

                    // Restarts from the channel's current time and audio state.
                    // window.getChannel() must be non-null here, and startUnitPlayback replaces
                    // that channel with a new one.
                    startUnitPlayback(window, window.getChannel().getCurrentPlaybackTime(),
                            window.getChannel().isAudioOpen());

                }
				@Override
				public void openSingleChannel(PlayWindow window)
				{
					// Flags the activity to open the channel list and makes the tapped window the
					// selected one, found by its serial.
					mPalyBackActivity.setIsOpenChannelList(true);
					resetSelectedWindow(window.getContainer().getWindowSerial());

					if(MyApplication.getInstance().getScreenInitControl().isLandScape())
					{
					
					}
				}
            }));
        }

        // Every callback first maps the receiver to a window by SurfaceView; a receiver whose
        // surface is not one of these windows is ignored.
        mOnWindowListener = new IPlayBusiness.OnPlayStatusListener(){

            @Override
            public void onStartFinishUI(boolean success, int errorCode, BasePCReceiver receiver) {
                PlayWindow window = getWindowStructByReceiver(receiver);
                if (null != window) {
                    window.getContainer().getProgressBar().setVisibility(View.GONE);
                    window.getContainer().getAddChannelImageView().setVisibility(View.GONE);
                    // Set on both success and failure, so a failed window still counts as having a
                    // channel and shows its refresh icon.
                    window.getContainer().setHavePlayingChannel(true);
                    window.setRatio(PlayWindow.ZoomLevel.ONE);
                    BaseChannel channel = receiver.getChannel();
                    if (success) {
                        // Only a successful start keeps the screen on and cancels the screen lock.
                        mPalyBackActivity.keepScreenOn();
                        mPalyBackActivity.cancelLockScreen();
                        window.setStatus(PlayWindow.WindowStatus.PLAYING);
                        window.getContainer().getRefreshImageView().setVisibility(View.GONE);
                        PointMath.showStatusText(window, receiver.getDevice().getName(), R.string.kPlayback, false);
                        if (window.getRatio() != PlayWindow.ZoomLevel.ONE){
                            mPalyBackActivity.getToolbarControl().getSpeedControl().chanageSpeedAction(window, PlayWindow.ZoomLevel.ONE, window.getRatio());
                        }
                    } else {
                        // On failure the surface is hidden and the refresh icon shown; tapping
                        // refresh leads to onRefresh, which calls startUnitPlayback again.
                        window.setStatus(PlayWindow.WindowStatus.PLAY_FAIL);
                        window.getContainer().getSurfaceView().setVisibility(View.INVISIBLE);
                        window.getContainer().getRefreshImageView().setVisibility(View.VISIBLE);
                        
                        String specialContent = null;
                        // The extra choose-camera notice is added to the error text only when the
                        // activity asks for it.
                        if (PlayBackActivity.isNeedShowChooseNotice()){
                            specialContent = MyApplication.getInstance().getResources().getString(R.string.choose_camera_to_playback);
                        }
                        PointMath.showErrorText(window, receiver.getDevice().getName(), errorCode, false, specialContent);
                        
                        
                        // Broadcasts an intent that disables the playback toolbar for any receiver
                        // listening for that action.
                        MyApplication.getInstance().sendBroadcast(new Intent("com.hikvi.ivms8700.playback_toolbar_unable"));
                        // When the receiver did its own file search, the current time resets to 0,
                        // so the next refresh starts from the day's first bound.
                        if(receiver.isSearchFile()){
                            window.getChannel().setCurrentPlaybackTime(0);
                            window.setRatio(PlayWindow.ZoomLevel.ONE);
                        }
                    }
                    // Only the window whose surface belongs to the current window updates the time
                    // bar and toolbar, so background windows do not overwrite the visible
                    // controls. The segment list here is read from the receiver's channel.
                    if (receiver.getSurfaceView() == getCurrentWindow().getContainer().getSurfaceView()) {
                        LinkedList<RecordSegment> list = channel.getRemoteFileListWithClone();
                        mPalyBackActivity.getTimeBarControl().updateFileInfoList(list);
                        mPalyBackActivity.getToolbarControl().updateToolbarState(window);
                    }
                }
            }

            @Override
            public void onStopFinishUI(BasePCReceiver receiver) {
                // The screen-on flag is released as soon as no window reports playing.
                if(!isHaveWindowPlaying()){
                    mPalyBackActivity.cancleKeepScreenOn();
                }
                PlayWindow window = getWindowStructByReceiver(receiver);
                if (null != window) {
                    // Returns the window to its empty look: add-channel icon shown, refresh and
                    // progress hidden, info text cleared, record frame off.
                    window.setStatus(PlayWindow.WindowStatus.IDLE);
                    window.setRatio(PlayWindow.ZoomLevel.ONE);
                    window.getContainer().setHavePlayingChannel(false);
                    window.getContainer().getSurfaceView().setVisibility(View.INVISIBLE);
                    window.getContainer().getAddChannelImageView().setVisibility(View.VISIBLE);
                    window.getContainer().getRefreshImageView().setVisibility(View.GONE);
                    window.getContainer().getProgressBar().setVisibility(View.GONE);
                    window.getContainer().getWindowInfoText().setText("");
                    window.getContainer().setRecordFrameVisible(false);
                    MyApplication.getInstance().sendBroadcast(new Intent("com.hikvi.ivms8700.playback_toolbar_unable"));
                    // The time bar is reset only when the stopped window is the current one.
                    if (receiver.getSurfaceView() == getCurrentWindow().getContainer().getSurfaceView()) {
                        mPalyBackActivity.getTimeBarControl().resetTimeBar();
                        mPalyBackActivity.getToolbarControl().updateToolbarState(window);
                    }
                }
            }

            @Override
            public void onPlayFinishedUI(BasePCReceiver receiver) {

                // A finished stream changes only the status text; window status, toolbar and time
                // bar stay as they were.
                PlayWindow window = getWindowStructByReceiver(receiver);
                if (null != window) {
                    PointMath.showStatusText(window, receiver.getDevice().getName(),  R.string.kPlaybackFinished, false);
                }
            }

            @Override
            public void onPlayExceptionUI(BasePCReceiver receiver) {
                // Handled like a failed start but with the fixed error code 5301. Unlike
                // onStartFinishUI, it leaves the current playback time and the time bar untouched.
                PlayWindow window = getWindowStructByReceiver(receiver);
                if (null != window) {
                    window.setStatus(PlayWindow.WindowStatus.PLAY_FAIL);
                    window.setRatio(PlayWindow.ZoomLevel.ONE);
                    window.getContainer().getSurfaceView().setVisibility(View.INVISIBLE);
                    window.getContainer().getRefreshImageView().setVisibility(View.VISIBLE);

                    String specialContent = null;
                    if (PlayBackActivity.isNeedShowChooseNotice()){
                        specialContent = MyApplication.getInstance().getResources().getString(R.string.choose_camera_to_playback);
                    }
                    PointMath.showErrorText(window, receiver.getDevice().getName(), 5301, false, specialContent);
                    
                    MyApplication.getInstance().sendBroadcast(new Intent("com.hikvi.ivms8700.playback_toolbar_unable"));

                    if (receiver.getSurfaceView() == getCurrentWindow().getContainer().getSurfaceView()) {
                        mPalyBackActivity.getToolbarControl().updateToolbarState(window);
                    }
                }
            }

            @Override
            public void onReStartUI(BasePCReceiver receiver) {
            }
            
        };
        
        // Callbacks reach this control only after this registration on the shared playback
        // instance.
        PlayBusiness.getPlaybackInstance().setOnPlayStatusListener(mOnWindowListener);
    }


    /**
     * 0xFF000000 is opaque black; the non-dark case uses the theme's dark color resource.
     */
    public void setWindowGroupBg(boolean isDark) {
        if (isDark) {
            mWindowGroup.setBackgroundColor(0xFF000000);
        } else {
            mWindowGroup.setBackgroundColor(mPalyBackActivity.getResources().getColor(R.color.theme_black_dark));
        }
    }

    /**
     * Linear search by reference equality of SurfaceViews; it returns null when no window owns the
     * receiver's surface, and every caller checks for that.
     */
    public PlayWindow getWindowStructByReceiver(BasePCReceiver receiver) {
        PlayWindow window = null;
        for (PlayWindow ws : mWindowStructList) {
            if (ws.getContainer().getSurfaceView() == receiver.getSurfaceView()) {
                window = ws;
                break;
            }
        }
        return window;
    }

    /**
     * Sets the surface background and info-text background to the selected or unselected color
     * pair.
     */
    public void changeWindowSelectedAction(boolean isNowSelected, PlayWindow window) {
        if (isNowSelected) {
            int bgColor = mPalyBackActivity.getResources().getColor(R.color.window_selected_bg);
            int tvColor = mPalyBackActivity.getResources().getColor(R.color.window_tv_selected_bg);
            window.getContainer().getWindowSurfaceViewBG().setBackgroundColor(bgColor);
            window.getContainer().getWindowInfoText().setBackgroundColor(tvColor);
        } else {
            int bgColor = mPalyBackActivity.getResources().getColor(R.color.window_unselected_bg);
            int tvColor = mPalyBackActivity.getResources().getColor(R.color.window_tv_bg);
            window.getContainer().getWindowSurfaceViewBG().setBackgroundColor(bgColor);
            window.getContainer().getWindowInfoText().setBackgroundColor(tvColor);
        }
    }

    /**
     * true starts window 0 through startOrStopPlayback; false stops every non-idle window without
     * clearing segment lists or current times.
     */
    public void playbackVisiableAction(boolean isPlayback) {
        if (isPlayback) {
            startOrStopPlayback();
        } else {
            stopAllPlayback(false);
        }
    }

    /**
     * Always uses window 0 with start time 0, which resolves to the day's first bound. The audio
     * flag is read from the existing channel, so window 0 must already have one.
     */
    public void startOrStopPlayback() {
        PlayWindow window = mWindowStructList.get(0);
        startUnitPlayback(window, 0, window.getChannel().isAudioOpen());

    }
    

    
    
    /**
     * Returns at once for a null window. Otherwise it builds a one-day playback range and either
     * opens playback directly from the cached video and TempData segments, or requests the video
     * asynchronously and continues in the callback.
     */
    public void startUnitPlayback(final PlayWindow window, final long startTime,
            final boolean isAuidoOpen) {
        
        if (window == null){
            return;
        } 
        // Default start when the caller passes 0.
        long start = DayRange.getDayBounds()[0].getTimeInMillis();
        DayRange.getDayBounds()[1].getTimeInMillis();
        // A fresh LocalChannel is made on every call, so the previous channel's segment list and
        // position are not carried over.
        final BaseChannel channel = new LocalChannel(1, "1", 1, 1, true);
        window.setRatio(PlayWindow.ZoomLevel.ONE);
        long startTmpTime = startTime;
        if (0 == startTmpTime) {
            startTmpTime = start;
        }
        // The end is one day minus one millisecond after the start: 86,400,000 − 1. For example, a
        // start of 1,000,000 gives an end of 87,399,999.
        long endTmpTime = startTmpTime + 60 * 60 * 24 * 1000 - 1;
        final Calendar playBackStartTime = Calendar.getInstance();
        playBackStartTime.setTimeInMillis(startTmpTime);
        Calendar playBackEndTime = Calendar.getInstance();
        playBackEndTime.setTimeInMillis(endTmpTime);
        channel.setPlaybackStartTime(playBackStartTime);
        channel.setPlaybackEndTime(playBackEndTime);
        channel.setCurrentPlaybackTime(startTmpTime);
        window.setChannel(channel);
        PlayItemContainer container = window.getContainer();
        container.getProgressBar().setVisibility(View.VISIBLE);
        container.getAddChannelImageView().setVisibility(View.GONE);
        container.getRefreshImageView().setVisibility(View.GONE);
        // The status text shows an empty device name because the video is not known yet at this
        // point.
        PointMath.showStatusText(window, "", R.string.kStartingPlayback, false);
        final LocalVideo video = mVideoResourceBusiness.getPlayBackVideo();
        // The direct path needs both a cached playback video and a non-empty segment list in
        // TempData.
        if (video != null && TempData.getIns().getRecordInfo()!=null && 
                TempData.getIns().getRecordInfo().getSegmentList().size()>0) {
            window.setDevice(video);
            boolean needSearchFile = true;
            LinkedList<RecordSegment> list = channel.getRemoteFileListWithClone();
            // needSearchFile is true when the clone is null or empty. It is computed before
            // addRemoteFileList, so the cached segments added next do not change it.
            needSearchFile = (null!=list)?(list.size()<=0):true; 
            mRecordPos = video.getRecordPos();
            channel.addRemoteFileList(TempData.getIns().getRecordInfo().getSegmentList())  ;
            channel.setIsAudioOpen(isAuidoOpen);
            openPlayback(window, video, channel, channel.getPlaybackStartTime(),
                    channel.getPlaybackEndTime(), needSearchFile);

            
        } else {
            // Starts the asynchronous lookup for the computed range; the outcome arrives through
            // the callback registered just below.
            mVideoResourceBusiness.getPlayBackVideo(playBackStartTime, playBackEndTime, null);
            
    
            // Computed once and held in a final local so the anonymous callback can capture it.
            final String specialContent;
            if (PlayBackActivity.isNeedShowChooseNotice()){
                specialContent = MyApplication.getInstance().getResources().getString(R.string.choose_camera_to_playback);
            }else{
                specialContent = null;
            }
            mVideoResourceBusiness.setDeviceNetGetCallBack(new VideoResourceBusiness.IDeviceNetGetCallBack() {
                
                @Override
                public void onSuccess(LocalVideo video) {
                    // A null video shows the refresh icon with error code 5609 and no device name.
                    if (video == null) {
                        window.getContainer().getProgressBar().setVisibility(View.GONE);
                        window.getContainer().getAddChannelImageView().setVisibility(View.GONE);
                        window.getContainer().getRefreshImageView().setVisibility(View.VISIBLE);
                        PointMath.showErrorText(window, "", 5609, false, specialContent);
                        
                    } else {
                        mRecordPos = video.getRecordPos();
                        window.setDevice(video);
                        // The callback path requires a non-null segment list with at least one
                        // entry, and it always passes needSearchFile as true.
                        if (null != TempData.getIns().getRecordInfo()
                                && null != TempData.getIns().getRecordInfo().getSegmentList()
                                && TempData.getIns().getRecordInfo().getSegmentList().size() > 0) {
                            channel.addRemoteFileList(TempData.getIns().getRecordInfo()
                                    .getSegmentList());
                            channel.setIsAudioOpen(isAuidoOpen);
                            openPlayback(window, video, channel, channel.getPlaybackStartTime(),
                                    channel.getPlaybackEndTime(), true);
                        } else {
                            window.getContainer().getProgressBar().setVisibility(View.GONE);
                            window.getContainer().getAddChannelImageView().setVisibility(View.GONE);
                            window.getContainer().getRefreshImageView().setVisibility(View.VISIBLE);
                            // A video was found but TempData has no segments, so error 5300 is
                            // shown with the video's name.
                            PointMath.showErrorText(window, video.getName(), 5300, false, specialContent);
                        }
                    }
                }
                
                @Override
                public void onFail() {
                    //视频查询失败，显示失败原因
                    CameraInfo cameraInfo = mVideoResourceBusiness.getCameraInfo();
                    // The record position is updated from the camera info when one exists; the
                    // error text comes from ErrorsManager's last error.
                    if (cameraInfo != null){
                        mRecordPos = cameraInfo.getRecordPos();
                    }
                    window.getContainer().getProgressBar().setVisibility(View.GONE);
                    window.getContainer().getAddChannelImageView().setVisibility(View.GONE);
                    window.getContainer().getRefreshImageView().setVisibility(View.VISIBLE);
                    PointMath.showErrorText(window, "", ErrorsManager.getInstance().getLastError(), false, specialContent);
                }
            });
        }

    }

    /**
     * Returns null until a lookup has set the record position.
     */
    public String getRecordPos() {
        return mRecordPos;
    }

    
    
    /**
     * Marks the window REQUEST_PLAYING, shows its surface and turns the millisecond bounds into
     * Calendars. startPlayback is called only for a LocalChannel; any other channel type leaves
     * the window requesting, with the progress bar shown.
     */
    private void openPlayback(final PlayWindow window, final BaseDevice video, BaseChannel chnl,
            long startTime, long endTime, boolean needSearchFile) {
        window.setStatus(PlayWindow.WindowStatus.REQUEST_PLAYING);
        window.getContainer().setHavePlayingChannel(true);
        PlayItemContainer container = window.getContainer();
        container.getProgressBar().setVisibility(View.VISIBLE);
        container.getAddChannelImageView().setVisibility(View.GONE);
        container.getRefreshImageView().setVisibility(View.GONE);
        container.getSurfaceView().setVisibility(View.VISIBLE);
        container.getSurfaceView().getHolder().setFormat(PixelFormat.TRANSPARENT);
        // Clears the record state for this window before the new stream begins.
        mPalyBackActivity.getToolbarControl().getRecordControl().setRecordStatus(window, false);
        PointMath.showStatusText(window, video == null?"":video.getName(), R.string.kStartingPlayback, false);
        Calendar startCalendar = Calendar.getInstance();
        startCalendar.setTimeInMillis(startTime);
        Calendar endCalendar = Calendar.getInstance();
        endCalendar.setTimeInMillis(endTime);
        if (chnl instanceof LocalChannel){
            PlayBusiness.getPlaybackInstance().startPlayback(
                    container.getSurfaceView(), video, (LocalChannel) chnl, startCalendar,
                    endCalendar, needSearchFile);
        }
    }
    
    
    /**
     * Stops only non-idle windows. It then clears the cached playback video, so the next
     * startUnitPlayback takes the asynchronous lookup path.
     */
    public void stopAllPlayback(boolean needClearRecordSegList) {
        for (PlayWindow window : mWindowStructList) {
            if (window.getStatus() != PlayWindow.WindowStatus.IDLE) {
                stopUnitPlayback(window, needClearRecordSegList);
            }
        }
        if (null!=mVideoResourceBusiness){
        	mVideoResourceBusiness.setPlayBackVideo(null);
        }
    }

    /**
     * Closes the enlarge view first when the toolbar's enlarge item is selected, then stops the
     * stream. Clearing resets the segment list and current time, so a later refresh restarts from
     * the day's first bound. The window ends idle with the refresh icon shown, and
     * window.getChannel() must be non-null.
     */
    private void stopUnitPlayback(PlayWindow window, boolean needClearRecordSegList) {
        if (mPalyBackActivity.getToolbarControl().getToolbar()
                .isItemSelected(Toolbar.ItemType.ENLARGE)) {
            mPalyBackActivity.getToolbarControl().getEnlageControl()
                    .closeEnlarge(window.getContainer().getSurfaceView());
        }
        PlayBusiness.getPlaybackInstance().stop(window.getContainer().getSurfaceView(),
                needClearRecordSegList);
        if (needClearRecordSegList) {
            window.getChannel().clearRemoteFileList();
            window.getChannel().setCurrentPlaybackTime(0);
            window.setRatio(PlayWindow.ZoomLevel.ONE);
        }
        window.setStatus(PlayWindow.WindowStatus.IDLE);
        window.getContainer().getProgressBar().setVisibility(View.GONE);
        window.getContainer().getAddChannelImageView().setVisibility(View.GONE);
        window.getContainer().getRefreshImageView().setVisibility(View.VISIBLE);
    }

	/**
	 * Pauses each PLAYING window when the screen turns landscape and resumes it in portrait;
	 * windows in any other state are left alone. The list is read through the activity's
	 * getWindowGroupControl.
	 */
	public void pauseOrResumeByScreenOrientaionChanged(boolean isLandscape) {
		List<PlayWindow> playbackWindows = mPalyBackActivity.getWindowGroupControl().getWindowStructList();
		for (PlayWindow window : playbackWindows)
		{
			if (window.getStatus() == PlayWindow.WindowStatus.PLAYING) {
				if(isLandscape){
					PlayBusiness.getPlaybackInstance().pause(window.getContainer().getSurfaceView());
				}else{
					PlayBusiness.getPlaybackInstance().resume(window.getContainer().getSurfaceView());
				}
			}
		}
		
	}
        
}
